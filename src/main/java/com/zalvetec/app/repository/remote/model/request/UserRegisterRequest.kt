package com.zalvetec.app.repository.remote.model.request

import com.google.gson.annotations.SerializedName

/**
 * A new account. With type other than -1 and a sourceTag, that third-party id is bound to it.
 */
data class UserRegisterRequest(
        @SerializedName("account")
        val account: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("sourceTag")
        val sourceTag: String
)
