/*
 * Draws a 48dp top bar with a centered title and an optional clickable icon on each side. Each
 * icon sits in a fixed 28dp box that stays in the row even when that icon is null, so the title
 * keeps the same center. Each click callback is attached only to its image, so it fires only when
 * that icon is shown.
 */
package com.smart.app.view.compose.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * leftIcon and rightIcon are drawable resource ids handed to painterResource.
 */
@Composable
fun AppBar(
    title: String,
    leftIcon: Int? = null,
    rightIcon: Int? = null,
    onLeftClick: () -> Unit = { },
    onRightClick: () -> Unit = {}
) {
    TopAppBar(modifier = Modifier.height(48.dp),
        backgroundColor = colorResource(com.smart.app.R.color.color_f2f5fa)) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(10.dp))

            // The box keeps its 28dp size when leftIcon is null, which balances the right box so
            // the title stays centered.
            Box(modifier = Modifier.size(28.dp)) {
                if (null != leftIcon) {
                    Image(
                        painter = painterResource(id = leftIcon),
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onLeftClick)
                    )
                }
            }

            // weight(1f) gives the title all width left after the two 10dp spacers and two 28dp
            // boxes; a 360dp bar leaves 284dp.
            Text(text = title, modifier = Modifier.weight(1f),
                color = colorResource(com.smart.app.R.color.color_2C3335),
                fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Center
            )

            // With no rightIcon this box is empty, so taps here do nothing.
            Box(modifier = Modifier.size(28.dp)) {
                if (null != rightIcon) {
                    Image(
                        painter = painterResource(id = rightIcon),
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onRightClick)
                    )
                }
            }
            // Matches the leading spacer, so each side reserves 38dp in all.
            Spacer(modifier = Modifier.width(10.dp))
        }
    }
}
