/*
 * Runs a password reset screen: a Compose page bound to ForgetPasswordViewModel calls back into
 * this activity through lambdas, and the activity validates the account, code and password held in
 * that view model, checks the network, and passes requests to ResetPasswordWrapper. Results come
 * back through the ResetListener callbacks, which hide the loading indicator and write error,
 * countdown and button state into the same view model for the page to render. onCreate must call
 * initData before initView, because initView may resume a countdown on the wrapper that initData
 * creates. The account also travels between screens through the DataHolder key "login_account",
 * and netChange is refreshed from event bus messages, from onResume and from failed network
 * checks.
 */
package com.smart.app.activity.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BaseToolbarActivity
import com.smart.app.BuildConfig
import com.smart.app.R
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
import com.smart.common.net.NetHelper
import com.smart.common.net.ResultCode
import com.smart.common.reset.CheckUser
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
import com.tuya.smart.android.common.utils.ValidatorUtil

class PasswordResetActivity : BaseToolbarActivity(), ResetListener {

    lateinit var forgetPasswordViewModel: ForgetPasswordViewModel
    lateinit var wrapper: ResetPasswordWrapper
    /**
     * Message 1 clears netChange, so each failed network check sets the flag to true and then back
     * to false 200 ms later.
     */
    var weakHandler: WeakHandler? = null
    /**
     * Turns server error codes into user messages through getMsg when the account existence check
     * fails.
     */
    lateinit var resultCode: ResultCode
    /**
     * Passed with each code request and appended to the DataHolder key of the countdown start
     * time, which gives "verification_count_timepasswdreset".
     */
    val tag = "reset"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before initData and initView, because both write its LiveData
        // values.
        forgetPasswordViewModel = ViewModelProvider(this).get(ForgetPasswordViewModel::class.java)
        // Creates wrapper and resultCode; initView uses wrapper, so swapping these two calls would
        // throw on the uninitialized lateinit property.
        initData()
        initView()
        SmartTracker.getInstance().trackPage("ForgotpwdPage")
    }

    fun initView() {
        // Prefills the account: a value left in DataHolder, for example by goRegister or
        // OnResetSuccess, wins over the saved login user.
        val account =
            DataHolder.getInstance().getString("login_account", "")
        if (!account.isNullOrEmpty()) {
            forgetPasswordViewModel.account.value = account
        } else {
            val user =
                SharedPreferencesUtil.getBean(this, "save_user", UserSave::class.java)
            user?.let { forgetPasswordViewModel.account.value = it.userAccount }
        }

        setContent {
            // The six lambdas are passed by position: back, request code, reset, check code, check
            // password, and the "code not received" dialog.
            ResetPasswordPage(
                forgetPasswordViewModel,
                {
                    ActivityUtils.back(this)
                },
                {
                    getVerificationCode()
                    SmartTracker.getInstance().trackEvent("ForgotPwd", "GetCodeClick")
                }, {
                    resetPassword()
                    SmartTracker.getInstance().trackEvent("ForgotPwd", "ResetPwdButtonClick")
                }, {
                    checkVerification()
                }, {
                    checkPassword()
                }, {
                    showVerificationNotReceiveDialog()
                    SmartTracker.getInstance().trackEvent("ForgotPwd", "NoCodeReceivedClick")
                }
            )
        }

        //还有倒计时，就继续倒计时
        val startCountTime = DataHolder.getInstance()
            .getLong("verification_count_timepasswd" + tag)
        // Remaining part of a 60 s window; for example, a code requested 15 000 ms ago gives 45
        // 000 ms, and one older than 60 s gives a value of zero or less, so no countdown resumes.
        val lastTime =
            60 * 1000 - (System.currentTimeMillis() - startCountTime)
        if (lastTime > 0) {
            val account =
                DataHolder.getInstance().getString("verification_accountpasswd", "")
            // The account the code was sent to replaces any prefilled account, so the resumed
            // countdown belongs to the shown account.
            if (account.isNotEmpty()) {
                forgetPasswordViewModel.account.value = account
                //继续倒计时
                wrapper.continueVerification((lastTime / 1000.0f).toInt())
            }
        }
    }

    fun initData() {
        // A handler callback that returns true marks the message as handled; only what == 1 has an
        // effect.
        weakHandler = WeakHandler {
            when (it.what) {
                1 -> {
                    forgetPasswordViewModel.netChange.value = false
                }
            }
            return@WeakHandler true
        }
        resultCode = ResultCode(this)
        wrapper = ResetPasswordWrapper(this)
        wrapper.setResetListener(this)

        // The event value t is only logged, and netChange takes the result of a fresh
        // RegexUtil.isnetwork check instead.
        LiveEventBus.get("network_status_has_changed", Boolean::class.java)
            .observe(
                this,
                Observer { t ->
                    val isNetWork = RegexUtil.isnetwork(this)
                    LogUtil.logggerE(
                        "ConnectivityManager",
                        "received net status change ,and value is $t,check result is $isNetWork"
                    )
                    forgetPasswordViewModel.netChange.value = isNetWork
                })

        LiveEventBus.get(
            "live_data_msg_event",
            LiveDataMsgEvent::class.java
        ).observe(this, Observer { event ->
            if (event.key == "one_step_feedback_result") {
                // The cast throws ClassCastException if the event value is not a Boolean.
                val isSuccess = event.valueWithType as Boolean
                // The snackbar text is set to empty first and the result 200 ms later, so the page
                // always gets a change even when the same message appears twice.
                forgetPasswordViewModel.snackbar.value = ""
                weakHandler?.postDelayed({
                    forgetPasswordViewModel.snackbar.value =
                        if (isSuccess) resources.getString(R.string.feedback_toast_success) else resources.getString(
                            R.string.feedback_failed_retry
                        )
                }, 200)
            }
        })
    }

    fun checkAccount(): Boolean {
        // The !! throws if the account LiveData has never been set.
        val account = forgetPasswordViewModel.account.value!!.replace(" ", "")
        if (TextUtils.isEmpty(account)) {
            forgetPasswordViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
            return false
        }
        // E-mail addresses may be up to 100 characters, and any other account up to 20 characters.
        if (Utils.isEmail(account)) {//如果是邮箱
            if (account.length > 100) {
                ToastUtil.showToast(this, getString(R.string.register_email_length_maximum))
                return false
            }
        } else {
            if (account.length > 20) {
                ToastUtil.showToast(this, getString(R.string.register_phone_length_maximum))
                return false
            }
        }
        return true
    }

    /**
     * An empty code and a code that fails either RegexUtil check get different error texts; both
     * hide the verification tip so the error text is shown in its place.
     */
    fun checkVerification(): Boolean {
        val verification = forgetPasswordViewModel.verification.value!!
        if (verification.isEmpty()) {
            forgetPasswordViewModel.verificationInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.verificationErrorTip.value =
                resources.getString(R.string.register_placeholder_code)
            forgetPasswordViewModel.needShowVerificationTip.value = false
            return false
        }

        if (!RegexUtil.isVerification(verification) || !RegexUtil.isStringLengthFour(verification)) {
            forgetPasswordViewModel.verificationInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.verificationErrorTip.value =
                resources.getString(R.string.common_code_placeholder)
            forgetPasswordViewModel.needShowVerificationTip.value = false
            return false
        }

        return true
    }

    /**
     * Rules are checked in order and the first failure sets the message: a length of 5 gets the
     * minimum text, 21 gets the maximum text, and only lengths from 6 to 20 reach the pattern
     * check.
     */
    fun checkPassword(): Boolean {
        val password = forgetPasswordViewModel.password.value!!
        if (password.isEmpty()) {
            forgetPasswordViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.passwordErrorTip.value =
                resources.getString(R.string.reset_placeholder_new_password)
            return false
        }
        if (password.length < 6) {
            forgetPasswordViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.passwordErrorTip.value =
                resources.getString(R.string.register_password_min)
            return false
        }

        if (password.length > 20) {
            forgetPasswordViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.passwordErrorTip.value =
                resources.getString(R.string.register_password_max)
            return false
        }

        if (!RegexUtil.isPasswordRegex(password)) {
            forgetPasswordViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            forgetPasswordViewModel.passwordErrorTip.value =
                resources.getString(R.string.register_password_confirm)
            return false
        }
        return true
    }


    /**
     * Order matters: network first, then the account rules, then the loading indicator, then the
     * existence check, and only an existing account leads to a code request.
     */
    fun getVerificationCode() {
        if (!RegexUtil.isnetwork(this)) {
            forgetPasswordViewModel.netChange.value = true
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        // Read before checkAccount; if the account is null, the !! throws here first.
        val account = forgetPasswordViewModel.account.value!!.replace(" ", "")
        val checkAccountResult = checkAccount()
        if (!checkAccountResult) return

        // Hides any loading indicator still open, so only one is shown for this request.
        if (ProgressUtil.isShowLoading()) {
            ProgressUtil.hideLoading()
        }
        ProgressUtil.showLoading(this, "")

        // Falls back to an empty string when no language preference is stored.
        val lang = SharedPreferencesUtil.getString(this, "language", "")
        // 0 for an e-mail account and 1 otherwise, which differs from the 1/2 user type passed to
        // checkUser.
        var accountType = 1
        if (Utils.isEmail(account)) {
            accountType = 0
        }

        // user type for the existence check: 1 for e-mail, 2 otherwise
        wrapper.checkUser(account, if (ValidatorUtil.isEmail(account)) 1 else 2, object : CheckUser {
            override fun oncheckSccucess(isExist: Boolean) {
                if (isExist) {
                    // The loading indicator stays open here until OnVerifyCodeSendSuccess or
                    // OnVerifyCodeSendFailed hides it.
                    forgetPasswordViewModel.countGetVerificationTimes()
                    wrapper.requestVerifyCode(
                        account,
                        Utils.getIpCountryCode(),
                        lang,
                        accountType,
                        tag
                    )
                } else {
                    // Hidden before the dialog opens, and the dialog is shown 200 ms later.
                    ProgressUtil.hideLoading()
                    //show go register pop
                    WeakHandler().postDelayed({
                        showGoRegisterDialog()
                    }, 200)
                }
            }

            override fun oncheckFailed(message: String, code: String) {
                // Hides the loading indicator and shows the text that resultCode gives for the
                // failure code.
                ProgressUtil.hideLoading()
                ToastUtil.showToast(this@PasswordResetActivity, resultCode.getMsg(code))
            }
        })
    }

    /**
     * Offers registration when the account does not exist; both buttons dismiss the dialog, and
     * only OK continues to goRegister.
     */
    private fun showGoRegisterDialog() {
        val dialog = ConfirmDialogLogOut(this@PasswordResetActivity)
        dialog.setTitle(getString(R.string.register_account_not_exist))
        dialog.setOkBtnText(getString(R.string.register_go_register))
        dialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
            override fun onOKClick() {
                dialog.dismiss()
                goRegister()
            }

            override fun onCancelClick() {
                dialog.dismiss()
            }
        })
        dialog.setCancelable(true)
        dialog.show()
    }

    fun goRegister() {
        // Saves the typed account under the same key that initView reads to prefill the account.
        DataHolder.getInstance()
            .save("login_account", forgetPasswordViewModel.account.value)
        val intent = Intent(this@PasswordResetActivity, RegisterActivity::class.java)
        ActivityUtils.startActivityForResult(this@PasswordResetActivity, intent, 0, 0, false)
    }


    /**
     * Fields are reset to NORMAL before validation, so stale error marks disappear. The checks
     * stop at the first failing field, so only that field is marked as an error.
     */
    fun resetPassword() {
        val account = forgetPasswordViewModel.account.value!!.replace(" ", "")
        val password = forgetPasswordViewModel.password.value
        val verification = forgetPasswordViewModel.verification.value

        LogUtil.logggerD(
            "PasswordResetActivity1",
            "start reset password , account is %s",
            account
        )

        if (!RegexUtil.isnetwork(this)) {
            forgetPasswordViewModel.netChange.value = true
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        forgetPasswordViewModel.accountInputState.value = LoginCommonUI.InputState.NORMAL
        forgetPasswordViewModel.verificationInputState.value = LoginCommonUI.InputState.NORMAL
        forgetPasswordViewModel.passwordInputState.value = LoginCommonUI.InputState.NORMAL

        if (!checkAccount()) return
        if (!checkVerification()) return
        if (!checkPassword()) return
        // The loading indicator closes in OnResetSuccess or OnResetFailed.
        ProgressUtil.showLoading(this, "");
        wrapper.reSet(account, password, verification, Utils.getIpCountryCode())
    }

    /**
     * Posts the success text on the "show_snack_bar" channel instead of showing it here, because
     * this screen closes right after. It also saves the account for the next screen that reads
     * "login_account".
     */
    override fun OnResetSuccess() {
        ProgressUtil.hideLoading()
        LiveEventBus.get("show_snack_bar", String::class.java)
            .post(getString(R.string.register_change_password_success_relogin))
        DataHolder.getInstance()
            .save("login_account", forgetPasswordViewModel.account.value)
        ActivityUtils.back(this);
    }

    override fun OnResetFailed(code: String?, msg: String?) {
        LogUtil.logggerD(TAG, "OnResetFailed code is %s, msg is %s", code, msg)
        // P020 and P021 are handled the same way: the server message replaces the verification tip
        // under the code field. Any other code shows the message as a toast.
        when (code) {
            "P020" -> {
                forgetPasswordViewModel.verificationErrorTip.value = msg
                forgetPasswordViewModel.verificationInputState.value =
                    LoginCommonUI.InputState.ERROR
                forgetPasswordViewModel.needShowVerificationTip.value = false
            }
            "P021" -> {
                forgetPasswordViewModel.verificationErrorTip.value = msg
                forgetPasswordViewModel.verificationInputState.value =
                    LoginCommonUI.InputState.ERROR
                forgetPasswordViewModel.needShowVerificationTip.value = false
            }
            else -> {
                ToastUtil.showToast(this, msg)
            }
        }
        ProgressUtil.hideLoading()
    }

    override fun OnVerifyCodeSendSuccess() {
        ProgressUtil.hideLoading()
        // Records the account the code went to and disables the request button until OnCountFinish
        // turns it back on.
        forgetPasswordViewModel.verificationSendAccount.value = forgetPasswordViewModel.account.value
        forgetPasswordViewModel.verificationButtonEnable.value = false
        forgetPasswordViewModel.needShowVerificationTip.value = true
        forgetPasswordViewModel.verificationInputState.value =
            LoginCommonUI.InputState.VERIFICATION_TIP
    }

    override fun OnVerifyCodeSendFailed(code: String?, msg: String?) {
        ProgressUtil.hideLoading()
        ToastUtil.showToast(this, msg)
    }

    override fun OnCountDown(count: Int) {
        // A count of 45 shows as "45s".
        forgetPasswordViewModel.verificationCountDown.value = "${count}s"
    }

    override fun OnCountFinish() {
        // Turns the request button back on and replaces the countdown with the resend text.
        forgetPasswordViewModel.verificationButtonEnable.value = true
        forgetPasswordViewModel.verificationCountDown.value =
            getString(R.string.register_tip_code_resend)
    }


    /**
     * The dialog gets the current account through its arguments under "verification_account". Its
     * three actions are tracked, and only the feedback action sends a request.
     */
    fun showVerificationNotReceiveDialog() {
        SmartTracker.getInstance()
            .trackPage(arrayOf("ForgotpwdPage", "CodeFailedPage"))
        val dialog = VerificationTipDialog()
        val bundle = Bundle()
        bundle.putString(
            "verification_account",
            forgetPasswordViewModel.account.value
        )
        dialog.arguments = bundle
        dialog.setOnActionClick(object : VerificationTipDialog.OnActionClick {
            override fun onDifferenceClick() {
                SmartTracker.getInstance().trackEvent("ForgotPwd", "TreadClick")
            }

            override fun onPraiseClick() {
                SmartTracker.getInstance().trackEvent("ForgotPwd", "SupportClick")
            }

            override fun onFeedBackClick() {
                // Uses the same offline handling as the other requests, so no feedback is sent
                // while offline.
                if (!RegexUtil.isnetwork(this@PasswordResetActivity)) {
                    forgetPasswordViewModel.netChange.value = true
                    weakHandler?.sendEmptyMessageDelayed(1, 200)
                    return
                }

                val account = forgetPasswordViewModel.account.value
                // An e-mail account goes in the first account argument and any other account in
                // the second, with an empty string in the unused one. The outcome is shown by the
                // initData observer of "one_step_feedback_result".
                val isEmail = Utils.isEmail(account)

                // one step feedback request
                NetHelper.oneStepFeedBack(
                    Utils.getIpCountryCode(),
                    if (isEmail) account else "",
                    if (isEmail) "" else account,
                    BuildConfig.VERSION_NAME,
                    LanguageUtils.getAppLanguage(this@PasswordResetActivity),
                    "Failed to receive verification code during forget password"
                )
                SmartTracker.getInstance()
                    .trackEvent("ForgotPwd", "IssueUnresolvedFeedbackClick")
            }
        })
        dialog.show(supportFragmentManager, "verification_tip")
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the flag on every resume, because the network may have changed while the
        // screen was in the background.
        val netChange = RegexUtil.isnetwork(this)
        forgetPasswordViewModel.netChange.value = netChange
    }
}
