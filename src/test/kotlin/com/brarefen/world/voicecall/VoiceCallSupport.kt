package com.brarefen.world.voicecall

import android.media.MediaRecorder
import com.brarefen.world.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/** A stub-backend call with the stored access token; returns the reply's "data". */
internal fun backend(method: String, path: String, token: String, body: String = "{}"): JsonObject {
    val c = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    c.setRequestProperty("Authorization", "Bearer $token")
    if (method == "POST") {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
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
