/*
 * Page scaffolds for Compose screens. Each one builds a Scaffold over a remembered ScaffoldState,
 * paints the color_f2f5fa background and hands that state to its content. Page adds the AppBar and
 * runs backPress on its left icon. The full-screen variant can raise a snackbar from plain text.
 * The status-bar variant tints the system bar, then delegates to the full-screen page with no
 * snackbar.
 */
package com.smart.app.view.compose.ui.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.app.R
import com.smart.app.view.compose.ui.common.ShowSnackBar

/**
 * A page with the app bar: the title in the middle and the back arrow on the left. The content
 * gets the page's scaffold state, so it can show its snackbars there.
 */
@Composable
fun Page(
    title: String,
    backPress: () -> Unit = {},
    content: @Composable (ScaffoldState) -> Unit
) {
    // rememberScaffoldState keeps the same state across recompositions, so a snackbar shown
    // through it is not lost when the page redraws.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { AppBar(title = title, leftIcon = R.mipmap.icu_return, onLeftClick = backPress) },
        backgroundColor = colorResource(R.color.color_f2f5fa)
    ) { padding ->
        Box(Modifier.fillMaxSize().then(Modifier.padding(padding))) {
            // The content goes inside the Scaffold's padding, so it starts below the app bar
            // instead of under it. The Box lets the content's children overlap, unlike the Column
            // of the full-screen page.
            content(scaffoldState)
        }
    }
}

/**
 * A page without app bar over the whole screen. A non-empty snackBarText shows as a snackbar;
 * snackBarDismiss runs when the user closes it.
 */
@Composable
fun PageWithoutAppBarFullScreen(
    snackBarText: String = "",
    snackBarDismiss: () -> Unit = {},
    content: @Composable (ScaffoldState) -> Unit
) {
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = colorResource(R.color.color_f2f5fa)
    ) { padding ->
        if (snackBarText.isNotEmpty()) {
            // This runs only for non-empty text. The default empty string therefore never shows a
            // snackbar, and a caller stops it by passing empty text again.
            ShowSnackBar(snackBarText, scaffoldState, snackBarDismiss)
        }
        Column(Modifier.fillMaxSize().then(Modifier.padding(padding))) {
            // The content's children stack vertically in a Column that fills the screen inside the
            // Scaffold's padding.
            content(scaffoldState)
        }
    }
}

/** The same page, drawn below a transparent status bar with dark icons. */
@Composable
fun PageWithoutAppBarStatusBarFullScreen(content: @Composable (ScaffoldState) -> Unit) {
    // This is set on every composition of this page. Because no snackBarText is passed on to the
    // full-screen page, this variant never shows a text snackbar.
    rememberSystemUiController().setStatusBarColor(Color.Transparent, darkIcons = true)
    PageWithoutAppBarFullScreen(content = content)
}
