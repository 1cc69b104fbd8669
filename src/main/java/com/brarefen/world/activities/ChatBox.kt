/*
 * A one-row message composer. The draft lives in saveable state, and the relationship id comes
 * from the hosting activity's intent. Send hands both to ChatViewModel.sendMessage and then
 * empties the field.
 */
package com.brarefen.world.activities

import android.app.Activity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.brarefen.world.R
import com.brarefen.world.viewModels.ChatViewModel

/**
 * Message box of ChatActivity: sends the typed text to the relationship the activity was opened for.
 */
@Composable
fun ChatBox(chatViewModel: ChatViewModel = hiltViewModel()) {
    // This is null when the context is not an Activity or the "relationshipId" extra is absent.
    // Either case keeps the send button disabled.
    val relationshipId = (LocalContext.current as? Activity)?.intent?.getStringExtra("relationshipId")
    // rememberSaveable keeps the draft across activity recreation, which plain remember would
    // lose.
    var message by rememberSaveable { mutableStateOf("") }
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = message,
            onValueChange = { message = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text(stringResource(R.string.type_message)) }
        )
        // The field is cleared after sendMessage has received the text. enabled blocks a blank
        // draft such as spaces only, and a missing id.
        IconButton(onClick = {
            chatViewModel.sendMessage(relationshipId, message)
            message = ""
        }, enabled = !relationshipId.isNullOrBlank() && message.isNotBlank()) {
            Icon(painter = painterResource(R.drawable.ic_arrow_forward), contentDescription = stringResource(R.string.send))
        }
    }
}
