/*
 * Password check typed as () -> Boolean, passable directly to any parameter of that type.
 */
package com.smart.app.view.compose.ui.login

object RegisterPasswordCheckPasses: () -> Boolean {
    /**
     * Always true; as an object, every caller shares one instance.
     */
    override fun invoke(): Boolean {
        return true
    }
}
