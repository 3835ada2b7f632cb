/*
 * Gson maps the weekList, editorPick, ugcPick and carousel keys of a home response onto these
 * fields, and any of them may be null when absent.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.zalvetec.app.repository.remote.model.BriefItem
import com.google.gson.annotations.SerializedName

data class HomeContentBean(
        @SerializedName("weekList")
        var weekList: ArrayList<ArrayList<WeekItem>>?,
        @SerializedName("editorPick")
        var editorPick: List<PickUpItem>?,
        @SerializedName("ugcPick")
        var ugcPick: List<PickUpItem>?,
        @SerializedName("carousel")
        var carousel: List<BriefItem>?
)
