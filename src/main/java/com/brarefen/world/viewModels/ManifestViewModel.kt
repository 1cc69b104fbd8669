/*
 * Loads manifest categories through the repository once, caches them in manifests and republishes
 * every network result through a state flow. The cache gates getManifests, so later calls do
 * nothing once a non-empty list has arrived. The view model also holds the chosen category and
 * sub-category set by the two setters, and an audio play or pause signal for the screen to
 * observe.
 */
package com.brarefen.world.viewModels

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.ManifestResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.ManifestRepository
import com.brarefen.world.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ManifestViewModel @Inject constructor(
    private val manifestRepository: ManifestRepository
) : ViewModel() {

    /**
     * Starts as Loading(false), so observers see a non-loading state until getManifests emits.
     */
    private val _manifestResponse = MutableStateFlow<NetworkResult<BaseResponse<ManifestResponse>>>(
        NetworkResult.Loading(false)
    )
    val relationshipsResponse: StateFlow<NetworkResult<BaseResponse<ManifestResponse>>> =
        _manifestResponse.asStateFlow()

    /**
     * An empty list means "not loaded yet". A failed fetch, or one that returns no categories,
     * leaves it empty, so the next getManifests call fetches again.
     */
    var manifests: List<Manifest> = listOf()

    var selectedManifestCategory: Manifest? = null
    var selectedManifestSubCategory: Manifest? = null

    /**
     * Null until playAudio or pauseAudio runs. After that it holds Event(true) for play or
     * Event(false) for pause.
     */
    val toggleBgAudio: MutableState<Event<Boolean>?> = mutableStateOf(null)

    // Fetches the manifests only once; later calls reuse the cached list
    fun getManifests() {
        if (manifests.isNotEmpty()) return
        viewModelScope.launch {
            manifestRepository.getManifests().collect { collected ->
                if(collected is NetworkResult.Success) {
                    // Only a Success with a non-empty categories list replaces the cache. A null
                    // or empty list keeps the previous value.
                    collected.response?.data?.categories?.takeIf { it.isNotEmpty() }?.apply {
                        Log.d("manifest response", " reponse = $this")
                        manifests = this
                    }
                }

                // Every emission, including Loading and failures, is published after the cache
                // update. An observer reacting to Success can therefore already read the new
                // manifests.
                _manifestResponse.value = collected
            }
        }
    }

    fun setSelectedManifest(manifest: Manifest) {
        selectedManifestCategory = manifest
    }

    fun setSelectedSubManifest(manifest: Manifest) {
        selectedManifestSubCategory = manifest
    }

    fun playAudio() {
        toggleBgAudio.value = Event(true)
    }

    fun pauseAudio() {
        toggleBgAudio.value = Event(false)
    }
}
