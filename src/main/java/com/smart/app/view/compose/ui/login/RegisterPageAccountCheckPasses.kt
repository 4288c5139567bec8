/*
 * One shared object implementing () -> Boolean, so it fits any check-function parameter.
 */
package com.smart.app.view.compose.ui.login

object RegisterPageAccountCheckPasses: () -> Boolean {
    /**
     * Always returns true; it reads and changes no state.
     */
    override fun invoke(): Boolean {
        return true
    }
}
