/*
 * An object implementing () -> Boolean, so callers can pass it just like a lambda.
 */
package com.smart.app.view.compose.ui.login

object RegisterPageVerificationCheckPasses: () -> Boolean {
    /**
     * Stateless; every invocation yields true, whatever the surrounding conditions.
     */
    override fun invoke(): Boolean {
        return true
    }
}
