/*
 * Describes the target an item opens, and travels as a Parcelable both inside intents and inside
 * BriefItem. writeToParcel writes resType, resLocation and name in that order, and the parcel
 * constructor reads them back in the same order; changing one side alone shifts every field after
 * it. name is a var so that toResource can copy an item's display name onto it.
 */
package com.zalvetec.app.repository.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * What an item opens: resType picks the screen, resLocation is its URL, id or list name. name is
 * the title the opened screen shows.
 */
data class Resource(
        @SerializedName("resType")
        val resType: Int,
        @SerializedName("resLocation")
        val resLocation: String? = null,
        @SerializedName("name")
        var name: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resType)
        parcel.writeString(resLocation)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel): Resource {
            return Resource(parcel)
        }

        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }

}
