/*
 * Shows the profile edit form and a delete-account button, refreshes the stored user when the
 * screen opens, and reacts to three view-model result streams during composition. The
 * profile-details result is only saved. The account-deletion and chat-deletion results drive
 * toasts and one shared isLoading flag. In this screen, either deletion starts only from the
 * confirmation modal, and the delete button opens that modal only while isLoading is false. Saving
 * the form updates the user name before calling onSubmit, and a successful account deletion calls
 * onAccountDelete.
 */
package com.brarefen.world.composables.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.modals.DeleteAccountModal
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.ProfileForm
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.UserViewModel

@Composable
fun EditProfileScreen(
    modifier: Modifier,
    userViewModel: UserViewModel,
    mainViewModel: MainViewModel,
    onAccountDelete: () -> Unit,
    onSubmit: () -> Unit
) {
    val deleteState by userViewModel.deleteAccountResponse.collectAsStateWithLifecycle()
    // One flag serves both deletions: a Loading result sets it, and a Success, Failure or
    // Exception result clears it. While it is true, the confirmation dialog cannot be reopened.
    var isLoading by remember { mutableStateOf(false) }
    val context = LocalContext.current
    var showConfirmationDialog by remember { mutableStateOf(false) }
    // This view model is obtained here through Hilt rather than passed in like the others. Its
    // deleteAllRelations call starts from the modal's clear-chats action.
    val chatViewModel: ChatViewModel = hiltViewModel()
    val deleteAllRelationsState by chatViewModel.deleteAllRelationsResponse.collectAsStateWithLifecycle()
    val userDetailsState by userViewModel.userDetailsResponse.collectAsStateWithLifecycle()

    // The profile is fetched from the backend each time the screen opens and kept as the stored user.
    LaunchedEffect(Unit) { userViewModel.getUserDetails() }
    (userDetailsState.getContentIfNotHandled() as? NetworkResult.Success)?.let {
        // Only a Success result is stored; other results from the details request are dropped
        // without feedback.
        UserSharedPreferenceManager.saveUserResponse(context, it.response.data)
    }

    // Results are handled in the composition body, not in an effect, so the toast and state change
    // for a new value happen on the recomposition that reads it.
    deleteState.getContentIfNotHandled()?.let {
        when (it) {
            is NetworkResult.Success -> {
                Toast.makeText(context, stringResource(R.string.msg_account_deleted), Toast.LENGTH_SHORT).show()
                isLoading = false
                // The toast and the flag reset come before onAccountDelete, which runs only for a
                // Success result.
                onAccountDelete()
            }
            is NetworkResult.Failure -> {
                isLoading = false
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Exception -> {
                isLoading = false
                Toast.makeText(context, stringResource(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Loading -> {
                isLoading = it.isLoading
            }
            else -> {}
        }
    }

    // Handled the same way as account deletion, except that success shows its own message and
    // leaves the user on this screen.
    deleteAllRelationsState.getContentIfNotHandled()?.let {
        when (it) {
            is NetworkResult.Success -> {
                Toast.makeText(context, stringResource(R.string.msg_chat_deleted), Toast.LENGTH_SHORT).show()
                isLoading = false
            }
            is NetworkResult.Failure -> {
                isLoading = false
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Exception -> {
                isLoading = false
                Toast.makeText(context, stringResource(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Loading -> {
                isLoading = it.isLoading
            }
            else -> {}
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppBar(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.edit_profile),
            textStyle = typography.displayMedium,
            showBack = false,
            mainViewModel = mainViewModel
        )
        // weight(1f) gives the form the space left in the column, which keeps the delete button
        // below it at the bottom.
        ProfileForm(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp),
            submitButtonText = stringResource(R.string.btn_save_changes),
            isUpdateProfile = true,
            userViewModel = userViewModel,
            onSubmit = {
                // The form has stored the saved user; its name also goes to the user's profile values.
                userViewModel.updateUserName(UserSharedPreferenceManager.getUserResponse(context)?.name)
                onSubmit()
            }
        )
        SolidButton(
            color = Color.Transparent,
            buttonText = stringResource(R.string.btn_delete_account),
            textColor = textSecondary,
            onClick = { if (!isLoading) showConfirmationDialog = true }
        )
    }

    if (showConfirmationDialog) {
        // Each action closes the dialog first. Delete and clearChats then start their request,
        // whose Loading result sets isLoading.
        DeleteAccountModal(
            dismiss = { showConfirmationDialog = false },
            delete = {
                showConfirmationDialog = false
                userViewModel.deleteAccount()
            },
            clearChats = {
                showConfirmationDialog = false
                chatViewModel.deleteAllRelations()
            }
        )
    }
}
