/*
 * Partner record decoded by Gson that also travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: id, type, then the
 * profile block. CREATOR routes unparcelling to that constructor.
 */
package com.brarefen.world.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class PartnerDetails(
    @SerializedName("partner_id")
    val partnerId: String? = null,
    @SerializedName("partner_type")
    val partnerType: String? = null,
    @SerializedName("profiles")
    val profiles: List<AffiliateProfile>? = null
) : Parcelable {
    // Profiles are stored as a presence flag, then the size and each item
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<AffiliateProfile>(size)
            for (i in 0 until size) {
                // Each profile is rebuilt by the AffiliateProfile creator, which must read exactly
                // what profile.writeToParcel wrote.
                list.add(parcelableCreator<AffiliateProfile>().createFromParcel(parcel))
            }
            list
        }
    )

    fun isAffiliatedProfile(): Boolean {
        // True only for the exact lowercase text affiliate; null or other case variants give
        // false.
        return "affiliate" == partnerType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partnerId)
        parcel.writeString(partnerType)
        if (profiles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(profiles.size)
            for (profile in profiles) {
                profile.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerDetails> {
        override fun createFromParcel(parcel: Parcel): PartnerDetails {
            return PartnerDetails(parcel)
        }

        override fun newArray(size: Int): Array<PartnerDetails?> {
            return arrayOfNulls(size)
        }
    }
}
