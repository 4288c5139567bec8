/*
 * Shows an account field's hint that disappears while the field has focus. It reads isFocus on
 * each recomposition, so the owning field's writes to that shared state update the label.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun StateEditTextAccountFocusLabel(label: String, isFocus: MutableState<Boolean> ) {
    // For example, isFocus true gives "", and false gives label unchanged.
    Text(
        text = if (isFocus.value) {
            ""
        } else label,
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.SansSerif
    )
}
