/*
 * Carries a user's name, gender, date of birth and optional external metadata, read from JSON by
 * Gson and passed between Android components as a Parcelable. Parcel data carries no field names,
 * so the reader and the writer must keep the same field order.
 */
package com.brarefen.world.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class ProfileFields(
        @SerializedName("name")
        val name: String?,
        @SerializedName("gender")
        val gender: String?,
        @SerializedName("date_of_birth")
        val dob: String? = "0",
        @SerializedName("external_metadata")
        val externalMetaData: ExternalMetaData? = null): Parcelable {
    companion object CREATOR : Parcelable.Creator<ProfileFields> {
        override fun createFromParcel(parcel: Parcel): ProfileFields {
            // Reads the three strings in the order writeToParcel wrote them. A null that was
            // written comes back as null, so the dob default of "0" is not applied here.
            return ProfileFields(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // A leading 0 marks missing metadata
                    if (parcel.readInt() == 0) null else parcelableCreator<ExternalMetaData>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ProfileFields?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(gender)
        parcel.writeString(dob)
        // The flag has to come before the metadata's own data, because createFromParcel reads it
        // first to decide whether to read any metadata.
        if (externalMetaData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            externalMetaData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
