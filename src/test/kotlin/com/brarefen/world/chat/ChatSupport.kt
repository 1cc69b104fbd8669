package com.brarefen.world.chat

import com.brarefen.world.offMain
import android.app.Application
import android.os.Looper
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.di.NetworkModule
import com.brarefen.world.di.TokenInterceptor
import com.brarefen.world.models.Message
import com.brarefen.world.models.Story
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.push.NotificationBuilder
import com.brarefen.world.repositories.ChatRepository
import com.brarefen.world.viewModels.ChatViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.brarefen.world.activities.MainActivityV2
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.TestBackend
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.models.OtpData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Shadows.shadowOf

internal val app: Application get() = ApplicationProvider.getApplicationContext()

/** A stub-backend call as the given user; returns the reply's "data". */
internal fun backend(method: String, path: String, token: String?): JsonObject {
    val c = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
    if (method == "POST") c.apply { doOutput = true; setRequestProperty("Content-Type", "application/json") }.outputStream.use { it.write("{}".toByteArray()) }
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
}

/** A new guest on the stub backend, its session stored as sign-in stores it; returns its access token. */
internal fun signInGuest(): String {
    val otp = Gson().fromJson(backend("POST", "auth/guest/create", null), OtpData::class.java)
    offMain {
        SessionData(app).saveTokens(otp, false)
        UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete)
    }
    return otp.accessToken!!
}

/** A ChatViewModel joined to the stub backend the way Hilt joins it (NetworkModule, TokenInterceptor). */
internal fun chatViewModel(): ChatViewModel {
    val tokens = TokenInterceptor(SessionData(app), UserDataStore(app), app)
    val api = NetworkModule.provideApiClient(
        NetworkModule.provideRetrofit(NetworkModule.provideOkHttp(NetworkModule.provideLoggingInterceptor(), tokens))
    )
    return ChatViewModel(ChatRepository(api, NetworkModule.provideHttpClient()), NotificationBuilder(app)).apply {
        // the remote config's chat settings, with short delays
        setData(3, 1, 1, 0, 1, 60_000, true, null, null, 15, 60)
    }
}

/** Runs the main looper, moving its clock on, until [done]. */
internal fun await(timeoutMs: Long = 15_000, what: () -> Any? = { null }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out: ${what()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Starts the story's chat as the chat screen does and waits for its greeting; returns the relationship id. */
internal fun ChatViewModel.openStory(id: String = "story_midnight_radio"): String {
    startChat(Story(id = id), 0)
    await(what = { startChatResponse.value.peekContent() }) { startChatResponse.value.peekContent() is NetworkResult.Success }
    val relId = (startChatResponse.value.peekContent() as NetworkResult.Success).response.data!!.relationship!!.relationshipId!!
    setRelationshipId(relId)
    getRelationShip(relId)
    getMessages(relId, newStory = true)
    await { messageList.any { it.type == "character" } && character != null }
    return relId
}

internal fun ChatViewModel.reply(): Message? = messageList.firstOrNull { it.type == "character" }

/** The ChatViewModel of the chat the home host shows. */
internal fun ActivityScenario<MainActivityV2>.shownChat(): ChatViewModel {
    lateinit var vm: ChatViewModel
    onActivity { a -> vm = ViewModelProvider(a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.last())[ChatViewModel::class.java] }
    return vm
}
