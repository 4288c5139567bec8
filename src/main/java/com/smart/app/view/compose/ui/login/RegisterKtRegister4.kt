package com.smart.app.view.compose.ui.login

object RegisterKtRegister4: () -> Boolean {
    /**
     * Stateless: every call returns true regardless of any screen state.
     */
    override fun invoke(): Boolean {
        return true
    }
}
