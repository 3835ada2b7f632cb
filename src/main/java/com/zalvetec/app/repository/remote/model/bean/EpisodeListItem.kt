/*
 * Models one episode entry that Gson parses and that is made Parcelable so it can travel inside
 * AnimeDetailItem's episodeList. Its nested StreamsItem is written with writeParcelable and read
 * back with readParcelable using StreamsItem's class loader. The remaining strings and ints are
 * written and read in one shared fixed order.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EpisodeListItem(
        @SerializedName("imgUrl")
        val imgUrl: String?,
        @SerializedName("streams")
        val streams: StreamsItem?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("viewedCount")
        val viewedCount: Int,
        @SerializedName("bbsTid")
        val bbsTid: Int,
        @SerializedName("episode")
        val episode: String?,
        @SerializedName("id")
        val id: Int,
        @SerializedName("writer")
        val writer: String?,
        @SerializedName("updatedAt")
        val updatedAt: String?,
        @SerializedName("isUgc")
        val isUgc: Int,
        @SerializedName("bbsUrl")
        val bbsUrl: String?
) : Parcelable {
    /**
     * The read sequence mirrors writeToParcel: imgUrl, streams, name, viewedCount, bbsTid,
     * episode, id, writer, updatedAt, isUgc, bbsUrl. Adding a field means inserting it at the same
     * position on both sides.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(StreamsItem::class.java.classLoader),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(imgUrl)
            // Passing flags through lets the nested StreamsItem receive the same write flags as
            // this item.
            writeParcelable(streams, flags)
            writeString(name)
            writeInt(viewedCount)
            writeInt(bbsTid)
            writeString(episode)
            writeInt(id)
            writeString(writer)
            writeString(updatedAt)
            writeInt(isUgc)
            writeString(bbsUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpisodeListItem> {
        override fun createFromParcel(parcel: Parcel): EpisodeListItem {
            return EpisodeListItem(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeListItem?> {
            return arrayOfNulls(size)
        }
    }

}
