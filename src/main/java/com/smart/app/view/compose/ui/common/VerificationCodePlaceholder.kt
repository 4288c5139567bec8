/*
 * Renders a fixed grey hint string from resources, smaller than the grey hint of the no-code row.
 * It takes no parameters and holds no state, so every call site gets the same text and style.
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
fun VerificationCodePlaceholder() {
    // Fixed 10sp, weight 400, sans-serif; no modifier parameter, so callers wrap it for layout.
    Text(
        text = stringResource(id = R.string.register_placeholder_code),
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 10.sp,
        fontWeight = FontWeight(400),
        fontFamily = FontFamily.SansSerif
    )
}
