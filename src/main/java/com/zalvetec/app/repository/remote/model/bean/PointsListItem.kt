/*
 * One points record parsed by Gson; the private text fields are exposed only through getters that
 * turn null into an empty string.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class PointsListItem(
    @SerializedName("date")
    private val date: String? = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("exp")
    val point: Int = 0,
    @SerializedName("title")
    private val name: String? = ""
) {
    fun getTitle() = name ?: ""
    fun getDate() = date ?: ""
    /**
     * Renders the number as text, so 15 becomes "15".
     */
    fun getPointText() = point.toString()
}
