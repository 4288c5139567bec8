/*
 * Wraps a FocusManager as an (Offset) -> Unit, so it can be handed directly to a tap callback such
 * as detectTapGestures' onTap.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

class RegisterTapClearsFocus(
    private val focusManager: FocusManager,
): (Offset) -> Unit {
    /**
     * The offset is ignored; any position clears focus from whichever element holds it.
     */
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
    }

}
