/*
 * Holds each reset-password field, its input state and its error tip as LiveData that the screen
 * observes and writes. Two initial values read strings through BaseApplication.getAppContext(), so
 * the model must be created after the Application's onCreate.
 */
package com.smart.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.smart.app.R
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.common.base.BaseApplication

/** The reset and change password form: account, code and new password, with states and tips. */
class ForgetPasswordViewModel : ViewModel() {
    var snackbar = MutableLiveData("")
    var netChange = MutableLiveData(true)
    var account = MutableLiveData("")
    var accountInputState = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var password = MutableLiveData("")
    var passwordInputState = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var passwordErrorTip = MutableLiveData("")
    var verification = MutableLiveData("")
    var verificationInputState = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var verificationErrorTip = MutableLiveData("")
    var verificationCountDown = MutableLiveData(BaseApplication.getAppContext().getString(R.string.register_btn_get_code))
    var verificationButtonEnable = MutableLiveData(true)
    var needShowVerificationTip = MutableLiveData(false)
    var verificationGetTimes = MutableLiveData(0)
    var verificationSendAccount = MutableLiveData("")

    fun countGetVerificationTimes() {
        // A null count counts as 0, so the first call stores 1.
        verificationGetTimes.value = (verificationGetTimes.value ?: 0) + 1
    }

    fun resetSnacker() {
        // An empty string means no snackbar is pending.
        snackbar.value = ""
    }
}
