package com.zalvetec.app.repository.remote.model.request

import com.zalvetec.app.util.getUserToken
import com.google.gson.annotations.SerializedName

/**
 * One item of the signed-in user: an episode id for history, an anime id for the chase check.
 */
data class ItemRequest(
        @SerializedName("token")
        val token: String? = getUserToken(),
        @SerializedName("id")
        val id: Int
)
