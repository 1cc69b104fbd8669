/*
 * Runs the state of a voice call screen. It starts a call or streams a recorded voice note through
 * the chat repository, buffers the audio chunks the repository emits, and re-emits them on
 * processedAudioFlow at about playback pace. When the repository signals the call is live, the
 * code records the connection time, starts a one-second timer and begins periodic pass purchases;
 * a failed purchase ends the call. Tokens are refreshed every ten minutes from construction, and a
 * successful refresh starts the call while it is not live, so relationshipId must be set early.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.data.SessionData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.ChatRepository
import com.brarefen.world.repositories.startVoiceCall
import com.brarefen.world.repositories.streamVoiceNoteRequest
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.formatTime
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@HiltViewModel
class VoiceCallViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val sessionData: SessionData,
) : ViewModel() {
    /**
     * initVoiceCall disconnects when this is blank; pass purchases and ending the call also send
     * it.
     */
    var relationshipId = ""
    private var callingTimerJob: Job? = null
    /**
     * Zero means not yet connected; it is set once, by the first live signal or by
     * calculateCallInitTime, whichever runs first.
     */
    private var callConnectedTime: Long = 0L
    /**
     * The coroutine that feeds audioFlow into handleAudioChunk; it is null once stopped.
     */
    var voiceBufferJob: Job? = null
    /**
     * Counts whole seconds since startTimer, with the first increment after one second.
     */
    var callingTimer = mutableStateOf(0)
    var sendVoiceComplete = mutableStateOf(Event(false))
    val audioFlow = chatRepository.audioFlow
    var isAudioStreaming = chatRepository.isAudioStreaming
    var currentAudioType = chatRepository.currentAudioType
    var paywall = chatRepository.paywall
    var disconnectCall = chatRepository.disconnectCall
    /**
     * Pending chunks, filled by the audioFlow collector and drained by handleAudioChunk, including
     * the null call after a stream ends.
     */
    private val bufferedChunks = mutableListOf<ByteArray>()
    /**
     * With no replay, a late subscriber misses earlier chunks; up to 20 extra slots let emit
     * return before a slow collector catches up.
     */
    private val _processedAudioFlow = MutableSharedFlow<ByteArray>(replay = 0, extraBufferCapacity = 20)

    val processedAudioFlow: SharedFlow<ByteArray> = _processedAudioFlow.asSharedFlow()

    /**
     * Taken at construction; calculateCallInitTime measures from this moment.
     */
    private val callInitTime = System.currentTimeMillis()

    var trackEndCall = mutableStateOf(false)

    init {
        // The first refresh runs at once and may call initVoiceCall.
        initTokenRefresh()
        viewModelScope.launch {
            chatRepository.onVoiceCallInit.collect {
                if (it) {
                    // Only the first connection time is kept, so a later true signal does not
                    // reset it.
                    if (callConnectedTime == 0L) callConnectedTime = System.currentTimeMillis()
                    // startTimer returns early while its job is still active.
                    startTimer()
                    initRelationshipPassBuyer()
                }
            }
        }
    }

    private fun startVoiceBufferJob() {
        // The guard keeps a single collector, so chunks are not split between two.
        if (voiceBufferJob?.isActive == true) return
        voiceBufferJob = viewModelScope.launch {
            audioFlow.collect { chunk -> handleAudioChunk(chunk) }
        }
    }

    private fun stopVoiceBufferJob() {
        // Chunks not yet replayed are dropped.
        bufferedChunks.clear()
        voiceBufferJob?.cancel()
        voiceBufferJob = null
    }

    private suspend fun buyRelationShipPass() {
        viewModelScope.launch {
            // Failure and exception results end the call; loading and success results are ignored.
            chatRepository.buyPass(relationshipId, secondBilling = true, isVoice = true).collect {
                when (it) {
                    is NetworkResult.Failure, is NetworkResult.Exception -> endVoiceCall()
                    else -> {}
                }
            }
        }
    }

    // Buys a relationship pass once a minute for as long as the call runs.
    fun initRelationshipPassBuyer() {
        viewModelScope.launch {
            // The first purchase happens one minute after this starts, not at connection.
            var timerReference = 60 * 1000L
            delay(timerReference)
            while (true) {
                buyRelationShipPass()
                delay(timerReference)
            }
        }
    }

    fun endVoiceCall() {
        // The timer stops before the request, so the shown duration freezes even if ending fails.
        stopTimer()
        viewModelScope.launch {
            chatRepository.endVoiceCall(relationshipId).collect {
                when (it) {
                    is NetworkResult.Loading -> {}
                    is NetworkResult.Success -> {
                        // On success the end is flagged and paywall takes the response data; any
                        // other non-loading result sets disconnectCall instead.
                        trackEndCall.value = true
                        paywall.value = it.response.data
                    }

                    else -> disConnectCall()
                }
            }
        }
    }

    fun startTimer() {
        if (callingTimerJob?.isActive == true) return
        callingTimerJob = viewModelScope.launch(Dispatchers.IO) {
            delay(1000)
            while (true) {
                callingTimer.value++
                delay(1000)
            }
        }
    }

    fun stopTimer() {
        // This only cancels the job; callingTimer keeps its count, and startTimer resumes from it.
        callingTimerJob?.cancel()
    }

    // Collects ten chunks, then replays the buffer paced by the playback length of one chunk. A
    // null chunk marks the end of a stream and replays the chunks left, however few.
    private suspend fun handleAudioChunk(chunk: ByteArray?) {
        if (chunk != null) bufferedChunks.add(chunk)
        if (chunk != null && bufferedChunks.size < 10) return
        // Every chunk in the batch is paced by the length of the newest chunk, and the audio flow
        // is not collected again until the buffer drains.
        val audioChunkDuration = calculateChunkDuration(bufferedChunks.lastOrNull()?.size ?: 0)
        while (bufferedChunks.isNotEmpty()) {
            val audioChunk = bufferedChunks.removeAt(0)
            _processedAudioFlow.emit(audioChunk)
            delay(audioChunkDuration.toLong())
        }
    }

    /**
     * Returns a chunk's playback time in milliseconds. With the defaults, 9600 bytes gives 9600 /
     * 4 = 2400 samples, and 2400 / 24000 s is 100 ms.
     */
    private fun calculateChunkDuration(
        chunkSize: Int,
        sampleRate: Int = 24000,
        bytesPerSample: Int = 4,
        channels: Int = 1,
    ): Int {
        // A zero result means no pause between emissions, as when the buffer is empty at the null
        // call.
        if (chunkSize <= 0 || sampleRate <= 0 || bytesPerSample <= 0 || channels <= 0) return 0
        val samples = chunkSize / (bytesPerSample * channels)
        // Short chunks round down: 40 bytes is 10 samples, about 0.42 ms, which truncates to 0 and
        // is raised to 1.
        return ((samples.toFloat() / sampleRate) * 1000).toInt().coerceAtLeast(1)
    }

    override fun onCleared() {
        // Stops local buffering and ends repository streaming when the ViewModel is destroyed.
        stopVoiceStream()
        super.onCleared()
    }

    /**
     * Any buffered chunks are discarded before the repository gets nextAudioType.
     */
    fun stopVoiceStream(nextAudioType: String? = null) {
        stopVoiceBufferJob()
        chatRepository.endVoiceStreaming(nextAudioType)
    }

    fun initVoiceCall() {
        if (relationshipId.isBlank()) {
            disConnectCall()
            return
        }
        // The collector starts before the request, so it is already collecting when the repository
        // emits.
        startVoiceBufferJob()
        viewModelScope.launch {
            // A missing session id is sent as an empty string.
            val authToken = withContext(Dispatchers.IO) { getAuthToken() }
            val sessionId = withContext(Dispatchers.IO) { sessionData.getSessionId() ?: "" }
            chatRepository.startVoiceCall(relationshipId = relationshipId, authToken = authToken, sessionIdentifier = sessionId)
            // After startVoiceCall returns, this flushes chunks left below the ten-chunk
            // threshold.
            handleAudioChunk(null)
        }
    }

    fun streamVoiceNote(file: File?) {
        // A missing, absent or empty file is ignored without telling the caller.
        if (file == null || !file.exists() || file.length() == 0L) {
            return
        }
        startVoiceBufferJob()
        viewModelScope.launch {
            val authToken = withContext(Dispatchers.IO) { getAuthToken() }
            val sessionId = withContext(Dispatchers.IO) { sessionData.getSessionId() ?: "" }
            chatRepository.streamVoiceNoteRequest(relationshipId = relationshipId, file = file, authToken = authToken, sessionIdentifier = sessionId)
            handleAudioChunk(null)
        }
    }

    private suspend fun getAuthToken(): String {
        // A null token becomes an empty string.
        return sessionData?.getAuthToken() ?: ""
    }

    // Refreshes the session tokens every ten minutes.
    private fun initTokenRefresh() {
        viewModelScope.launch {
            while (true) {
                refreshToken()
                // Ten minutes in milliseconds between refreshes.
                delay(10 * 60 * 1000)
            }
        }
    }

    private fun refreshToken() {
        viewModelScope.launch {
            val refreshTokenData = sessionData.getRefreshToken()
            chatRepository.refreshToken(refreshTokenData).collect {
                when (it) {
                    is NetworkResult.Success -> {
                        val newTokens = it?.response?.data
                        sessionData.saveTokens(newTokens)
                        // Each successful refresh before the call is live retries initVoiceCall.
                        if (!chatRepository.onVoiceCallInit.value) initVoiceCall()
                    }

                    else -> {}
                }
            }
        }
    }

    fun setAudioType(type: String) {
        chatRepository.setAudioType(type)
    }

    fun startUserAudioVisualisation() {
        isAudioStreaming.value = true
    }

    fun stopUserAudioVisualisation() {
        isAudioStreaming.value = false
    }

    fun disConnectCall() {
        // Nothing here resets this to false.
        disconnectCall.value = true
    }

    fun calculateCallInitTime(): String {
        if (callConnectedTime == 0L) {
            callConnectedTime = System.currentTimeMillis()
        }
        // Example: built at 0 ms and connected at 3500 ms gives 3 seconds, formatted by
        // formatTime. Before connection, the call fixes the connection time to now, and the live
        // signal then keeps it.
        return ((callConnectedTime - callInitTime) / 1000).toInt().formatTime()
    }
}
