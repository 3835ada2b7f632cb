package com.zalvetec.app.repository.remote.model.request

import com.google.gson.annotations.SerializedName

/**
 * Password login. With accountType other than -1 and an authId, that third-party id is bound to
 * the account.
 */
data class UserLoginRequest(
        @SerializedName("username")
        val username: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("accountType")
        val accountType: Int,
        @SerializedName("authId")
        val authId: String?
)
