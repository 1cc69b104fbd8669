/*
 * A heartbeat response holding session data and leaderboard entries, both read-only outside the
 * class.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

class HeartBeatResponse {
    @get:JvmName("getSessionData")
    @SerializedName("session_data")
    var sessionData: HeartBeat? = null
        /**
         * The setter is private, so Gson fills this field by reflection.
         */
        private set

    val leader_board: List<LeaderBoard> = emptyList()
}
