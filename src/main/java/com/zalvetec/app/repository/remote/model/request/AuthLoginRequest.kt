package com.zalvetec.app.repository.remote.model.request

import com.google.gson.annotations.SerializedName

/**
 * Third-party sign-in: type names the platform, openId the user there.
 */
data class AuthLoginRequest(
        @SerializedName("type")
        val type: Int,
        @SerializedName("openId")
        val openId: String
)
