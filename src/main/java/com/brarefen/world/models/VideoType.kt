/*
 * Enumerates four video kinds: ADVIEW, MESSAGE, INTRO and MANIFEST.
 */
package com.brarefen.world.models

enum class VideoType {
    ADVIEW,
    MESSAGE,
    INTRO,
    MANIFEST
}
