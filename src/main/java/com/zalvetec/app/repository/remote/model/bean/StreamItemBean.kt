/*
 * Describes one stream, parsed by Gson from JSON and made Parcelable so it can travel in an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order, because a Parcel stores only values and no field names.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StreamItemBean(
    @SerializedName("container")
    val container: String,
    @SerializedName("referer")
    val referer: String,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("userAgent")
    val userAgent: String,
    @SerializedName("playUrl")
    val playUrl: List<String?>?
) : Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; swapping two reads
     * would silently put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(container)
        parcel.writeString(referer)
        parcel.writeString(ip)
        parcel.writeString(cover)
        parcel.writeString(userAgent)
        // playUrl is written last as a string list, and createStringArrayList reads it back the
        // same way.
        parcel.writeStringList(playUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<StreamItemBean> {
        override fun createFromParcel(parcel: Parcel): StreamItemBean {
            return StreamItemBean(parcel)
        }

        override fun newArray(size: Int): Array<StreamItemBean?> {
            return arrayOfNulls(size)
        }
    }

}
