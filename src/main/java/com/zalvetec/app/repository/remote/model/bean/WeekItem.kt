/*
 * Gson-mapped weekly update entry whose JSON keys id, name and updatedAt land in itemId, title and
 * updatedTime, with helpers that turn its nullable text fields into display strings.
 */
package com.zalvetec.app.repository.remote.model.bean

import com.zalvetec.app.R
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.support.component.AppApplication
import com.google.gson.annotations.SerializedName

data class WeekItem(
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("updatedEpisode") val updatedEpisode: String? = null,
    @SerializedName("resource") val resource: Resource? = null,
    @SerializedName("id") val itemId: Int = 0,
    @SerializedName("name") val title: String? = null,
    @SerializedName("updatedAt") val updatedTime: Int = 0) {

    /**
     * Appends updatedEpisode to the localized update prefix read through the application context;
     * a null updatedEpisode yields the prefix alone.
     */
    fun getUpdatedEpisodeLabel(): String {
        return AppApplication.applicationContext()
            .getString(R.string.prefix_update_episode)
            .plus(updatedEpisode ?: "")
    }

    /**
     * Gives views a non-null title, using an empty string when the JSON had no name.
     */
    fun getTitleOrEmpty(): String = if (title != null) title else ""

    override fun toString(): String =
        "WeekItem(imgUrl=$imgUrl, updatedEpisode=$updatedEpisode, resource=$resource, id=$itemId, name=$title, updatedAt=$updatedTime)"
}
