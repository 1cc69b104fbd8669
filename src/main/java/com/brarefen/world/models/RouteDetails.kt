/*
 * Carries one navigation target between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes each field in constructor order, and
 * CREATOR.createFromParcel reads them back by position, so both sides must change together. Each
 * nullable enum or Boolean is preceded by a presence int so that null survives the round trip.
 */
package com.brarefen.world.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults give RouteType.None, VideoType.INTRO and false flags, so a bare RouteDetails()
 * still parcels without nulls in those slots.
 */
data class RouteDetails(
    var routeType: RouteType? = RouteType.None, var videoType: VideoType = VideoType.INTRO,
    var relationShipId: String? = null, var character: Character? = null,
    var story: Story? = null, val imageUrl: String? = null,
    val webUrl: String? = null,
    val title: String? = null,
    val url: String? = null,
    val mediaUrl: String? = null,
    var media: Media? = null,
    var manifest: Manifest? = null,
    val popCurrentScreen: Boolean? = false,
    val initVoiceCall: Boolean? = false,
    val fromCreateCharacter: Boolean? = false,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteDetails> = object : Parcelable.Creator<RouteDetails> {
            override fun createFromParcel(parcel: Parcel): RouteDetails {
                // Arguments are read in exactly the writeToParcel order. For routeType, a 0 flag
                // means null and skips the name read, while flag 1 followed by "Chat" yields
                // RouteType.Chat. videoType has no flag, so its name must always be present.
                return RouteDetails(
                    if (parcel.readInt() == 0) null else RouteType.valueOf(parcel.readString()!!),
                    VideoType.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readParcelable(RouteDetails::class.java.classLoader),
                    parcel.readParcelable(RouteDetails::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(RouteDetails::class.java.classLoader),
                    parcel.readParcelable(RouteDetails::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RouteDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Writes presence 1 plus the enum name, or a lone 0, to match the conditional read in
        // createFromParcel.
        routeType?.let {
            parcel.writeInt(1)
            parcel.writeString(routeType!!.name)
        } ?: parcel.writeInt(0)

        parcel.writeString(videoType.name)
        parcel.writeString(relationShipId)
        parcel.writeParcelable(character, flags)
        parcel.writeParcelable(story, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(webUrl)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(mediaUrl)
        parcel.writeParcelable(media, flags)
        parcel.writeParcelable(manifest, flags)

        popCurrentScreen?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (popCurrentScreen) 1 else 0)
        } ?: parcel.writeInt(0)

        initVoiceCall?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (initVoiceCall) 1 else 0)
        } ?: parcel.writeInt(0)

        fromCreateCharacter?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (fromCreateCharacter) 1 else 0)
        } ?: parcel.writeInt(0)

    }
}
