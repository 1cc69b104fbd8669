/*
 * Holds the update_config map of the Firestore config document and parcels it as an int flag (0
 * for null, 1 otherwise), followed inline by the nested UpdateVersionConfig fields. The null
 * default gives Kotlin the no-argument constructor that Firestore's object mapping needs.
 */
package com.brarefen.world.utils.firestore

import android.os.Parcel
import android.os.Parcelable

data class AppUpdateConfig(
    val forceUpdate: UpdateVersionConfig? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt().let{ nullNess ->
            if(nullNess == 0)
            null
            else
                UpdateVersionConfig.createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            forceUpdate?.let {
                writeInt(1)
                // Writes straight into the same parcel, so the constructor's createFromParcel call
                // resumes reading at exactly this position.
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AppUpdateConfig> {
        override fun createFromParcel(parcel: Parcel): AppUpdateConfig {
            return AppUpdateConfig(parcel)
        }

        override fun newArray(size: Int): Array<AppUpdateConfig?> {
            return arrayOfNulls(size)
        }
    }
}
