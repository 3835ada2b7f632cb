/*
 * Gson reads a nullable list of PickUpItem entries together with a nextIndex integer.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class PickUpItemBean(
    @SerializedName("pickList")
    var pickList: List<PickUpItem>?,
    @SerializedName("nextIndex")
    var nextIndex: Int
)
