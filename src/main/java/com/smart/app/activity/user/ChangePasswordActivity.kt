/*
 * Runs the change-password screen for the logged-in user: a verification code is sent to the saved
 * phone or e-mail account, and the new password is submitted with it. The Compose page reads its
 * state from ForgetPasswordViewModel and calls back into this activity to request a code, validate
 * input, reset, or open the "code not received" dialog. Requests go through ResetPasswordWrapper,
 * which has this activity registered as its ResetListener; the callbacks below write the results
 * back into the ViewModel. A network-status event, onResume and a WeakHandler keep the ViewModel's
 * netChange flag current, and a successful reset sends the user back to login.
 */
package com.smart.app.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BaseToolbarActivity
import com.smart.app.BuildConfig
import com.smart.app.R
import com.smart.app.SmartApp
import com.smart.app.activity.account.LoginActivity
import com.smart.app.login.UserSave
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.view.ConfirmDialog
import com.smart.app.view.ConfirmDialogLogOut
import com.smart.app.view.VerificationTipDialog
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.login.ResetPasswordPage
import com.smart.app.viewmodel.ForgetPasswordViewModel
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.config.DataHolder
import com.smart.common.login.vantop.User
import com.smart.common.net.NetHelper
import com.smart.common.net.ResultCode
import com.smart.common.reset.ResetListener
import com.smart.common.reset.ResetPasswordWrapper
import com.smart.common.utils.LanguageUtils
import com.smart.common.utils.LogUtil
import com.smart.common.utils.RegexUtil
import com.smart.common.utils.SharedPreferencesUtil
import com.smart.common.utils.ToastUtil
import com.smart.common.utils.Utils
import com.smart.common.utils.WeakHandler
import com.smart.tracker.SmartTracker
import com.tuya.smart.home.sdk.TuyaHomeSdk

class ChangePasswordActivity : BaseToolbarActivity(), ResetListener {

    /**
     * Appended to the DataHolder key that initView reads for the countdown start time, and passed
     * with each code request, so changing it changes which stored time is found.
     */
    val tag: String = "chage"
    /**
     * Loaded in initData and dereferenced with !! there and in the code and feedback paths, so the
     * screen requires a saved "user" bean.
     */
    private var user: User? = null
    lateinit var wrapper: ResetPasswordWrapper
    lateinit var forgetPasswordViewModel:ForgetPasswordViewModel
    lateinit var resultCode: ResultCode
    /**
     * Message 1 sets netChange back to false. Offline paths set it true and send that message 200
     * ms later, so the offline flag is only a short pulse.
     */
    var  weakHandler: WeakHandler? = null

    /**
     * The ViewModel must exist before initData writes to it, and initData must run before
     * initView, because initView calls the lateinit wrapper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forgetPasswordViewModel= ViewModelProvider(this)[ForgetPasswordViewModel::class.java]
        initData()
        initView()
    }

    fun initView() {
        setContent {
            ResetPasswordPage(forgetPasswordViewModel,{
                finish()
            },{
                getVerificationCode()
            },{
                resetPassword()
            },{
                checkVerification()
            },{
                checkPassword()
            },{
              showVerificationNotReceiveDialog()
            })
        }
        // Resume a verification countdown that started less than a minute ago
        val countTime = DataHolder.getInstance().getLong("verification_count_timepasswd" + this.tag)
        // Example: a countdown started 20 s ago gives 60000 - 20000 = 40000 ms, so
        // continueVerification(40) resumes with 40 seconds left. One started 70 s ago gives
        // -10000, and nothing resumes.
        val verificationInterval = 60 * 1000 - (System.currentTimeMillis() - countTime)
        if (verificationInterval > 0) {
            val account = DataHolder.getInstance().getString("verification_accountpasswd", "")
            if (account.isNotEmpty()) {
                // The stored account replaces the one initData took from the user bean, so the
                // resumed countdown matches the account it was started for.
                forgetPasswordViewModel.account.value = account!!
                wrapper.continueVerification((verificationInterval / 1000.0F).toInt())
            }
        }
    }

    fun initData() {
        weakHandler = WeakHandler(Handler.Callback {
            if(it.what == 1){
                forgetPasswordViewModel.netChange.value = false
            }
            true
        })
        resultCode = ResultCode(this)
        wrapper = ResetPasswordWrapper(this)
        wrapper.setResetListener(this)
        // userSave is only read as a fallback source of the country code when the user bean has
        // none.
        userSave = SharedPreferencesUtil.getBean(this, "save_user", UserSave::class.java)
        user = SharedPreferencesUtil.getBean(this, "user", User::class.java)
        // The phone is preferred, and the e-mail is used only when the phone is null. An empty
        // phone string is kept as the account.
        var account = user!!.user_phone
        if (account == null) {
            account = user!!.user_email
        }
        forgetPasswordViewModel.account.value = account
        // The value is cleared first and the text is set 200 ms later, so the snackbar value still
        // changes when two results carry the same text.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java)
            .observe(this) { liveDataMsgEvent ->
                if (liveDataMsgEvent.key == "one_step_feedback_result") {
                    val isSucceed = liveDataMsgEvent.getValueWithType<Boolean>()
                    forgetPasswordViewModel.snackbar.value = ""
                    weakHandler?.postDelayed({
                        forgetPasswordViewModel.snackbar.value =
                            if (isSucceed) resources.getString(R.string.feedback_toast_success)
                            else resources.getString(R.string.feedback_failed_retry)
                    }, 200)
                }
            }
        // The event's own value is only logged. Connectivity is checked again here, and that
        // result is what reaches the ViewModel.
        val netChangeObserver = Observer<kotlin.Boolean?> { networkEnabled->
            val newNetStatus = RegexUtil.isnetwork(this@ChangePasswordActivity)
            LogUtil.logggerE("ConnectivityManager", "received net status change ,and value is "
                        + networkEnabled + ",check result is " + newNetStatus
            )
            forgetPasswordViewModel!!.netChange.value = newNetStatus
        }
        LiveEventBus.get("network_status_has_changed", Boolean::class.java)
            .observe(this, netChangeObserver)
    }


    private var userSave: UserSave? = null


    /**
     * Returns false at the first failure and marks the field with an error. An empty code shows
     * the placeholder tip, and a code that fails the format or four-length check shows the format
     * tip. Both also hide the verification tip. Success leaves the input state untouched, so
     * resetPassword clears it beforehand.
     */
    private fun checkVerification():Boolean{
        val verification = forgetPasswordViewModel.verification.value!!
        if (verification.isEmpty()) {
            this.forgetPasswordViewModel!!.verificationInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.verificationErrorTip.value = resources.getString(R.string.register_placeholder_code)
            this.forgetPasswordViewModel!!.needShowVerificationTip.value = false
            return false
        } else if (!RegexUtil.isVerification(verification) || !RegexUtil.isStringLengthFour(verification)) {
            this.forgetPasswordViewModel!!.verificationInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.verificationErrorTip.value = resources.getString(R.string.common_code_placeholder)
            this.forgetPasswordViewModel!!.needShowVerificationTip.value = false
            return false
        }
        return true
    }


    /**
     * Checks run in order: empty, shorter than 6, longer than 20, then the pattern. Only the first
     * failure is shown, so "abc12" (length 5) reports the minimum-length tip even if the pattern
     * would also reject it.
     */
    private fun checkPassword():Boolean{
        val password = forgetPasswordViewModel.password.value!!
        if (password.isEmpty()) {
            this.forgetPasswordViewModel!!.passwordInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.passwordErrorTip.value = resources.getString(R.string.reset_placeholder_new_password)
            return false
        } else if (password.length < 6) {
            this.forgetPasswordViewModel!!.passwordInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.passwordErrorTip.value = resources.getString(R.string.register_password_min)
            return false
        } else if (password.length > 20) {
            this.forgetPasswordViewModel!!.passwordInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.passwordErrorTip.value = resources.getString(R.string.register_password_max)
            return false
        } else if (!RegexUtil.isPasswordRegex(password)) {
            this.forgetPasswordViewModel!!.passwordInputState.value = LoginCommonUI.InputState.ERROR
            this.forgetPasswordViewModel!!.passwordErrorTip.value = resources.getString(R.string.register_password_confirm)
            return false
        }
        return true
    }
    /**
     * When offline, no request is sent and only the offline pulse fires. Any loading indicator
     * already showing is hidden before a new one is shown, so only one is visible.
     */
    private fun getVerificationCode() {
        if (!RegexUtil.isnetwork(this)) {
            forgetPasswordViewModel!!.netChange.setValue(true)
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        val account = forgetPasswordViewModel.account.value
        if (ProgressUtil.isShowLoading()) ProgressUtil.hideLoading()
        ProgressUtil.showLoading(this, "")
        var country_code = user!!.getTuyaCountryCode()
        if (TextUtils.isEmpty(country_code)) {
            country_code = userSave!!.getUserPhoneCode()
        }
        // Example: a stored code "86" becomes "+86", and "+86" is left as is.
        if (!country_code!!.startsWith("+")) country_code = "+$country_code"
        val language = SharedPreferencesUtil.getString(this, "language", "")
        // 0 for an e-mail account, 1 for a phone account
        var accountType: Int
        // Anything Utils.isEmail rejects is sent as a phone account.
        accountType = if (Utils.isEmail(account)) 0 else  1
        // The request counter is bumped before the request, so failed sends are counted too.
        forgetPasswordViewModel!!.countGetVerificationTimes()
        wrapper.requestVerifyCode(account, country_code, language, accountType, tag)
    }
    /**
     * Both input states are reset to NORMAL before validation, so errors left from an earlier
     * attempt disappear. Password errors appear only once the code passes, and nothing is sent
     * until the user confirms the dialog.
     */
    private fun resetPassword() {
        val account = this.forgetPasswordViewModel!!.account.value
        val password = this.forgetPasswordViewModel!!.password.value
        val verification = this.forgetPasswordViewModel!!.verification.value
        LogUtil.logggerD("PasswordResetActivity1", "start reset password , account is %s", account)
        if (!RegexUtil.isnetwork(this)) {
            forgetPasswordViewModel!!.netChange.setValue(true)
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        forgetPasswordViewModel!!.verificationInputState.value = LoginCommonUI.InputState.NORMAL
        forgetPasswordViewModel!!.passwordInputState.value = LoginCommonUI.InputState.NORMAL
        if (!checkVerification()) {
            return
        }
        if (!checkPassword()) {
            return
        }
        showResetPasswordDialog(account!!, password!!, verification!!)
    }

    /**
     * The reset ends the current session: every activity is finished, the Tuya SDK is torn down,
     * and LoginActivity starts in a fresh task because of CLEAR_TASK | NEW_TASK.
     */
    override fun OnResetSuccess() {
        ProgressUtil.hideLoading()
        ToastUtil.showToast(this, getString(R.string.register_change_password_success_relogin))
        val intent = Intent(this, LoginActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        SmartApp.finishAllActivity()
        TuyaHomeSdk.onDestroy()
        startActivity(intent)
        ActivityUtils.overridePendingTransition(this, 0)
        finish()
    }

    /**
     * P020 and P021 put the server message under the code field. Any other code is shown as a
     * toast. In both cases the loading indicator is hidden.
     */
    override fun OnResetFailed(code: String?, msg: String?) {
        LogUtil.logggerD(TAG, "OnResetFailed code is %s, msg is %s", code, msg)
        if ("P020" == code || "P021" == code) {  //P020  verification code is incorrect
            forgetPasswordViewModel.verificationErrorTip.value = msg
            forgetPasswordViewModel!!.verificationInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel!!.needShowVerificationTip.value = false
        } else {
            ToastUtil.showToast(this, msg)
        }
        ProgressUtil.hideLoading()
    }

    /**
     * Disables the send button until OnCountFinish and switches the code field to show the "code
     * sent" tip.
     */
    override fun OnVerifyCodeSendSuccess() {
        ProgressUtil.hideLoading()
        forgetPasswordViewModel.verificationButtonEnable.value = false
        forgetPasswordViewModel!!.needShowVerificationTip.value = true
        forgetPasswordViewModel!!.verificationInputState.value = LoginCommonUI.InputState.VERIFICATION_TIP
    }

    override fun OnVerifyCodeSendFailed(code: String?, msg: String?) {
        ProgressUtil.hideLoading()
        ToastUtil.showToast(this, msg)
    }

    override fun OnCountDown(count: Int) {
        // Example: a count of 42 is shown as "42s".
        forgetPasswordViewModel!!.verificationCountDown.value = "${count}" + "s"
    }

    /**
     * Re-enables sending and replaces the countdown text with the resend label.
     */
    override fun OnCountFinish() {
        forgetPasswordViewModel!!.verificationButtonEnable.value = true
        forgetPasswordViewModel!!.verificationCountDown.value = getString(R.string.register_tip_code_resend)
    }


    /**
     * The dialog receives the account through its arguments. The two rating clicks only record
     * tracker events, while the feedback click also posts a report, but only when online.
     */
    private fun showVerificationNotReceiveDialog() {
        val verificationTipDialog = VerificationTipDialog()
        val bundle = Bundle()
        bundle.putString("verification_account", forgetPasswordViewModel.account.value)
        verificationTipDialog.setArguments(bundle)
        verificationTipDialog.setOnActionClick(object : VerificationTipDialog.OnActionClick {
            override fun onDifferenceClick() {
                SmartTracker.getInstance().trackEvent("ForgotPwd", "TreadClick")
            }

            override fun onPraiseClick() {
                SmartTracker.getInstance().trackEvent("ForgotPwd", "SupportClick")
            }

            override fun onFeedBackClick() {
                if (!RegexUtil.isnetwork(this@ChangePasswordActivity)) {
                    forgetPasswordViewModel!!.netChange.setValue(true)
                    weakHandler?.sendEmptyMessageDelayed(1, 200)
                    return
                }
                val account = forgetPasswordViewModel!!.account.value
                val isEmail = Utils.isEmail(account)
                // The same country code as the code request
                var countryCode = user!!.getTuyaCountryCode()
                if (TextUtils.isEmpty(countryCode)) countryCode = userSave!!.getUserPhoneCode()
                // For an e-mail account the arguments are (code, account, "", ...). For a phone
                // account they are (code, "", account, ...). The country code gets a "+" prefix
                // exactly as in getVerificationCode.
                NetHelper.oneStepFeedBack(
                    if (countryCode!!.startsWith("+")) countryCode else "+$countryCode", if (isEmail) account else "", if (isEmail) "" else account,
                    BuildConfig.VERSION_NAME, LanguageUtils.getAppLanguage(this@ChangePasswordActivity),
                    "Failed to receive verification code during change password"
                )
                SmartTracker.getInstance().trackEvent("ForgotPwd", "IssueUnresolvedFeedbackClick")
            }
        })
        verificationTipDialog.show(getSupportFragmentManager(), "verification_tip")
    }

    /**
     * The dialog cannot be dismissed from outside, so the user has to pick a button. OK shows
     * loading and submits with Utils.getIpCountryCode(), and the wrapper callbacks above handle
     * the outcome. Cancel closes the dialog without a request.
     */
    private fun showResetPasswordDialog(account: String, password: String, verification: String) {
        val dialog = ConfirmDialogLogOut(this)
        dialog.setTitle(getString(R.string.reset_success_alert))
        dialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
            override fun onOKClick() {
                ProgressUtil.showLoading(this@ChangePasswordActivity, "")
                wrapper.reSet(account, password, verification, Utils.getIpCountryCode())
            }

            override fun onCancelClick() {
                dialog.dismiss()
            }
        })
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onResume() {
        // Connectivity is checked again on every resume, so the flag reflects the current
        // connection even when no change event arrived while the screen was in the background.
        super.onResume()
        val newNetStatus = RegexUtil.isnetwork(this)
        forgetPasswordViewModel!!.netChange.value = newNetStatus
    }
}
