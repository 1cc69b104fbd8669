/*
 * Hosts the home screen: onCreate draws HomeContent in the app theme and passes the activity
 * itself, so composables can reach its view models and call onUserLogout, which wipes stored data
 * and credentials before moving to the welcome screen.
 */
package com.brarefen.world.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.lifecycleScope
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.utils.CrashlyticsLogger
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class HomeActivity : Hilt_HomeActivity() {
    @Inject
    lateinit var userDataStore: UserDataStore

    val userViewModel: UserViewModel by viewModels()
    /**
     * Public and scoped to the activity, so HomeBottomBar reads this same instance through the
     * activity reference.
     */
    val mainViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up before any UI is composed.
        CrashlyticsLogger.initRefId(this)

        setContent {
            YariTheme {
                HomeContent(this)
            }
        }
    }

    private fun openWelcomeScreen() {
        val intent = Intent(this, WelcomeScreenActivity::class.java)
        startActivity(intent)
        // Finishing removes home from the back stack, so Back cannot return a logged-out user
        // here.
        finish()
    }

    /**
     * Handles the user logout process by clearing all user data,
     * credentials from CredentialManager, and redirecting to the welcome screen.
     */
    fun onUserLogout() {
        // Steps run in order inside one coroutine, which is cancelled if the activity is
        // destroyed; the welcome screen opens only after both clears return.
        lifecycleScope.launch {
            userDataStore.clearAllData()
            val credentialManager = CredentialManager.create(this@HomeActivity)
            credentialManager.clearCredentialState(ClearCredentialStateRequest())
            openWelcomeScreen()
        }
    }
}
