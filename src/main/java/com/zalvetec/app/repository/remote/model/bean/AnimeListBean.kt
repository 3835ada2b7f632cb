/*
 * Gson maps the JSON keys animeList and nextIndex onto this page of BriefItem entries, and the
 * list may be null.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.zalvetec.app.repository.remote.model.BriefItem
import com.google.gson.annotations.SerializedName

data class AnimeListBean(
        @SerializedName("animeList")
        var animeList: List<BriefItem>?,
        @SerializedName("nextIndex")
        var nextIndex: Int
)
