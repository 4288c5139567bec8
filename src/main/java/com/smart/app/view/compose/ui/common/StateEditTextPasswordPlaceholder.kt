/*
 * A small 10sp password hint that does not depend on focus: an empty label is replaced by the
 * login_placeholder_password string resource, and any other label is shown as given.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun StateEditTextPasswordPlaceholder(label: String) {
    Text(
        text = if (label.isEmpty()) {
            stringResource(id = R.string.login_placeholder_password)
        } else label,
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 10.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.SansSerif
    )
}
