/*
 * Holds metadata parsed from JSON by the Gson field names and passes it between Android components
 * as a Parcelable.
 */
package com.brarefen.world.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InternalMetaData(
    @SerializedName("looking_for") val lookingFor: List<String>?,
    @SerializedName("interested_in") val interestedIn: List<String>?,
    @SerializedName("country") val country: String?
):Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel reads back in the same order, so
     * changing one side alone shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(lookingFor)
        parcel.writeStringList(interestedIn)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InternalMetaData> {
        override fun createFromParcel(parcel: Parcel): InternalMetaData {
            // A null list that was written earlier comes back as null, so the nullable fields
            // survive the round trip.
            return InternalMetaData(
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InternalMetaData?> {
            return arrayOfNulls(size)
        }
    }
}
