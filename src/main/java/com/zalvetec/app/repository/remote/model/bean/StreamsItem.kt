/*
 * Wraps a single putUrl string that Gson reads from JSON. It travels through a Parcel as one
 * string, written and then read back.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StreamsItem(
    @SerializedName("putUrl")
    val putUrl: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(putUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamsItem> {
        override fun createFromParcel(parcel: Parcel): StreamsItem {
            return StreamsItem(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<StreamsItem?> {
            return arrayOfNulls(size)
        }
    }

}
