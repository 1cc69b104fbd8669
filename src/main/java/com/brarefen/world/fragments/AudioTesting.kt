package com.brarefen.world.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.views.AudioRecorder

class AudioTesting : ComposeFragment() {
    private lateinit var audioRecorder: AudioRecorder


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioRecorder = AudioRecorder(requireContext())
    }
    @Composable
    override fun getRootComposable() {

        RecordingScreen()
    }

    override fun getPageData(): PageData? {
        return null
    }


    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment reaches the started state.
     */
    val  requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                // Relies on audioRecorder being set in onViewCreated; lateinit throws if read
                // first.
                audioRecorder.startRecording()
            } else {
                Toast.makeText(requireContext(), "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }

}
