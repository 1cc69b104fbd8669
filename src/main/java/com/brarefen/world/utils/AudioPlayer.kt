/*
 * Streams raw speech audio to the speaker. Callers pass chunks of 16-bit little-endian mono PCM at
 * 24 kHz. Each chunk is turned into samples and written to one AudioTrack in streaming mode, which
 * starts on the first write. stop() halts playback, and a later write restarts it. release() frees
 * the track, which then can't be reused.
 */
package com.brarefen.world.utils

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack

import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioPlayer {
    private val sampleRate = 24000
    private val bufferSize = AudioTrack.getMinBufferSize(
        sampleRate,
        AudioFormat.CHANNEL_OUT_MONO,
        AudioFormat.ENCODING_PCM_16BIT
    )


    private val audioTrack = AudioTrack.Builder()
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)  // Usage: semantic reason for audio playback
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)  // Content: the type of audio
                .build()
        )
        .setAudioFormat(
            AudioFormat.Builder()
                .setSampleRate(sampleRate)  // 24kHz sample rate
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)  // 16-bit PCM encoding, signed, little endian
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)  // Mono channel
                .build()
        )
        .setBufferSizeInBytes(bufferSize)
        .setTransferMode(AudioTrack.MODE_STREAM).build()


    private fun isPlaying(): Boolean {
        return audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING
    }

    private fun play() {
        if (!isPlaying()) {
            audioTrack.play()
        }
    }

    fun playRawPcmData(pcmData: ByteArray) {
        play()

        // Integer division drops a trailing odd byte: a 5-byte chunk gives 2 samples and the fifth
        // byte is lost.
        val shortData = convertPCM16LEToShort(pcmData)
        audioTrack.write(shortData, 0, shortData.size, AudioTrack.WRITE_BLOCKING)
    }

    private fun convertPCM32LEToFloat(byteArray: ByteArray): FloatArray {
        val floatArray = FloatArray(byteArray.size / 4)

        val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
        for (i in floatArray.indices) {
            floatArray[i] = buffer.float
        }
        return floatArray
    }

    private fun convertPCM16LEToShort(byteArray: ByteArray): ShortArray {
        val shortArray = ShortArray(byteArray.size / 2)

        val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
        for (i in shortArray.indices) {
            shortArray[i] = buffer.short
        }
        return shortArray
    }

    fun release() {
        audioTrack.stop()
        audioTrack.release()
    }

    /**
     * AudioTrack only flushes while paused or stopped, so pausing first lets queued samples be
     * discarded and playback end at once instead of after the buffer drains.
     */
    fun stop() {
        audioTrack.pause()
        audioTrack.flush()
        audioTrack.stop()
    }
}
