/*
 * Gson-mapped page of pick-up items, where pickList stays null when the JSON omits it and
 * nextIndex defaults to 0.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class PickUpListBean(
    @SerializedName("pickList") val pickList: List<PickUpItem>? = null,
    @SerializedName("nextIndex") val nextIndex: Int = 0
) {
    override fun toString(): String = "WatchHistoryItemBean(list=$pickList, nextIndex=$nextIndex)"
}
