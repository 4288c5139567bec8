/*
 * A singleton check function, passable directly wherever a () -> Boolean parameter is expected.
 */
package com.smart.app.view.compose.ui.login

object RegisterAccountCheckPasses: () -> Boolean {
    /**
     * Takes no input and always returns true, with no side effects.
     */
    override fun invoke(): Boolean {
        return true
    }
}
