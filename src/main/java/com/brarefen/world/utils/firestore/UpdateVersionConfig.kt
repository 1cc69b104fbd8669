/*
 * Describes a forced-update prompt read from Firestore and parcels each field in a fixed order.
 * Nullable numbers get an int presence flag, the list also gets its size, and strings rely on
 * Parcel's null-aware writeString. All defaults are null, so Firestore can build it with the
 * generated no-argument constructor.
 */
package com.brarefen.world.utils.firestore

import android.os.Parcel
import android.os.Parcelable

data class UpdateVersionConfig(
    val version: Int? = null,
    val versionSpecific: List<Int>? = null,
    val title: String? = null,
    val message: String? = null,
    val imageUrl: String? = null,
    val ctaText: String? = null
)  : Parcelable  {

    /**
     * Reads fields in writeToParcel's order. For example, version 5 with versionSpecific [1934,
     * 1940] is read back from the ints 1, 5, 1, 2, 1934, 1940, followed by the four strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let{ nullNess ->
            if(nullNess == 0) null else parcel.readInt()
        },
        parcel.readInt().let{ nullNess ->
            if(nullNess == 0) null else {
                parcel.run {
                    val size = readInt()
                    val dataList = ArrayList<Int>(size)
                    repeat(size) {
                        dataList.add(readInt())
                    }
                    dataList
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            version?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // A null list writes only 0, while an empty list writes 1 and then a size of 0, so the
            // two stay distinct after a round trip.
            versionSpecific?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item ->
                    writeInt(item)
                }
            } ?: writeInt(0)
            writeString(title)
            writeString(message)
            writeString(imageUrl)
            writeString(ctaText)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UpdateVersionConfig> {
        override fun createFromParcel(parcel: Parcel): UpdateVersionConfig {
            return UpdateVersionConfig(parcel)
        }

        override fun newArray(size: Int): Array<UpdateVersionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
