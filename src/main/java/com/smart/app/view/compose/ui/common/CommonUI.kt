/*
 * Shared Compose pieces for the app's screens: two snackbars launched from LaunchedEffect on a
 * ScaffoldState's host, a search field that restyles itself on focus, a TextView wrapped through
 * AndroidView to render HTML, and a shadow modifier. CustomShadow chooses by API level between
 * drawColoredShadow, which paints a blurred shadow layer under a transparent rounded rectangle,
 * and the built-in shadow modifier. The snackbars read their strings during composition and show
 * them in a coroutine, so a caller controls them only by whether it composes them.
 */
package com.smart.app.view.compose.ui.common

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.smart.app.R

/**
 * Shows an indefinite no-network snackbar whose action opens the Wi-Fi settings; the caller passes
 * the current network state on each recomposition.
 */
@Composable
fun ShowNetSnackBar(
    haveNet: Boolean,
    scaffoldState: ScaffoldState,
    performAction: () -> Unit = {},
) {
    // Returning before the effect means that once haveNet turns true, the LaunchedEffect leaves
    // composition and its coroutine is cancelled, which also dismisses the pending snackbar.
    if (haveNet) return
    // String resources and the context are read here, in composition, because stringResource and
    // LocalContext cannot be called inside the effect's coroutine.
    val message = stringResource(id = R.string.network_disable_check_now)
    val actionMessage = stringResource(id = R.string.common_go_setting)
    val context = LocalContext.current
    // Keyed on the host state, the effect does not restart on recomposition, so one Indefinite
    // snackbar stays until its action is pressed or it is dismissed.
    LaunchedEffect(scaffoldState.snackbarHostState) {
        val result = scaffoldState.snackbarHostState.showSnackbar(
            message = message,
            actionLabel = actionMessage,
            duration = SnackbarDuration.Indefinite
        )
        when (result) {
            SnackbarResult.ActionPerformed -> {
                // The caller's callback runs before the Wi-Fi settings screen is opened.
                performAction()
                //open network settings
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                context.startActivity(intent)
            }
            SnackbarResult.Dismissed -> {
            }
        }
    }
}

/**
 * Shows one long snackbar with an acknowledge action and calls performAction only when that action
 * is pressed.
 */
@Composable
fun ShowSnackBar(
    message: String,
    scaffoldState: ScaffoldState,
    performAction: () -> Unit,
) {
    val actionLabel = stringResource(id = R.string.common_i_know)
    // Keyed on the host state, so recomposing with a new message does not show another snackbar.
    LaunchedEffect(scaffoldState.snackbarHostState) {
        val result = scaffoldState.snackbarHostState.showSnackbar(
            message = message,
            actionLabel = actionLabel,
            duration = SnackbarDuration.Long
        )
        // A timeout or a swipe gives Dismissed, which does nothing.
        when (result) {
            SnackbarResult.ActionPerformed -> performAction()
            SnackbarResult.Dismissed -> {
            }
        }
    }
}

/**
 * Rounded search field: shows a themed border and white background while focused,
 * and a placeholder text while the value is empty.
 */
@Composable
fun BasicEditText(
    value: String,
    onNameChange: (String) -> Unit,
    modifier: Modifier
) {
    // The border stays transparent until focus arrives, so the unfocused field shows no border
    // line.
    var borderColor by remember { mutableStateOf(Color.Transparent) }

    val defaultBkColor = colorResource(id = R.color.color_f1f4f5)
    // The resource color is read only on first composition, and remember keeps the focus-driven
    // colors across recompositions.
    var bkColor by remember {
        mutableStateOf(defaultBkColor)
    }

    val color_theme = colorResource(id = R.color.color_theme)

    // Modifier order matters: the background and border cover the full 54dp height, and the
    // padding after them insets only the text, which leaves it 26dp of height.
    BasicTextField(
        modifier = modifier
            .background(bkColor, CircleShape)
            .onFocusChanged {
                if (it.isFocused) {
                    borderColor = color_theme
                    bkColor = Color.White
                } else {
                    bkColor = defaultBkColor
                    borderColor = Color.Transparent
                }

            }
            .border(
                1.dp,
                borderColor,
                CircleShape
            )
            .height(54.dp)
            .padding(horizontal = 24.dp, vertical = 14.dp),
        value = value,
        onValueChange = onNameChange,


        decorationBox = { innerTextField ->
            when (value.isEmpty()) {
                // The placeholder is composed under innerTextField and vanishes as soon as value
                // has a character.
                true -> {
                    // CenterStart centres the placeholder vertically at the start edge of the
                    // padded area.
                    Box(contentAlignment = Alignment.CenterStart) {
                        Text(
                            text = stringResource(id = R.string.common_search),
                            color = colorResource(id = R.color.color_aeb3b8)
                        )
                    }
                }
                false -> {}
            }
            innerTextField()
        }

    )
}

/**
 * Renders an HTML string in a platform TextView, in compact mode, with the given colour resource
 * and size.
 */
@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    textSize: Dp,
    @ColorRes textColor: Int
) {
    // The factory runs once, so color and size are fixed at creation, while update re-parses the
    // HTML whenever text changes.
    AndroidView(factory = { context ->
        TextView(context).apply {
            // textColor is a resource id resolved here, not a colour value.
            setTextColor(context.resources.getColor(textColor))
            // setTextSize(float) reads its value as sp, so 14.dp is shown as 14sp.
            setTextSize(textSize.value)
        }
    }, modifier = modifier, update = {
        it.text =
            HtmlCompat.fromHtml(
                text,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
    })
}


/**
 * Composable because it reads a colour resource. With enabled false or an API below 23, the
 * modifier comes back unchanged; shape is used only on API 23 to 27, and alpha only from API 28.
 */
@Composable
fun Modifier.CustomShadow(
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    alpha: Float = 0.32f
): Modifier {
    val realModifier = if (enabled) {
        // From API 28 a shadow layer also renders for shapes on a hardware-accelerated canvas,
        // which the colored shadow relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val bgColor = colorResource(id = R.color.color_B1BACF)
            // roundedRect defaults to true, so corners are half the height and the 25.dp radius is
            // not used.
            drawColoredShadow(bgColor, alpha, 25.dp, 20.dp, 0.dp, 0.dp)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Elevation 2dp with clip false, so the content is not cut to the shape.
            shadow(2.dp, shape, false)
        } else {
            this
        }

    } else {
        this
    }
    return realModifier
}

/**
 * Draws, behind the content, a rounded rectangle whose only visible part is its shadow layer; the
 * blur reaches up to shadowRadius past the bounds and shows only where the parent does not clip.
 */
fun Modifier.drawColoredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    roundedRect: Boolean = true
) = this.drawBehind {
    val transparentColor = color.copy(alpha = 0.0f).toArgb()
    // With alpha 0.32 the shadow is the given color at 32% opacity.
    val shadowColor = color.copy(alpha = alpha).toArgb()
    drawIntoCanvas {
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        // The shape's own fill is fully transparent, so only the blurred shadow is visible.
        frameworkPaint.color = transparentColor
        frameworkPaint.setShadowLayer(
            shadowRadius.toPx(),
            offsetX.toPx(),
            offsetY.toPx(),
            shadowColor
        )
        // With roundedRect, a 48px-high shape gets 24px corners and becomes a pill; otherwise
        // borderRadius sets the corners.
        it.drawRoundRect(
            left = 0f,
            top = 0f,
            right = this.size.width,
            bottom = this.size.height,
            radiusX = if (roundedRect) size.height / 2 else borderRadius.toPx(),
            radiusY = if (roundedRect) size.height / 2 else borderRadius.toPx(),
            paint = paint
        )
    }
}
