/*
 * Gson fills this from a response holding two BriefItem lists, carousel and categories, either of
 * which may come back null.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.zalvetec.app.repository.remote.model.BriefItem
import com.google.gson.annotations.SerializedName

data class CategoryListBean(
        @SerializedName("carousel")
        var carousel: List<BriefItem>?,
        @SerializedName("categories")
        var categories: List<BriefItem>?
)
