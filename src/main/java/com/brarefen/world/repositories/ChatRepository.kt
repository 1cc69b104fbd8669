/*
 * Wraps the chat backend for the app's screens. Most methods return cold flows that first emit a
 * Loading marker and then a NetworkService result, and each `.catch` hands any thrown error to a
 * helper that emits an error value instead. The two voice methods stream raw audio over a long
 * HTTP GET and push byte chunks into a shared flow that callers collect. Because these methods
 * store the running Job and open response in fields, endVoiceStreaming can stop whichever stream
 * is current. Compose states hold call and paywall status that callers read and write. Null string
 * arguments mostly become "" before reaching the service.
 */
package com.brarefen.world.repositories

import android.util.Base64

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.razorpay.PaymentData
import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.models.OtpData
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.Router
import com.brarefen.world.network.apiService.NetworkService

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ChatRepository
    @Inject
    constructor(
        internal val networkService: NetworkService,
        internal val httpClient: HttpClient,
    ) {
        // The open streaming response. It is set when a voice stream's body opens, and cleared
        // once its channel is closed for read or by endVoiceStreaming, so that endVoiceStreaming
        // can cancel the connection.
        internal var activeResponse: HttpResponse? = null

        // Only one stream is tracked: starting a second stream overwrites the Job of the first.
        private var streamingJob: Job? = null

        // With the default suspend policy, up to 10 chunks can wait for slow collectors before the
        // emitting reader loop suspends; with no collector at all, chunks are simply dropped.
        internal val _audioFlow = MutableSharedFlow<ByteArray>(extraBufferCapacity = 10)
        val audioFlow = _audioFlow.asSharedFlow()

        // Null until set for the first time. initVoiceCall sets it true after each non-empty
        // chunk, and stopAudioStream sets it false; streamVoiceNote leaves it untouched.
        val isAudioStreaming = mutableStateOf<Boolean?>(null)

        internal val _onVoiceCallInit = MutableStateFlow(false)
        // The getter returns the same mutable object, so collectors can also write to it.
        val onVoiceCallInit: MutableStateFlow<Boolean> get() = _onVoiceCallInit

        // Starts as "connecting"; setAudioType replaces it, with null stored as "".
        val currentAudioType = mutableStateOf("connecting")

        val disconnectCall = mutableStateOf(false)

        var paywall: MutableState<Paywall?> = mutableStateOf(null)

        suspend fun startChat(
            id: String?,
            isVoice: Int?,
        ) = flow<NetworkResult<BaseResponse<RelationshipResponse>>> {
            // Collection emits Loading first, so the UI can show progress before the request ends.
            emit(NetworkResult.Loading(true))
            emit(networkService.startStory(id ?: "", isVoice))
        }.catch{ startChatFailure(it) }

        // A null relationship id is sent as "", and by default the first page is asked for with an
        // empty cursor.
        suspend fun getMessages(
            relationshipId: String?,
            mediaOnly: Boolean = false,
            cursor: String? = "",
        ) = getMessagesFlow(networkService, relationshipId ?: "", mediaOnly, cursor)

        // Same request with mediaOnly set, always from the first page, since the cursor keeps its
        // default.
        suspend fun getMedia(relationshipId: String?) = getMessages(relationshipId, true)

        suspend fun sendMessage(
            relationshipId: String?,
            message: String?,
            replyIdentifier: String? = null,
            file: File? = null,
        ) = flow<NetworkResult<BaseResponse<MessagesResponse>>> {
            // The flow's own collector is passed in, so sendMessageFlow does the emitting, Loading
            // included.
            sendMessageFlow(replyIdentifier, file, relationshipId ?: "", message ?: "", this)
        }.catch{ sendMessageFailure(it) }

        suspend fun getAiResponse(
            relationshipId: String?,
            messageId: String?,
        ) = getAiResponseFlow(networkService, relationshipId ?: "", messageId ?: "")

        suspend fun getVoiceReply(
            relationshipId: String?,
            file: File?,
            returnAudio: String? = "",
        ) = flow<NetworkResult<ByteArray>> {
            // A null file becomes File(""), which names no real file.
            fetchVoiceReply(file ?: File(""), relationshipId ?: "", returnAudio ?: "", this@ChatRepository)
        }.catch { emitVoiceReplyError(it) }

        suspend fun getRelationship(relationshipId: String?) =
            flow<NetworkResult<BaseResponse<RelationshipResponse>>> {
                getRelationshipFlow(relationshipId ?: "", this@ChatRepository)
            }.catch { emitRelationshipError(it) }

        suspend fun getRelationships() = flow<NetworkResult<BaseResponse<RelationshipsResponse>>> {
            emit(NetworkResult.Loading(true))
            emit(networkService.getRelationships())
        }.catch { emitRelationshipsError(it) }

        // Unlike its neighbours, this passes relationshipId on as is, so null can reach the
        // service.
        suspend fun getGuidedMessages(relationshipId: String?) = flow<NetworkResult<BaseResponse<MessagesResponse>>> {
            emit(NetworkResult.Loading(true))
            emit(networkService.getGuidedMessages(relationshipId))
        }.catch { handleGuidedMessagesError(it) }

        // Store-purchase path: the token, sku and hashed id are handed to transactCollect together
        // with the collector.
        suspend fun transact(
            purchaseToken: String?, sku: String?, hashedId: String?
        ) = flow<NetworkResult<BaseResponse<TransactionResponse>>> {
            transactCollect(this, purchaseToken ?: "", sku ?: "", hashedId ?: "")
        }.catch { transactError(it) }

        // Picks the payment path from the "payment_gateway" entry. For example,
        // {"payment_gateway":"razorpay","perk_id":"p1"} creates an order with sku "p1" and then
        // queries its status. Any other map, or null, goes to transact with purchase_token,
        // perk_id as sku, and hashed_id, with missing values sent as "".
        suspend fun transact(
            purchase: Map<String, String>?, hashedId: String?
        ) = flow<NetworkResult<BaseResponse<TransactionResponse>>> {
            emit(NetworkResult.Loading(true))
            val response = if (purchase?.get("payment_gateway") == "razorpay") {
                val paymentData = PaymentData()
                // With no "payment_method" entry, the wallet falls back to
                // Router.RAZORPAY_GATEWAY.
                paymentData.externalWallet = purchase["payment_method"]?:Router.RAZORPAY_GATEWAY

                val paymentResponse =
                    networkService.createOrder(hashMapOf(
                        "sku" to (purchase["perk_id"] ?: ""),
                        "payment_gateway" to (purchase["payment_gateway"] ?: ""),
                        "hashed_id" to (hashedId ?: ""),
                    ))

                // The safe cast yields null for any non-Success result, so orderId stays null and
                // "" is sent as the order id.
                val transactionResponse =
                    (paymentResponse as? NetworkResult.Success)?.response?.data?.transactionResponse

                paymentData.orderId = transactionResponse?.referenceId

                networkService.razorPayOrderStatus(hashMapOf("razorpay_order_id" to (paymentData.orderId ?: ""),
                    "razorpay_payment_id" to (paymentData.paymentId ?: ""), "razorpay_signature" to (paymentData.signature ?: "")))
            } else {
                networkService.transact(hashMapOf(
                    "purchase_token" to (purchase?.get("purchase_token") ?: ""),
                    "sku" to (purchase?.get("perk_id") ?: ""),
                    "hashed_id" to (hashedId ?: ""),
                ))
            }
            // The catch passes the collector as an argument, not as receiver, unlike the other
            // handlers.
            emit(response)
        }.catch { transactFailure(this, it) }

        suspend fun deleteRelation(relationshipId: String?) = flow<NetworkResult<BaseResponse<EmptyData>>> {
            emitDeleteRelation(relationshipId ?: "", this@ChatRepository)
        }.catch { emitDeleteRelationError(it) }

        suspend fun deleteAllRelations() = flow<NetworkResult<BaseResponse<EmptyData>>> {
            emit(NetworkResult.Loading(true))
            emit(networkService.deleteAllRelations())
        }.catch { emitDeleteAllRelationsError(it) }

        suspend fun grantReward(transactionId: String?, sku: String?, userId: String?) = flow<NetworkResult<BaseResponse<TransactionResponse>>> {
            // The flow takes userId before sku here.
            grantRewardFlow(transactionId, userId, sku, this@ChatRepository)
        }.catch { emitGrantRewardError(it) }

        suspend fun createOrder(sku: String?, pg: String?, hashedId: String?) = flow<NetworkResult<BaseResponse<PaymentResponse>>> {
            emitCreateOrder(sku ?: "", pg ?: "", hashedId ?: "", this@ChatRepository)
        }.catch { emitCreateOrderError(it) }

        suspend fun razorpayOrderStatus(paymentData: PaymentData?) = flow<NetworkResult<BaseResponse<TransactionResponse>>> {
            // A null argument is replaced by a fresh, empty PaymentData.
            emitRazorpayOrderStatus(paymentData ?: PaymentData(), this)
        }.catch { emitRazorpayFailure(it) }

        suspend fun buyPass(
            relationshipId: String?,
            secondBilling: Boolean? = false,
            isVoice: Boolean? = false,
        ) = flow<NetworkResult<BaseResponse<BalanceResponse>>> {
            // The two flags pass through unchanged, so null can reach emitBuyPass.
            emitBuyPass(relationshipId ?: "", secondBilling, isVoice, this@ChatRepository)
        }.catch { emitBuyPassError(it) }

        suspend fun unlockMessage(
            messageId: String?,
            relationshipId: String?,
        ) =
            // unlockMessageFlow takes relationshipId before messageId, the reverse of this method's
            // parameters.
            unlockMessageFlow(relationshipId ?: "", messageId ?: "").catch { unlockMessageError(it) }

        suspend fun endVoiceCall(relationshipId: String?) = endVoiceCallFlow(networkService, relationshipId ?: "")

        suspend fun initVoiceCall(
            relationshipId: String?,
            authToken: String?,
            sessionIdentifier: String?,
        ) {
                // withContext returns only after its launched child ends, so the caller stays
                // suspended for the whole stream. That end can come from the body closing, a
                // failure, or cancellation through endVoiceStreaming.
                withContext(Dispatchers.IO) {
                    launch {
                        // Inside launch this is the child's own Job, which is stored so
                        // endVoiceStreaming can cancel just this stream.
                        streamingJob = coroutineContext[Job]
                        try {
                            httpClient
                                .prepareGet(
                                    Router.VOICE_CALL_URL_RELATIVE) {
                                        header(HttpHeaders.Authorization, authToken)
                                        parameter("session_identifier", sessionIdentifier)
                                        parameter("relationship_hashed_identifier", relationshipId)
                                        timeout {
                                            requestTimeoutMillis = 300_000 // 5 minutes
                                            connectTimeoutMillis = 30_000 // 30 seconds
                                            // The socket timeout caps the gap between received
                                            // bytes, so a silent stream ends after five minutes
                                            // without data.
                                            socketTimeoutMillis = 300_000
                                        }
                                    }.execute { httpResponse: HttpResponse ->
                                        val channel: ByteReadChannel = httpResponse.body()
                                        activeResponse = httpResponse
                                        while (!channel.isClosedForRead) {
                                            // A fresh 32000-byte buffer on each pass.
                                            // readAvailable suspends until some bytes arrive and
                                            // fills at most this many; for example, 12,000
                                            // available bytes yield one 12,000-byte chunk. It
                                            // returns -1 at end of stream, and the > 0 check skips
                                            // that case.
                                            val buffer = ByteArray(32000)
                                            var bytesRead = 0
                                            try {
                                                bytesRead = channel.readAvailable(buffer)
                                                if (bytesRead > 0) {
                                                    // The copy is trimmed to the bytes read, so
                                                    // collectors never see leftover zeros.
                                                    val chunk = buffer.copyOf(bytesRead) // Get the part of the buffer with actual data
                                                    if (chunk.isNotEmpty()) {
                                                        // emit suspends here when collectors lag, which also
                                                        // holds back further reads from the network.
                                                        _audioFlow.emit(chunk) // Emit the audio chunk if valid
                                                        isAudioStreaming.value = true
                                                    }
                                                }
                                            } catch (error: Exception) {
                                                // A read failure is only logged; the loop then
                                                // re-checks whether the channel has closed.
                                                error.printStackTrace()
                                            } finally {
                                                // The field is cleared once the body is exhausted,
                                                // so a later endVoiceStreaming does not cancel a
                                                // finished response.
                                                if (channel.isClosedForRead) activeResponse = null
                                            }
                                        }
                                    }
                        } catch (_: Exception) {
                            // Cancellation also arrives here, since CancellationException is an
                            // Exception. After a normal finish the field keeps the completed Job,
                            // and cancelling it does nothing.
                            streamingJob = null
                        }
                    }
                }
        }

        // Same streaming pattern as initVoiceCall, but the request carries the recorded file as a
        // multipart body. It reads smaller 6000-byte chunks and does not touch isAudioStreaming.
        suspend fun streamVoiceNote(
            relationshipId: String?,
            file: File?,
            authToken: String?,
            sessionIdentifier: String?,
        ) {
                withContext(Dispatchers.IO) {
                    launch {
                        streamingJob = coroutineContext[Job]
                        try {
                            httpClient.prepareGet(Router.VOICE_CALL_URL_RELATIVE) {
                                header(HttpHeaders.Authorization, authToken)
                                parameter("session_identifier", sessionIdentifier)
                                parameter("relationship_hashed_identifier", relationshipId)
                                timeout {
                                    requestTimeoutMillis = 300_000 // 5 minutes
                                    connectTimeoutMillis = 30_000 // 30 seconds
                                    socketTimeoutMillis = 300_000
                                }
                                setBody(
                                    MultiPartFormDataContent(
                                        formData {
                                            append("hashed_identifier", relationshipId ?: "")
                                            append("bearer_token", authToken ?: "")
                                            // The whole file is read into memory. A null file
                                            // sends an empty part named "audio.m4a".
                                            append("audio_file", file?.readBytes() ?: ByteArray(0), buildAsyncAudioFileHeaders(file))
                                            append("audio_file_mime_type", "audio/m4a")
                                        }
                                    )
                                )
                            }.execute { httpResponse: HttpResponse ->
                                val channel: ByteReadChannel = httpResponse.body()
                                activeResponse = httpResponse
                                while (!channel.isClosedForRead) {
                                    val buffer = ByteArray(6000)
                                    var bytesRead = 0
                                    try {
                                        bytesRead = channel.readAvailable(buffer)
                                        if (bytesRead > 0) {
                                            val chunk = buffer.copyOf(bytesRead) // Get the part of the buffer with actual data
                                            if (chunk.isNotEmpty()) {
                                                _audioFlow.emit(chunk) // Emit the audio chunk if valid
                                            }
                                        }
                                    } catch (error: Exception) {
                                        error.printStackTrace()
                                    } finally {
                                        if (channel.isClosedForRead) activeResponse = null
                                    }
                                }
                            }
                        } catch (_: Exception) {
                            streamingJob = null
                        }
                    }
                }
        }

        // Cancelling the Job first stops the reader loop, and cancelling the response then closes
        // the connection. With no stream active, only the state values change. A null
        // nextAudioType keeps the current audio type.
        fun endVoiceStreaming(nextAudioType: String? = null) {
            streamingJob?.cancel()
            streamingJob = null
            activeResponse?.cancel()
            activeResponse = null
            stopAudioStream()
            if (nextAudioType != null) {
                setAudioType(nextAudioType)
            }
        }

        suspend fun refreshToken(refreshToken: String?) = flow<NetworkResult<BaseResponse<OtpData>>> {
            refreshTokenFlow(refreshToken ?: "", this)
        }.catch { refreshTokenFailure(it) }

        fun setAudioStream() {
            isAudioStreaming.value = true
        }

        fun stopAudioStream() {
            isAudioStreaming.value = false
        }

        fun setAudioType(type: String?){
            currentAudioType.value = type ?: ""
        }
    }

/**
 * Android's Base64 with DEFAULT flags; input with bad padding makes it throw
 * IllegalArgumentException.
 */
internal fun decodeBase64(base64String: String): ByteArray =
    Base64.decode(base64String, Base64.DEFAULT)

// Headers of the recorded file's part in the voice-note upload: its name, so it is sent as a file.
private fun buildAsyncAudioFileHeaders(file: File?): Headers = Headers.build {
    // When the file is null, the part is named "audio.m4a".
    append(HttpHeaders.ContentDisposition, "filename=\"${file?.name ?: "audio.m4a"}\"")
}
