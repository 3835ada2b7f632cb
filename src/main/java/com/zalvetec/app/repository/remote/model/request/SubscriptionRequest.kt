package com.zalvetec.app.repository.remote.model.request

import com.zalvetec.app.util.getUserToken
import com.google.gson.annotations.SerializedName

/**
 * One page of a list of the signed-in user.
 */
data class SubscriptionRequest(
        @SerializedName("token")
        val token: String? = getUserToken(),
        @SerializedName("page")
        val page: Int
)
