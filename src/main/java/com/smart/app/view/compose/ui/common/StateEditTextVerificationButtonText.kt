/*
 * Renders the get-code button's text: the caller's tip, or the register_btn_get_code string when
 * the tip is empty. Its color reflects whether the button is enabled.
 */
package com.smart.app.view.compose.ui.common

import android.text.TextUtils
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun StateEditTextVerificationButtonText(
    verificationTip: String, verificationEnable: Boolean
) {
    Text(
        text = if (TextUtils.isEmpty(verificationTip)) {
            stringResource(id = R.string.register_btn_get_code)
        } else {
            verificationTip
        },
        modifier = Modifier.padding(8.dp),
        color = colorResource(id = if (verificationEnable) R.color.color_theme else R.color.color_aeb3b8),
        fontSize = 14.sp
    )
}
