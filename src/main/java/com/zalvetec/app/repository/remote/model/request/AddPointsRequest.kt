package com.zalvetec.app.repository.remote.model.request

import com.zalvetec.app.util.getUserToken
import com.google.gson.annotations.SerializedName

/**
 * Points sign-in of the user whose token is sent; type 1 is the daily sign-in.
 */
data class AddPointsRequest(
        @SerializedName("token")
        val token: String? = getUserToken(),
        @SerializedName("type")
        val type: Int
)
