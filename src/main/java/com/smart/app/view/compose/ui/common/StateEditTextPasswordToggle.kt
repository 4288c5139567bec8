/*
 * Draws an eye icon that flips a caller-owned visibility flag when tapped. The icon follows the
 * flag, so the owning field and this toggle share one MutableState.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.smart.app.R

@Composable
fun StateEditTextPasswordToggle(showPassword: MutableState<Boolean>) {
    val painter =
        painterResource(id = if (showPassword.value) R.mipmap.login_eye_on else R.mipmap.login_eye_off)

    val contentDescription = "show_hide_password"
    // Toggles password visibility
    val onEyesClick: () -> Unit = remember(showPassword) { { showPassword.value = !showPassword.value } }
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = Modifier
            .clickable(onClick = onEyesClick)
    )
}
