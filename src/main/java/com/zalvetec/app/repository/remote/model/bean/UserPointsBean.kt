/*
 * Gson maps signin to points and list to pointsListDetail, a nullable page of PointsListItem
 * records returned with nextIndex.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class UserPointsBean(
    @SerializedName("signin")
    var points: Int,
    @SerializedName("nextIndex")
    var nextIndex: Int,
    @SerializedName("list")
    var pointsListDetail: List<PointsListItem>?
)
