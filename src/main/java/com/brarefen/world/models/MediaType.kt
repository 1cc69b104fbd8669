/*
 * Lists the four presentation kinds that Manifest.getAffirmationType chooses between.
 */
package com.brarefen.world.models

enum class MediaType {
    Text, Audio, Video, Image
}
