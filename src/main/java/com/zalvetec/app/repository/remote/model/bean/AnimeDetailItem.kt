/*
 * Models a detail record that Gson parses from JSON and that moves between Android components as a
 * Parcelable. Gson fills the fields by their serialized names. The Parcel constructor and
 * writeToParcel read and write the same fourteen values in one fixed order, so the two must change
 * together. The build*Text methods turn single fields into display strings by adding
 * resource-string prefixes fetched through AppApplication's context, so that context must be
 * available when they run.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.zalvetec.app.R
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.support.component.AppApplication
import com.google.gson.annotations.SerializedName

data class AnimeDetailItem(
        @SerializedName("imgUrl")
        val imgUrl: String?,
        @SerializedName("updatedEpisode")
        val updatedEpisode: String?,
        @SerializedName("releaseDate")
        val releaseDate: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("bbsTid")
        val bbsTid: Int,
        @SerializedName("episodeList")
        val episodeList: List<EpisodeListItem>?,
        @SerializedName("similarList")
        val similarList: List<BriefItem>?,
        @SerializedName("id")
        val id: Int,
        @SerializedName("region")
        val region: String?,
        @SerializedName("tags")
        val tags: ArrayList<String>?,
        @SerializedName("isUgc")
        val isUgc: Int,
        @SerializedName("feedbackUrl")
        val feedbackUrl: String?,
        @SerializedName("bbsUrl")
        val bbsUrl: String?
) : Parcelable {
    /**
     * Values are read in the exact order writeToParcel writes them: five strings, bbsTid, the two
     * typed lists, id, region, tags, isUgc, then two strings. The nested lists are rebuilt with
     * the CREATOR of EpisodeListItem and of BriefItem.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.createTypedArrayList(EpisodeListItem),
            parcel.createTypedArrayList(BriefItem),
            parcel.readInt(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    fun buildTagText(): String {
        // Joins tags with '|' after the prefix, so ["a", "b", "c"] gives prefix + "a|b|c". Null
        // or empty tags give an empty string, so no prefix appears without a value.
        if (!tags.isNullOrEmpty()) {
            return "${AppApplication.applicationContext().getString(R.string.prefix_tag)}${tags.reduce { acc, s ->
                "$acc|$s"
            }}"
        }
        return ""
    }

    fun buildReleaseDateText(): String {
        // A null releaseDate gives an empty string rather than a bare prefix.
        if (releaseDate != null) {
            return "${AppApplication.applicationContext().getString(R.string.prefix_date)}$releaseDate"
        }
        return ""
    }

    fun buildRegionText(): String {
        // Follows the same rule as the date text: a null region gives an empty string.
        if (region != null) {
            return "${AppApplication.applicationContext().getString(R.string.prefix_region)}$region"
        }
        return ""
    }

    fun buildUpdateEpisodeText(): String {
        // Unlike the other builders, this one never returns an empty string. For updatedEpisode
        // "12" the result is prefix + "12" + suffix, and a null value still gives the prefix
        // followed directly by the suffix.
        if (updatedEpisode != null) {
            return "${AppApplication.applicationContext().getString(R.string.prefix_update_episode)}$updatedEpisode${AppApplication.applicationContext().getString(R.string.suffix_next)}"
        }
        return "${AppApplication.applicationContext().getString(R.string.prefix_update_episode)}${AppApplication.applicationContext().getString(R.string.suffix_next)}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(imgUrl)
            writeString(updatedEpisode)
            writeString(releaseDate)
            writeString(name)
            writeString(description)
            writeInt(bbsTid)
            writeTypedList(episodeList)
            writeTypedList(similarList)
            writeInt(id)
            writeString(region)
            // writeStringList pairs with createStringArrayList in the constructor, and a null tags
            // list comes back as null.
            writeStringList(tags)
            writeInt(isUgc)
            writeString(feedbackUrl)
            writeString(bbsUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimeDetailItem> {
        override fun createFromParcel(parcel: Parcel): AnimeDetailItem {
            return AnimeDetailItem(parcel)
        }

        override fun newArray(size: Int): Array<AnimeDetailItem?> {
            return arrayOfNulls(size)
        }
    }

}
