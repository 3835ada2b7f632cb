/*
 * Carries an image URL, a display name and the Resource to open. Gson fills it from JSON by the
 * serialized names, and it moves between screens as a Parcelable. The nested Resource is written
 * with writeParcelable and read back with readParcelable using Resource's class loader, so
 * Resource must stay Parcelable.
 */
package com.zalvetec.app.repository.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An image with a name that opens its resource: banners, ads, categories and anime list entries.
 */
data class BriefItem(
        @SerializedName("imgUrl")
        val imgUrl: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("resource")
        val resource: Resource
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Resource::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(name)
        parcel.writeParcelable(resource, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BriefItem> {
        override fun createFromParcel(parcel: Parcel): BriefItem {
            return BriefItem(parcel)
        }

        /**
         * arrayOfNulls is used because the entries stay null until the parcel code fills them.
         */
        override fun newArray(size: Int): Array<BriefItem?> {
            return arrayOfNulls(size)
        }
    }

}
