/*
 * Draws a one-line hint for the registration flow: a small grey underlined text followed by an
 * icon, side by side. It takes no parameters and holds no state. The text, colour and icon all
 * come from app resources, so changing them means editing those resources. Since it accepts no
 * modifier, callers position it by wrapping it.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun NoCodeReceivedRow() {
    // Text and icon are centred vertically against each other.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The underline is styling only; this row sets no click handler. 6dp padding on all sides
        // also spaces the text from the icon.
        Text(
            text = stringResource(id = R.string.register_nocode_received),
            modifier = Modifier
                .padding(6.dp),
            color = colorResource(id = R.color.color_aeb3b8),
            fontSize = 12.sp,
            textDecoration = TextDecoration.Underline
        )
        // The icon keeps its resource's own size, so the row is as wide as the padded text plus
        // this image.
        Image(
            painter = painterResource(id = R.mipmap.login_doubt),
            contentDescription = ""
        )
    }
}
