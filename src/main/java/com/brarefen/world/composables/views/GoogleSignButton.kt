/*
 * Shows a Google sign-in button that fetches a Google ID token through Credential Manager, passes
 * it to AuthViewModel, then reacts to the sign-in result. On click, a coroutine requests and
 * parses the credential. The result comes back later through the collected googleSignInResponse.
 * Loading state is reported to the caller, and a success stores the user and session before
 * calling loginComplete.
 */
package com.brarefen.world.composables.views

import android.util.Log
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.brarefen.world.R
import com.brarefen.world.composables.utilities.toSHA256Hash
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.charcoal100
import com.brarefen.world.viewModels.AuthViewModel
import java.util.UUID
import kotlinx.coroutines.launch

@Composable
fun GoogleSignButton(
    modifier: Modifier,
    authViewModel: AuthViewModel,
    loginComplete: () -> Unit,
    isLoading: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so leaving the screen cancels a credential request
    // that is still pending.
    val coroutineScope = rememberCoroutineScope()
    val response by authViewModel.googleSignInResponse.collectAsStateWithLifecycle()
    // The block runs only when getContentIfNotHandled returns non-null, so recomposition does not
    // keep re-saving the user or calling loginComplete.
    response.getContentIfNotHandled()?.run {
        when (this) {
            is NetworkResult.Loading -> {
                // Loading carries its own flag, which is passed on unchanged instead of forcing
                // true.
                isLoading(this.isLoading)
            }
            is NetworkResult.Success -> {
                isLoading(false)
                // When data is null, null is passed here as the user, because of the safe call.
                UserSharedPreferenceManager.saveUserResponse(
                    context,
                    this.response.data?.user
                )
                authViewModel.saveSessionDetails(this.response.data)
                // This runs only after both saves, so the caller navigates once user and session
                // are stored.
                loginComplete()
            }
            else -> {
                // Any result other than Loading or Success only clears the loading indicator.
                isLoading(false)
            }
        }
    }
    SolidButton(
        modifier = modifier,
        color = Color.White,
        textColor = charcoal100,
        buttonText = stringResource(R.string.btn_google_login),
        iconId = R.drawable.ic_google,
        iconModifier = Modifier.size(20.dp),
        onClick = {
            val credentialManager = CredentialManager.create(context)
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId("YOUR_SERVER_CLIENT_ID")
                .setNonce(UUID.randomUUID().toSHA256Hash())
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()

            coroutineScope.launch {
                // Both catch branches only log, so a dismissed picker or failed request leaves the
                // UI unchanged and never reaches the view model.
                try {

                    val result = credentialManager.getCredential(
                        request = request,
                        context = context,
                    )
                    // This throws GoogleIdTokenParsingException when the returned credential data
                    // is not a Google ID token.
                    val googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(result.credential.data)
                    authViewModel.googleSignIn(
                        googleIdTokenCredential
                    )
                } catch (e: GoogleIdTokenParsingException) {
                    Log.i("TAG-Token-", e.message ?: "exception")
                } catch (e: Exception) {
                    Log.i("TAG-Token-", e.message ?: "exception")
                }
            }

        }
    )

}
