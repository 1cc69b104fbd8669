/*
 * Makes a character through backend calls alone: a create job, three polls to finish it, then
 * continue with its job id. It then opens the character graph in MainActivity and waits for the
 * name to be listed.
 */
package com.brarefen.world.character

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.wallet.backend
import com.brarefen.world.wallet.signInGuest
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MyCharactersTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun myCharactersListsTheGeneratedOnes() {
        val token = signInGuest()
        val job = backend("POST", "flash/synth/create", token, """{"visibility":"private","name":"Orion","age":30,"gender":"male","description":"Stargazer"}""")["job_id"].asString
        // Three polls, as many as the stub takes to complete a job in the create-character test.
        repeat(3) { backend("GET", "flash/synth/poll/$job", token) }
        backend("POST", "chat/relationship/continue", token, """{"job_id":"$job"}""")
        launchMain().use { scenario ->
            scenario.navController().navigate(R.id.character_navigation)
            compose.waitForText("Orion")
        }
    }
}
