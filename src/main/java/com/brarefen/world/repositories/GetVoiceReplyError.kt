/*
 * Emits a caught throwable as NetworkResult.Exception on the flow that carries voice reply audio
 * bytes.
 */
package com.brarefen.world.repositories

import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<ByteArray>>.emitVoiceReplyError(e: Throwable) {
    emit(
        NetworkResult.Exception(
            e
        )
    )
}
