/*
 * Wraps a nullable image URL and implements Parcelable by hand, writing and reading that single
 * string.
 */
package com.brarefen.world.models

import android.os.Parcel
import android.os.Parcelable

data class Image(val url: String?) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, so any new field must be added to both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        /**
         * Returns an array of the requested size, filled with nulls.
         */
        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
