/*
 * Hilt-enabled screen whose entire UI is the ChatBox composable, set as its Compose content when
 * created.
 */
package com.brarefen.world.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class ChatActivity : Hilt_ChatActivity() {
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContent{
            ChatBox()
        }
    }
}
