/*
 * Renders a button label as centered white 16sp text at medium weight in sans-serif; it holds no
 * state and only styles the string the caller passes in.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
fun CommitButtonText(label: String) {
    // Weight and family go through a TextStyle, while color and size are direct parameters, which
    // take precedence over any style value.
    Text(
        text = label,  // 按钮文字
        color = Color.White,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily.SansSerif
        )
    )
}
