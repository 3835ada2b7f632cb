/*
 * Gson parses update details into these fields; because every parameter has a default, missing
 * keys keep defaults such as version "-1".
 */
package com.zalvetec.app.repository.remote.model.bean

import com.google.gson.annotations.SerializedName

data class UpdateInfoBean(
        @SerializedName("version")
        val version: String = "-1",
        @SerializedName("show")
        val show: String? = "",
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("url")
        val url: String? = ""
)
