package com.smart.app.view.compose.ui.login

object RegisterKtRegisterPage2: () -> Boolean {
    /**
     * Always returns true; it reads and changes no state.
     */
    override fun invoke(): Boolean {
        return true
    }
}
