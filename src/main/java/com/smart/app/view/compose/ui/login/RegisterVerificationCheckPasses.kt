/*
 * Verification check object of type () -> Boolean; its invoke is called like a lambda.
 */
package com.smart.app.view.compose.ui.login

object RegisterVerificationCheckPasses: () -> Boolean {
    /**
     * Stateless: every call returns true regardless of any screen state.
     */
    override fun invoke(): Boolean {
        return true
    }
}
