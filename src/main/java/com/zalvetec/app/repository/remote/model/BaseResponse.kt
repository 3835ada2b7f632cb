package com.zalvetec.app.repository.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every answer of the API: errorCode 0 means success, otherwise message says why. data is null
 * when the answer carries none.
 */
data class BaseResponse<T>(
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("message")
        val message: String?,
        @SerializedName("data")
        val data: T?
)
