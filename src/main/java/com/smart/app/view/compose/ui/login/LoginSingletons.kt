/*
 * Supplies two text composables for the login screen: an underlined, centered register link in the
 * theme color and a padded, grey forgot password label. Both are created once as object properties
 * and passed along as content. The register link takes RowScope as its receiver, so it can only be
 * invoked where a RowScope is in scope.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.app.R

/**
 * LoginKt 中的 composable lambda 单例。
 * Composable lambda singletons for LoginKt.
 */
object LoginSingletons {

    /**
     * The TextStyle sets only color and size, while underline and centering are passed as separate
     * Text parameters that Text applies over that style.
     */
    internal val registerLink: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.android_login_btn_register),
            style = TextStyle(
                color = colorResource(id = R.color.color_theme),
                fontSize = 14.sp,
            ),
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Unlike the register link, this needs no receiver, and its 8 dp padding widens the area
     * around the 14 sp label.
     */
    internal val forgetPasswordText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.login_forget_password),
            modifier = Modifier.padding(8.dp),
            style = TextStyle(
                color = colorResource(id = R.color.color_82878d),
                fontSize = 14.sp,
            ),
        )
    }
}
