/*
 * Shows the verification-code field's hint from the register_placeholder_code string resource and
 * blanks it while isFocus is true. The text comes only from resources, so callers pass just the
 * shared focus state.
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
fun StateEditTextVerificationLabel(isFocus: MutableState<Boolean>) {
    Text(
        text = if (isFocus.value) {
            ""
        } else {
            stringResource(id = R.string.register_placeholder_code)
        },
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.SansSerif
    )
}
