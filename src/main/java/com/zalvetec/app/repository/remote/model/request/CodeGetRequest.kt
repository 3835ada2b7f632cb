package com.zalvetec.app.repository.remote.model.request

import com.google.gson.annotations.SerializedName

/**
 * Asks for a security code sent to this phone.
 */
data class CodeGetRequest(
        @SerializedName("phone")
        val phone: String
)
