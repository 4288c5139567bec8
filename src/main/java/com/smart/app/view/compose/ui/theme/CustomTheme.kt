/*
 * Wraps content in MaterialTheme with color_theme as primary, primaryVariant and secondary. Every
 * other colour keeps its lightColors default. The resource is read during composition, so the
 * theme follows resource configuration changes.
 */
package com.smart.app.view.compose.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.smart.app.R

/** The app's Material theme: the theme colour as primary and secondary colour, on a light page. */
@Composable
fun CustomTheme(content: @Composable () -> Unit) {
    val theme = colorResource(R.color.color_theme)
    MaterialTheme(
        colors = lightColors(primary = theme, primaryVariant = theme, secondary = theme),
        content = content
    )
}
