/*
 * Builds a device settings screen from callbacks: SettingPage stacks SettingRow entries inside the
 * app theme and page frame, and a tapped row calls the callback it was handed. Which rows appear
 * depends on isOwner and type. Rows share no state, and the page changes no device itself. Back
 * finishes the hosting activity.
 */
package com.smart.app.view.compose.ui.device

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.app.R
import com.smart.app.view.compose.ui.theme.CustomTheme
import com.smart.app.view.compose.ui.theme.Page

/**
 * A device's settings: its name (rename), details, sharing, for the clock its time and alarm
 * sound names, and deletion. Renaming and sharing are the owner's: a device shared with the user
 * shows neither. timingCount has no row.
 */
@Composable
fun SettingPage(
    deviceName: String,
    rename: () -> Unit,
    info: () -> Unit,
    share: () -> Unit,
    delete: () -> Unit,
    timingCount: () -> Unit,
    timeSetting: () -> Unit = {},
    audioName: () -> Unit = {},
    isOwner: Boolean,
    type: SettingPageType = SettingPageType.PURIFIER
) {
    // The safe cast gives null when the context is not an Activity, and back then does nothing
    // instead of throwing.
    val activity = LocalContext.current as? Activity
    CustomTheme {
        Page(title = stringResource(R.string.device_title_information), backPress = { activity?.finish() }) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Only this row shows a value; passing null for non-owners keeps the name visible
                // but not tappable.
                SettingRow(stringResource(R.string.device_name), deviceName, if (isOwner) rename else null)
                SettingRow(stringResource(R.string.device_details), "", info)
                if (isOwner) {
                    SettingRow(stringResource(R.string.device_share), "", share)
                }
                if (type == SettingPageType.CLOCK) {
                    SettingRow(stringResource(R.string.device_time_setting), "", timeSetting)
                    SettingRow(stringResource(R.string.device_audio_name), "", audioName)
                }
                SettingRow(stringResource(R.string.device_delete), "", delete)
            }
        }
    }
}

/** A row with its label and value; it takes taps only with an action. */
@Composable
private fun SettingRow(label: String, value: String, action: (() -> Unit)?) {
    // clickable is added only when there is an action, so a row without one gives no tap feedback.
    val modifier = if (action == null) Modifier else Modifier.clickable { action() }
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp)) {
        // weight(1f) gives the label all the width the value leaves, which pushes the value to the
        // row's end.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = TextStyle(color = colorResource(R.color.color_2C3335), fontSize = 16.sp)
        )
        Text(text = value, style = TextStyle(color = colorResource(R.color.text_gray), fontSize = 14.sp))
    }
    // Every row draws its own divider below it, including the last one.
    Divider(color = colorResource(R.color.color_f1f4f5))
}
