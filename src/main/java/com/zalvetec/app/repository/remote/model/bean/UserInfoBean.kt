/*
 * Pairs a UserInfo with a token string. When parcelled, the nested UserInfo is written as its own
 * Parcelable ahead of the token, and it is read back in that order.
 */
package com.zalvetec.app.repository.remote.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfoBean(
    @SerializedName("userInfo")
    val userInfo: UserInfo,
    @SerializedName("token")
    val token: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(UserInfo::class.java.classLoader),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Passes flags on so the nested object is written with the same write context.
        parcel.writeParcelable(userInfo, flags)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfoBean> {
        override fun createFromParcel(parcel: Parcel): UserInfoBean {
            return UserInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<UserInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
