package com.brarefen.world.voicecall

import android.content.Context
import android.media.MediaRecorder
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.TestBackend
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.models.Character
import com.brarefen.world.models.OtpData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

internal val app: Context get() = ApplicationProvider.getApplicationContext()

/** A stub-backend call as the given user; returns the reply's "data". */
internal fun backend(method: String, path: String, token: String?, body: String = "{}"): JsonObject {
    val c = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
    if (method == "POST") {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
}

/** A signed-in guest (stored as the sign-in flow does) with a started story; its token, relationship and character. */
internal class Caller(storyId: String = "story_midnight_radio") {
    val token: String
    val relationshipId: String
    val character: Character
    init {
        val otp = Gson().fromJson(backend("POST", "auth/guest/create", null), OtpData::class.java)
        backend("POST", "flash/rewards/daily_checkin", otp.accessToken)
        runBlocking {
            SessionData(app).saveTokens(otp, false)
            UserDataStore(app).saveCountry("US")
            UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete)
        }
        token = otp.accessToken!!
        val rel = backend("GET", "story/$storyId/start", token).getAsJsonObject("relationship")
        relationshipId = rel["id"].asString
        character = Gson().fromJson(rel["character"], Character::class.java)
    }

    val coins get() = TestBackend.server.balanceOf(TestBackend.server.userIdOf(token))

    /** Spends call minutes of [rate] coins until fewer than [left] + rate remain. */
    fun spendDownTo(left: Int, rate: Int = 10) {
        while (coins >= left + rate) backend("POST", "chat/relationship/continue", token, """{"relationship_id":"$relationshipId","is_voice":true}""")
    }
}

/** The microphone under Robolectric: a finished recording leaves a short clip at the recorder's output path. */
@Implements(MediaRecorder::class)
class SpeakingMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(ByteArray(8000) { (it % 64).toByte() })
    }
}
