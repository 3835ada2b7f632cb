/*
 * Gson reads the isSubscription flag, which stays false when the key is missing.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class SubscriptionInfoBean(
    @SerializedName("isSubscription")
    val isSubscription: Boolean = false
)
