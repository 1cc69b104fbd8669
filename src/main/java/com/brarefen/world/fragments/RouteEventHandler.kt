/*
 * Reacts to the job request's network result by keeping the loading flag in step with it, moving
 * to the almost-ready screen on success and showing the failure message as a toast.
 */
package com.brarefen.world.fragments

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.brarefen.world.Screen
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.JobResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event

// (Event<NetworkResult<BaseResponse<JobResponse>>>)->Unit
class RouteEventHandler(
    private val navController: NavHostController,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
) : (Event<NetworkResult<BaseResponse<JobResponse>>>) -> Unit {

    override fun invoke(event: Event<NetworkResult<BaseResponse<JobResponse>>>) {
        // A null result or any other type falls to else and leaves the loading flag and the route
        // unchanged.
        when (val response = event.contentIfNotHandled) {
            is NetworkResult.Success -> {
                // Every outcome except Loading sets the flag to false, and Loading copies whatever
                // flag the result carries.
                isLoading.value = false
                navController.navigate(Screen.CharacterAlmostReady.route)
            }

            is NetworkResult.Failure -> {
                // Unlike Exception below, Failure also shows its message to the user.
                isLoading.value = false
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }

            is NetworkResult.Loading -> isLoading.value = response.isLoading
            is NetworkResult.Exception -> isLoading.value = false
            else -> Unit
        }
    }
}
