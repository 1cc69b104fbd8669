package com.brarefen.world.stories

import android.app.Application
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.BuildConfig
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.composables.screens.StoryScreen
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import com.brarefen.world.network.resultHandler.ResultCallAdapterFactory
import com.brarefen.world.repositories.MainRepository
import com.brarefen.world.repositories.TollRepository
import com.brarefen.world.repositories.WidgetRepository
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel
import com.brarefen.world.viewModels.WidgetViewModel
import java.net.ConnectException
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The page rules of WidgetViewModel and how StoryScreen stacks what it loads. */
@RunWith(AndroidJUnit4::class)
class WidgetRulesTest {
    @get:Rule val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A WidgetViewModel as the app builds it (Hilt), in a store of its own. */
    private fun <T> withWidgetViewModel(block: (WidgetViewModel) -> T): T {
        signInAsGuest(app)
        lateinit var vm: WidgetViewModel
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { vm = ViewModelProvider(ViewModelStore(), it.defaultViewModelProviderFactory, it.defaultViewModelCreationExtras)[WidgetViewModel::class.java] }
            return block(vm)
        }
    }

    private fun WidgetViewModel.load(page: String?): NetworkResult<*> {
        init(page)
        idleUntil { pageResponse.value !is NetworkResult.Loading }
        return pageResponse.value
    }

    @Test fun namedPageLoadsThatPageAndAnUnknownOneFailsKeepingTheWidgets() = withWidgetViewModel { vm ->
        assertTrue(vm.load("explore") is NetworkResult.Success)
        assertEquals(listOf("grid_one_col", "carousal-30"), vm.widgets.map { it.widgetType })
        assertEquals(404, (vm.load("no_such_page") as NetworkResult.Failure).code)
        assertEquals(2, vm.widgets.size)
    }

    @Test fun blankPageLoadsTheHomePage() = withWidgetViewModel { vm ->
        val homeCalls = { TestBackend.server.requests().count { it == "GET /api/tetris/home" } }
        val before = homeCalls()
        assertTrue(vm.load(" ") is NetworkResult.Success)
        assertEquals(before + 1, homeCalls())
        assertEquals("banner", vm.widgets.first().widgetType)
    }

    /** StoryScreen over a NetworkService whose every call is answered by [answer]. */
    private fun showStoryScreen(answer: (Interceptor.Chain) -> Response) {
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { answer(it) }).build()
        val service = Retrofit.Builder().baseUrl(BuildConfig.API_BASE_URL).client(client)
            .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(ResultCallAdapterFactory())
            .build().create(NetworkService::class.java)
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = viewModelFactory {
                initializer { WidgetViewModel(WidgetRepository(service)) }
                initializer { TollViewModel(TollRepository(service)) }
            }
        }
        val mainViewModel = MainViewModel(MainRepository(service))
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                StoryScreen(Modifier.fillMaxSize(), 0.dp, mainViewModel)
            }
        }
    }

    private fun home(widgets: String): (Interceptor.Chain) -> Response = { chain ->
        val home = chain.request().url.encodedPath.endsWith("tetris/home")
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(if (home) 200 else 404).message("")
            .body((if (home) """{"data":{"widgets":$widgets}}""" else """{"message":"none"}""").toResponseBody("application/json".toMediaType()))
            .build()
    }

    private val pager = """{"id":"vp","widget_type":"vertical_pager","stories":[{"id":"s1","title":"Pager story","is_live":true}]}"""

    @Test fun unreachableBackendShowsTheErrorScreenAndItsRetryLoadsAgain() {
        val homeCalls = AtomicInteger()
        showStoryScreen { chain ->
            if (chain.request().url.encodedPath.endsWith("tetris/home")) homeCalls.incrementAndGet()
            throw ConnectException("Connection refused")
        }
        compose.waitFor { compose.onAllNodesWithText("Reload") }
        compose.onNodeWithText("Reload").performClick()
        compose.waitUntil(10_000) { homeCalls.get() == 2 }
        compose.waitFor { compose.onAllNodesWithText("Reload") }
    }

    @Test fun aLoneVerticalPagerWidgetGetsTheFullScreenPager() {
        showStoryScreen(home("[$pager]"))
        compose.waitFor { compose.onAllNodesWithText("Pager story") }
    }

    @Test fun aVerticalPagerAmongOtherWidgetsIsNotStacked() {
        showStoryScreen(home("""[$pager,{"id":"g","title":"Grid","widget_type":"grid_one_col","stories":[{"id":"s2","title":"Grid story"}]}]"""))
        compose.waitFor { compose.onAllNodesWithText("Grid story") }
        assertTrue(compose.onAllNodesWithText("Pager story").fetchSemanticsNodes().isEmpty())
    }
}
