package com.brarefen.world.wallet

import com.brarefen.world.offMain
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.TestBackend
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.models.OtpData
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowLooper

internal val app: Context get() = ApplicationProvider.getApplicationContext()

/** A stub-backend call made as the given user (null: no token); returns the reply's "data". */
internal fun backend(method: String, path: String, token: String?, body: String = "{}"): com.google.gson.JsonObject {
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

/**
 * Signs a new guest in on the stub backend and stores its session as the sign-in flow does; returns the access token.
 * checkedIn: today's daily check-in is already made (5 coins), so the host's own check-in finds nothing new.
 */
internal fun signInGuest(country: String = "US", checkedIn: Boolean = true): String {
    val otp = Gson().fromJson(backend("POST", "auth/guest/create", null), OtpData::class.java)
    if (checkedIn) backend("POST", "flash/rewards/daily_checkin", otp.accessToken)
    offMain {
        SessionData(app).saveTokens(otp, false)
        UserDataStore(app).saveCountry(country)
        UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete)
    }
    return otp.accessToken!!
}

/** Requests the backend got for path since the mark (a count of all requests taken earlier). */
internal fun requestsTo(path: String, mark: Int) = TestBackend.server.requests().drop(mark).count { it.endsWith("/api/$path") }

/** Runs the main looper until condition holds (replies reach the view models through it). */
internal fun until(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still not satisfied after $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
