/*
 * Loads story widgets through WidgetRepository, either for a named page or for the default page
 * when no name is given. Widgets from every successful result accumulate in one list that is never
 * cleared. pageResponse holds only the latest result, which one of two collector classes writes
 * into the internal flow.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.WidgetRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WidgetViewModel@Inject constructor(private val repository: WidgetRepository) : ViewModel() {
    /**
     * It is internal rather than private so that WidgetPageCollector and WidgetDefaultCollector
     * can write to it.
     */
    internal val _pageResponse: MutableStateFlow<NetworkResult<BaseResponse<StoriesResponse>>> = MutableStateFlow(NetworkResult.Loading())
    val pageResponse: StateFlow<NetworkResult<BaseResponse<StoriesResponse>>> = _pageResponse.asStateFlow()
    val widgets = mutableStateListOf<WidgetInfo>()
    /**
     * A null, empty or whitespace name such as "  " loads the default page. Any other string is
     * passed on as the page name.
     */
    fun init(page: String?) {
        when {
            page.isNullOrBlank() -> {
                getStories()
            }
            else -> {
                getStories(page)
            }
        }
    }


    private fun getStories(page: String?) {
        if (page.isNullOrBlank()) return
        viewModelScope.launch {
            repository.getPageData(page).collect(WidgetPageCollector(this@WidgetViewModel))
        }
    }

    private fun getStories() {
        viewModelScope.launch {
            repository.getPageData().collect(WidgetDefaultCollector(this@WidgetViewModel))
        }
    }
}
