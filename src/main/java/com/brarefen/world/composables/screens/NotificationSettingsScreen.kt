/*
 * Shows the notification settings screen: an app bar, then two On/Off chip groups, one for
 * messages and one for new stories. Each group's choice lives in its own string state saved with
 * rememberSaveable, so it survives recreation of the screen. The view model is passed only to
 * AppBar, so a choice made here stays in this screen's state.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.ChipsList
import com.brarefen.world.models.Tags
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun NotificationSettingsScreen(modifier: Modifier, mainViewModel: MainViewModel) {
    // Starts empty, which matches neither the "On" nor the "Off" value used for the chips.
    var msgState by rememberSaveable { mutableStateOf("") }
    var storiesState by rememberSaveable { mutableStateOf("") }
    Column(modifier = modifier) {
        AppBar(
            modifier = Modifier.fillMaxWidth(),
            title = "Notification Settings",
            mainViewModel = mainViewModel,
            textStyle = MaterialTheme.typography.displaySmall,
        )

        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // Both groups share this one list; only the state each group reads and writes differs.
            val chips = listOf(Tags("On", "On"), Tags("Off", "Off"))
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Messages",
                style = MaterialTheme.typography.titleSmall,
            )
            // A tap stores the chip's name, and the next recomposition passes that name back as
            // the only entry in defaultSelectedIds. A null name is stored as an empty string.
            ChipsList(
                data = chips,
                defaultSelectedIds = listOf(msgState),
                contentPadding = PaddingValues(vertical = 8.dp),
                onClick = { msgState = it.name ?: "" },
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "New Stories & other updates",
                style = MaterialTheme.typography.titleSmall,
            )
            // Works the same way as the messages group, but reads and writes storiesState.
            ChipsList(
                data = chips,
                defaultSelectedIds = listOf(storiesState),
                contentPadding = PaddingValues(vertical = 8.dp),
                onClick = { storiesState = it.name ?: "" },
            )
        }
    }
}
