package com.smart.app.view.compose.ui.login

object RegisterKtRegisterPage3: () -> Boolean {
    /**
     * Stateless; every invocation yields true, whatever the surrounding conditions.
     */
    override fun invoke(): Boolean {
        return true
    }
}
