package com.zalvetec.app.repository.remote.model.request

import com.zalvetec.app.util.getUserToken
import com.google.gson.annotations.SerializedName

/**
 * status 1 chases the anime, 0 stops chasing it.
 */
data class ChaseAnimeRequest(
        @SerializedName("token")
        val token: String? = getUserToken(),
        @SerializedName("animeId")
        val animeId: Int,
        @SerializedName("status")
        val status: Int
) {
    /**
     * The status sent; a failed request hands it back so the chase box can be put back.
     */
    val requestCode: Int
        get() = status
}
