/*
 * Draws a small 10sp account label in the color_aeb3b8 resource color at regular weight; unlike
 * the focus variant it ignores focus and always shows the label.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.smart.app.R

@Composable
fun StateEditTextAccountLabel(label: String) {
    Text(
        text = label,
        color = colorResource(id = R.color.color_aeb3b8),
        fontSize = 10.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.SansSerif
    )
}
