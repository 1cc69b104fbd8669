package com.brarefen.world.stories

import com.brarefen.world.offMain
import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.brarefen.world.TestBackend
import com.brarefen.world.data.SessionData
import com.brarefen.world.models.OtpData
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowLooper

/** A new guest account on the stub backend, its tokens stored where the app reads them. */
fun signInAsGuest(context: Context) {
    val request = Request.Builder().url(TestBackend.server.baseUrl() + "auth/guest/create")
        .post("{}".toRequestBody("application/json".toMediaType())).build()
    val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    val tokens = Gson().fromJson(JsonParser.parseString(body).asJsonObject["data"], OtpData::class.java)
    offMain { SessionData(context).saveTokens(tokens, initHeartBeat = false) }
}

/** Runs the main looper until [done], for work that comes back from the network threads. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

fun ComposeTestRule.waitFor(nodes: () -> SemanticsNodeInteractionCollection) =
    waitUntil(10_000) { nodes().fetchSemanticsNodes().isNotEmpty() }
