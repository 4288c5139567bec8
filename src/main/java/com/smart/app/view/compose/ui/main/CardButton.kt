package com.smart.app.view.compose.ui.main

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * One button of a home card: its icon and description, its background while enabled, its
 * horizontal padding, whether it takes taps, whether its device is online, and its action.
 */
class CardButton(
    val imageId: Int,
    val desc: String,
    val backColor: Color,
    val horizontalSize: Dp,
    val enable: Boolean,
    val online: Boolean,
    val onclick: () -> Unit
)
