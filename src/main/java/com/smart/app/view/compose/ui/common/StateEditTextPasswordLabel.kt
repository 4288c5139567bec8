/*
 * Shows the password field's hint in the color_aeb3b8 resource color at 14sp. It is hidden while
 * focused, and otherwise falls back to the login_placeholder_password string when the caller
 * passes empty text.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun StateEditTextPasswordLabel(text: String, isFocus: MutableState<Boolean>) {
    Text(
        text = if (isFocus.value) {
            ""
        } else {
            // Only the empty string triggers the fallback; blank text such as " " is shown as is.
            if (text.isEmpty()) {
                stringResource(id = R.string.login_placeholder_password)
            } else {
                text
            }
        },
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.SansSerif
    )
}
