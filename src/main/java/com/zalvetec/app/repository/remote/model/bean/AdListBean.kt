/*
 * Holds four nullable lists of BriefItem that Gson fills from the JSON keys A, B, C and K, and
 * lets the whole set travel through an Android Parcel. The secondary constructor reads the lists
 * in the same order that writeToParcel writes them. CREATOR is the entry point the platform uses
 * to rebuild instances.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.zalvetec.app.repository.remote.model.BriefItem
import com.google.gson.annotations.SerializedName

data class AdListBean(
        @SerializedName("A")
        val homePageAd: List<BriefItem>?,
        @SerializedName("B")
        val animePageAd: List<BriefItem>?,
        @SerializedName("C")
        val episodePageAd: List<BriefItem>?,
        @SerializedName("K")
        val launchPageAd: List<BriefItem>?
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly; swapping lines on either side shifts every
     * later list into the wrong property.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(BriefItem),
            parcel.createTypedArrayList(BriefItem),
            parcel.createTypedArrayList(BriefItem),
            parcel.createTypedArrayList(BriefItem)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(homePageAd)
        parcel.writeTypedList(animePageAd)
        parcel.writeTypedList(episodePageAd)
        parcel.writeTypedList(launchPageAd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdListBean> {
        override fun createFromParcel(parcel: Parcel): AdListBean {
            return AdListBean(parcel)
        }

        override fun newArray(size: Int): Array<AdListBean?> {
            return arrayOfNulls(size)
        }
    }

}
