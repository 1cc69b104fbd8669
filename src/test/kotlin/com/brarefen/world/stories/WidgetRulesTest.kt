/*
 * Tests WidgetViewModel's page loading and the two widget screens, using view models built by a
 * running MainActivityV2's default factory. withAppViewModels signs in, launches the activity and
 * builds a provider over a fresh ViewModelStore. It runs the test body while the activity is still
 * open. load calls init and polls until pageResponse is no longer Loading. The screen tests host
 * composables in a bare ComponentActivity registered with the shadow package manager, and one test
 * checks Gson parsing of an image child on its own.
 */
package com.brarefen.world.stories

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.composables.screens.MultiWidgetScreen
import com.brarefen.world.composables.screens.VerticalPagerWidgetScreen
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.StaticWidgetDataChild
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.WidgetViewModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The page rules of WidgetViewModel and how the stories screens stack the widgets it loads. */
@RunWith(AndroidJUnit4::class)
class WidgetRulesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Runs [block] with view models as the app builds them (Hilt), each in a store of its own. */
    private fun <T> withAppViewModels(block: (ViewModelProvider) -> T): T {
        signInAsGuest(app)
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            lateinit var provider: ViewModelProvider
            // A fresh ViewModelStore keeps these instances apart from the activity's own. The
            // activity's factory and creation extras still supply the app's dependencies.
            scenario.onActivity { provider = ViewModelProvider(ViewModelStore(), it.defaultViewModelProviderFactory, it.defaultViewModelCreationExtras) }
            // block runs inside use, so the activity stays open until it returns and is closed
            // afterwards, even if block throws.
            return block(provider)
        }
    }

    private fun WidgetViewModel.load(page: String?): NetworkResult<*> {
        init(page)
        // idleUntil runs the main looper, so results posted from network threads land in
        // pageResponse.
        idleUntil { pageResponse.value !is NetworkResult.Loading }
        return pageResponse.value
    }

    @Test fun namedPageLoadsThatPageAndAnUnknownOneFailsKeepingTheWidgets() = withAppViewModels {
        val vm = it[WidgetViewModel::class.java]
        assertTrue(vm.load("explore") is NetworkResult.Success)
        assertEquals(listOf("grid_one_col", "carousal-30"), vm.widgets.map { w -> w.widgetType })
        // The 404 still leaves the two widgets from the earlier load, so a failed load does not
        // clear the list.
        assertEquals(404, (vm.load("no_such_page") as NetworkResult.Failure).code)
        assertEquals(2, vm.widgets.size)
    }

    @Test fun blankPageLoadsTheHomePage() = withAppViewModels {
        val vm = it[WidgetViewModel::class.java]
        // Counts home fetches in the backend's log; comparing before and after separates this load
        // from the activity's own feed request.
        val homeCalls = { TestBackend.server.requests().count { r -> r == "GET /api/tetris/home" } }
        val before = homeCalls()
        // A page name of a single space is treated like no page and loads home, whose first widget
        // is a banner.
        assertTrue(vm.load(" ") is NetworkResult.Success)
        assertEquals(before + 1, homeCalls())
        assertEquals("banner", vm.widgets.first().widgetType)
    }

    @Test fun anImageChildTakesItsUrlAndAspectRatioFromItsAttributes() {
        val child = Gson().fromJson("""{"src":{"data":{"attributes":{"url":"u.png","width":200,"height":100}}}}""", StaticWidgetDataChild::class.java)
        // The ratio works out as height over width: 100 / 200 = 0.5.
        assertEquals("u.png" to 0.5f, child.imageUrl to child.aspectRatioValue)
    }

    private fun widget(json: String): WidgetInfo = Gson().fromJson(json, WidgetInfo::class.java)
    /**
     * A live vertical_pager widget with one story, shared by the last two tests; its cta text Talk
     * is the label of the card's button.
     */
    private val pager = widget("""{"id":"vp","widget_type":"vertical_pager","stories":[{"id":"s1","title":"Pager story","is_live":true,"cta":"Talk"}]}""")

    private fun show(content: @Composable () -> Unit) {
        // ActivityScenario can resolve and launch ComponentActivity only after it is registered in
        // the shadow package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // setContent runs on the main thread inside onActivity; the compose rule then finds this
        // composition.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { content() } }
    }

    @Test fun stackedWidgetsShowTheKnownTypesAndSkipTheOthers() = withAppViewModels {
        val main = it[MainViewModel::class.java]
        val grid = widget("""{"id":"g","title":"Grid","widget_type":"grid_one_col","stories":[{"id":"s2","title":"Grid story"}]}""")
        // The pager is stacked with a grid_one_col widget, and only the grid's story may appear.
        show { MultiWidgetScreen(Modifier.fillMaxSize(), 0.dp, main, widgets = listOf(pager, grid)) }
        compose.waitFor { compose.onAllNodesWithText("Grid story") }
        // fetchSemanticsNodes returns an empty list rather than failing when nothing matches.
        assertTrue(compose.onAllNodesWithText("Pager story").fetchSemanticsNodes().isEmpty())
    }

    @Test fun verticalPagerCardShowsItsStoryAndItsButtonOpensTheChat() = withAppViewModels {
        val main = it[MainViewModel::class.java]
        show { VerticalPagerWidgetScreen(Modifier.fillMaxSize(), main, pager) }
        compose.waitFor { compose.onAllNodesWithText("Pager story") }
        compose.onNodeWithText("Talk").performClick()
        // The route is read straight after the click, with no idling in between.
        val route = main.routeTo.value?.peekContent()
        // Both fields are checked at once: a Chat route carrying story s1.
        assertEquals(RouteType.Chat to "s1", route?.routeType to route?.story?.id)
    }
}
