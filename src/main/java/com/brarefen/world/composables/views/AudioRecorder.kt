/*
 * Records microphone audio to an MPEG-4 file, plays it back, and feeds the recorder's peak
 * amplitude to a listener while recording. startRecording writes to outputFile in the app's music
 * folder, and playRecording2 and deleteRecording later use that file. startRecordingV2, on Android
 * Q and newer, writes through a MediaStore entry kept in audioUri, which playRecording passes to
 * startAudioPlayback. Recording, pause and resume all share the recorder field and a single
 * amplitude job, and stopRecording releases the recorder and ends polling.
 */
package com.brarefen.world.composables.views

import android.content.ContentValues
import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    var outputFile: File? = null
    var player: MediaPlayer? = null
    var audioUri: Uri? = null
    var isPaused = false

    private var amplitudeJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * The polling loop calls this from a Dispatchers.Default thread, so a listener that updates
     * the UI has to switch threads itself.
     */
    private var amplitudeCallback: ((Int) -> Unit)? = null

    fun setAmplitudeListener(callback: (Int) -> Unit) {
        amplitudeCallback = callback
    }

    /**
     * amplitudeOutputDelay is the polling interval in milliseconds, so the default of 100 gives
     * about ten amplitude values per second.
     */
    fun startRecording(amplitudeOutputDelay: Long = 100) {
        // The millisecond timestamp suffix gives each call a new file instead of overwriting the
        // last recording.
        outputFile =
            File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "audio_message_${System.currentTimeMillis()}.m4a")

        // MediaRecorder needs the source, format, encoder and output set in this order before
        // prepare is called.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(outputFile?.absolutePath)

            try {
                prepare()
                start()
                startAmplitudeCoroutine(amplitudeOutputDelay)
            } catch (e: IOException) {
                Log.e("AudioRecorder start recording", "Error preparing media player: ${e.message}")
                e.printStackTrace()
                // After the recorder is released, the non-local return leaves startRecording
                // before recorder is assigned, so the field keeps its previous value and polling
                // never starts.
                release()
                return
            }
        }
    }

    fun startRecordingV2() {
        var parcelFd: ParcelFileDescriptor? = null
        try {
            // On Q and newer, output goes to a new MediaStore audio row under Music/Recordings/
            // that is opened for writing. Older versions use a path in the app's own Recordings
            // folder. outputDestination ends up as a FileDescriptor, a String, or null when insert
            // returns null.
            val outputDestination: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Audio.Media.DISPLAY_NAME, "recorded_audio_${System.currentTimeMillis()}.mp4")
                    put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4")
                    put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/")
                }

                audioUri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)

                audioUri?.let {
                    parcelFd = context.contentResolver.openFileDescriptor(it, "w")
                    parcelFd?.fileDescriptor
                }
            } else {
                // This branch sets neither audioUri nor outputFile, so neither playback method can
                // find this file.
                val file = File(context.getExternalFilesDir("Recordings"), "recorded_audio_${System.currentTimeMillis()}.mp4")
                file.absolutePath
            }

            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)

                // A null destination matches neither branch, so no output file is set.
                if (outputDestination is String) {
                    setOutputFile(outputDestination)
                } else if (outputDestination is FileDescriptor) {
                    setOutputFile(outputDestination)
                }

                try {
                    prepare()
                    start()
                } catch (e: Exception) {
                    e.printStackTrace()
                    release()
                    return
                }
                // Polling starts with the default 100 ms interval, and only after start succeeds.
                startAmplitudeCoroutine()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // finally also runs on the early return inside apply, so the descriptor is closed on
            // every path.
            parcelFd?.close()
        }
    }

    /**
     * Any exception from stop is ignored, and the finally block still releases the recorder and
     * cancels amplitude polling.
     */
    fun stopRecording() {
        try {
            recorder?.stop()
        } catch (_: Exception) {

        } finally {
            recorder?.release()
            recorder = null
            amplitudeJob?.cancel()
        }
    }

    fun playRecording(onCompletion: () -> Unit) {
        // audioUri!! throws when audioUri is null, and within this class only startRecordingV2 on
        // Q and newer assigns it. The returned ExoPlayer is not kept, so stopPlaying cannot stop
        // this playback.
        startAudioPlayback(
            uri = audioUri!!,
            context = context,
            onAmplitudeUpdate = {
                amplitudeCallback?.invoke(it)
            },
            onCompletion = { onCompletion() }
        )
    }


    fun playRecording() {
        startAudioPlayback(
            uri = audioUri!!,
            context = context,
            onAmplitudeUpdate = {
                amplitudeCallback?.invoke(it)
            },
            onCompletion = {}
        )
    }

    /**
     * Plays outputFile, which only startRecording assigns here, through a MediaPlayer held in
     * player so that stopPlaying can end it. A missing file is only logged.
     */
    fun playRecording2(onCompletion: () -> Unit) {
        if (outputFile?.exists() == true) {
            player = MediaPlayer().apply {

                try {
                    setDataSource(outputFile?.absolutePath)
                    prepare()
                    start()

                    setOnCompletionListener {
                        onCompletion()
                    }

                } catch (e: IOException) {
                    Log.e("AudioRecorder play audio", "Error preparing media player: ${e.message}")
                    e.printStackTrace()
                }
            }
        } else {
            Log.d("AudioRecorder OutputFile not exist", outputFile?.absolutePath.toString())
        }
    }

    /**
     * Releasing player and setting it to null makes a second call do nothing.
     */
    fun stopPlaying() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }

    /**
     * Returns true only when outputFile existed and File.delete succeeded. The field itself is not
     * cleared.
     */
    fun deleteRecording(): Boolean {
        return if (outputFile?.exists() == true) {
            val isDeleted = outputFile!!.delete()

            if (isDeleted) {
                Log.d("AudioRecorder", "Recording deleted successfully")
            } else {
                Log.e("AudioRecorder", "Failed to delete the recording")
            }

            isDeleted
        } else {
            Log.e("AudioRecorder", "Recording file does not exist or outputFile is null")
            false
        }
    }


    private fun startAmplitudeCoroutine(amplitudeOutputDelay: Long = 100) {
        // This guard keeps a second loop from starting while one is running, for example when
        // resumeRecording is called without a prior pause.
        if (amplitudeJob?.isActive == true) return

        amplitudeJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                try {
                    // Once stopRecording sets recorder to null, a loop that is still running
                    // reports 0.
                    val amplitude = recorder?.maxAmplitude ?: 0
                    amplitudeCallback?.invoke(amplitude)
                } catch (e: Exception) {
                    // Hata durumunda sıfır değer gönderiyoruz
                    amplitudeCallback?.invoke(0)
                }
                delay(amplitudeOutputDelay)
            }
        }
    }

    fun pauseRecording() {
        // Polling is cancelled while paused, so no amplitude values arrive until resumeRecording.
        recorder?.pause()
        amplitudeJob?.cancel()
    }

    fun resumeRecording() {
        recorder?.resume()
        // Resumed polling uses the default 100 ms interval, not the interval given to
        // startRecording.
        startAmplitudeCoroutine()
    }
}
