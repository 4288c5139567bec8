/*
 * Declares a password check as an object of function type () -> Boolean.
 */
package com.smart.app.view.compose.ui.login

object RegisterPagePasswordCheckPasses: () -> Boolean {
    /**
     * Always true; as an object, every caller shares one instance.
     */
    override fun invoke(): Boolean {
        return true
    }
}
