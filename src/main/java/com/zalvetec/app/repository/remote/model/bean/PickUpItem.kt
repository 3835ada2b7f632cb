/*
 * Models a picked-up entry that Gson parses and that is passed through a Parcel, with an embedded
 * Resource that is itself Parcelable. Display code can use nameOrEmpty and descriptionOrEmpty to
 * get non-null text. buildEpisodeText forms an episode label whose prefix depends on a type code
 * the caller supplies.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.zalvetec.app.R
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.support.component.AppApplication
import com.google.gson.annotations.SerializedName

data class PickUpItem(
        @SerializedName("imgUrl")
        val imgUrl: String,
        @SerializedName("episode")
        val episode: String?,
        @SerializedName("resource")
        val resource: Resource,
        @SerializedName("id")
        val id: Int,
        @SerializedName("writer")
        val writer: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("updatedAt")
        val updatedAt: String?
) : Parcelable {
    /**
     * Falls back to an empty string when description is null, so callers need no null check.
     */
    val descriptionOrEmpty: String
        get() = description ?: ""

    val nameOrEmpty: String
        get() = name ?: ""

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Resource::class.java.classLoader),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    // Only resource type 257 gets the update-episode prefix
    fun buildEpisodeText(type: Int): String {
        // With type 257 and episode "5" the result is the update prefix + "5"; any other type
        // returns the episode unchanged.
        if (episode != null) {
            return "${if (type == 257) AppApplication.applicationContext().getString(R.string.prefix_update_episode) else ""}$episode"
        }
        // A null episode gives just the prefix for type 257 and an empty string for every other
        // type.
        return if (type == 257) AppApplication.applicationContext().getString(R.string.prefix_update_episode) else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(episode)
        // Resource goes through writeParcelable here and readParcelable in the constructor, and it
        // stays third in both sequences.
        parcel.writeParcelable(resource, flags)
        parcel.writeInt(id)
        parcel.writeString(writer)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickUpItem> {
        override fun createFromParcel(parcel: Parcel): PickUpItem {
            return PickUpItem(parcel)
        }

        override fun newArray(size: Int): Array<PickUpItem?> {
            return arrayOfNulls(size)
        }
    }

}
