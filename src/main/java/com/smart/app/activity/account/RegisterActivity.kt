/*
 * Runs the account registration screen. A Compose page is driven by RegisterViewModel state, and
 * this activity validates input and calls the verification and register helpers. The helpers
 * report back through the listener callbacks below, which write the results into the view model.
 * LiveEventBus messages from other screens (privacy consent, country choice, feedback result,
 * network status) also update the view model. DataHolder keeps the last account, the time and
 * account of the last code request, and the chosen country, so a running countdown resumes when
 * the screen is reopened. onCreate must call initData before initView, because initView needs the
 * helpers that initData creates.
 */
package com.smart.app.activity.account

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BaseToolbarActivity
import com.smart.app.BuildConfig
import com.smart.app.R
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.view.ConfirmDialog
import com.smart.app.view.ConfirmDialogLogOut
import com.smart.app.view.PrivacyDialog
import com.smart.app.view.VerificationTipDialog
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.login.RegisterPage
import com.smart.app.viewmodel.RegisterViewModel
import com.smart.common.base.BaseApplication
import com.smart.common.bean.CountryBean
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.config.DataHolder
import com.smart.common.listener.GetVerifityCodeListener
import com.smart.common.listener.VTRegisterListener
import com.smart.common.net.NetHelper
import com.smart.common.net.ResultCode
import com.smart.common.register.vantop.VTRegister
import com.smart.common.reset.CheckUser
import com.smart.common.reset.CheckUserHelper
import com.smart.common.utils.LanguageUtils
import com.smart.common.utils.LogUtil
import com.smart.common.utils.RegexUtil
import com.smart.common.utils.SharedPreferencesUtil
import com.smart.common.utils.ToastUtil
import com.smart.common.utils.Utils
import com.smart.common.utils.WeakHandler
import com.smart.common.verification.VerificationHelper
import com.smart.tracker.SmartTracker
import com.tuya.smart.android.common.utils.ValidatorUtil

/**
 * The activity implements both listener interfaces and passes itself to VerificationHelper and
 * VTRegister. Their results therefore arrive in the On... and onRegister... overrides at the end
 * of the class.
 */
class RegisterActivity : BaseToolbarActivity(), GetVerifityCodeListener, VTRegisterListener {
    var checkUserHelper: CheckUserHelper? = null
    var verificationHelper: VerificationHelper? = null
    var resultCode: ResultCode? = null
    var register: VTRegister? = null
    var weakHandler: WeakHandler? = null
    lateinit var registerViewModel: RegisterViewModel;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so the field values survive configuration
        // changes while the activity itself is recreated.
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // If initView ran first, verificationHelper would still be null and the countdown resume
        // in initView would be skipped without any error.
        initData()
        initView()
        SmartTracker.getInstance().trackPage("RegisterPage");
    }

    fun initView() {
        //  自动填充已保存的账号
        val email = DataHolder.getInstance().getString("login_account", "")
        if (!email.isNullOrEmpty()) {
            registerViewModel.account.value = email
        }
        setContent {
            // The lambdas are positional. In order they are back, get code, submit, country
            // picker, privacy dialog, the three field checks and the "no code received" link.
            // Reordering them changes which action each control triggers.
            RegisterPage(registerViewModel, { beforeFinish() }, { getVerificationCode() }, { submitRegister() }, {
                goCountrySelect()
                SmartTracker.getInstance().trackEvent("Register", "SelectRegionClick")
            }, {
                showPrivacyDialog()
            }, {
                checkAccountInput()
            }, {
                checkVerificationInput()
            }, {
                checkPasswordInput()
            }, {
                SmartTracker.getInstance().trackEvent("Register", "NoCodeReceivedClick")
                showVerificationNotReceiveDialog()
            })
        }

        //  验证码倒计时剩余时间（60秒）
        val verificationTime = DataHolder.getInstance().getLong("verification_count_timereg")
        // Example: a code sent 15,000 ms ago leaves 60000 - 15000 = 45,000 ms, so the countdown
        // resumes at 45 seconds. The division truncates, so 45,500 ms also gives 45. A request
        // older than 60 seconds leaves a value of zero or less and takes the else branch.
        val remainTime = 60000 - (System.currentTimeMillis() - verificationTime)
        if (remainTime > 0) {
            val verificationAccount =
                DataHolder.getInstance().getString("verification_accountreg", "")
            // The resume happens only when an account was stored with the code request. That
            // account replaces the auto-filled login account set above, so the field matches the
            // countdown.
            if (verificationAccount.isNotEmpty()) {
                registerViewModel.account.value = verificationAccount
                val verificationCountry =
                    DataHolder.getInstance().getString("verification_country", "")
                // This branch restores only the display name; selectCountryBean is not set here,
                // unlike in the else branch.
                registerViewModel.countryName.value = verificationCountry
                registerViewModel.getAvailableCountry()
                if (verificationHelper != null) {
                    verificationHelper!!.continueVerification((remainTime / 1000f).toInt())
                }
            }
        } else {
            // With no countdown to resume, the country cached under ip_location_country is used.
            // Anything that is not a CountryBean, including null, leaves the country fields
            // untouched.
            val country = DataHolder.getInstance().getObject("ip_location_country")
            if (country is CountryBean) {
                LogUtil.logggerD(TAG, "cache country name is %s", country.region_name_cn)
                registerViewModel.selectCountryBean = country
                registerViewModel.countryName.value =
                    if (BaseApplication.isZh) country.region_name_cn else country.region_name
                // This updates the account placeholder to phone or email for the cached country.
                onCountryChange()
            }
        }
    }

    fun initData() {
        // Message 1 sets netChange back to false. Together with the sendEmptyMessageDelayed(1,
        // 200) calls, this turns netChange into a true pulse of about 200 ms that the page can
        // react to.
        weakHandler = WeakHandler { msg: Message ->
            if (msg.what == 1) {
                registerViewModel.netChange.value = false
            }
            true
        }
        // ResultCode turns the error codes from a failed account check into readable messages in
        // oncheckFailed.
        resultCode = ResultCode(this)
        checkUserHelper = CheckUserHelper()
        verificationHelper = VerificationHelper("reg", this, this)
        register = VTRegister(this, this)
        // All three observers listen on the same channel and each one filters by event.key.
        // Because they observe with this activity as owner, they stop delivering when the activity
        // is destroyed.
        LiveEventBus.get(
            "live_data_msg_event",
            LiveDataMsgEvent::class.java
        ).observe(this, { event ->
            //  同意隐私之后回调
            if (event.key == "agree_user_privacy") {
                registerViewModel.privacyChecked.value = true
            }
        })
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java)
            .observe(this, { event ->
                //  选择国家
                if (event.key == "country_select") {
                    // The cast to CountryBean assumes any country_select event carries a
                    // CountryBean value.
                    val countryBean = event.getValueWithType<CountryBean>()
                    registerViewModel.selectCountryBean = countryBean;
                    registerViewModel.countryName.value =
                        if (BaseApplication.isZh) countryBean.region_name_cn else countryBean.region_name
                    onCountryChange()
                }
            })
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java)
            .observe(this, { event: LiveDataMsgEvent ->
                if (event.key == "one_step_feedback_result") {
                    val isSuccess = event.getValueWithType<Boolean>()
                    // The result passes through an empty value first, so showing the same text as
                    // last time still changes the snackbar state.
                    registerViewModel.snackbar.value = "";
                    //  先清空，延迟后再显示结果
                    weakHandler?.postDelayed({
                        if (isSuccess) {
                            registerViewModel.snackbar.value =
                                resources.getString(com.smart.app.R.string.feedback_toast_success);
                        } else {
                            registerViewModel.snackbar.value =
                                resources.getString(
                                    com.smart.app.R.string.feedback_failed_retry
                                );
                        }
                    }, 200)
                }
            })
        LiveEventBus.get("network_status_has_changed", Boolean::class.java)
            .observe(this) { state: Boolean? ->
                val isNetWork: Boolean = RegexUtil.isnetwork(this)
                LogUtil.logggerE("ConnectivityManager", "received net status change ,and value is $state,check result is $isNetWork")
                registerViewModel.netChange.value = isNetWork
            }
    }

    fun submitRegister() {
        // When offline, submitting only pulses netChange and the 200 ms reset, and nothing is
        // sent.
        if (!RegexUtil.isnetwork(this)) {
            registerViewModel.netChange.value = true
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        registerViewModel.let {
            // Without a selected country the request uses region id 239 and zone "+1". internation
            // is 1 only for zone "+86", so "+1" gives 0.
            val region_code = it.selectCountryBean?.region_id ?: 239;
            val zone = it.selectCountryBean?.region_zone ?: "+1";
            val internation =
                if ("+86" == zone) 1 else 0
            val verification = it.verification.value
            val password = it.password.value
            // Spaces are stripped before sending. The !! throws if the account LiveData has never
            // been given a value.
            val account = it.account.value!!.replace(" ", "");
            // The checks run in order and stop at the first failure, so only the first invalid
            // field is marked with an error per tap.
            if (!checkAccountInput()) {
                return
            }
            if (!checkVerificationInput()) {
                return
            }
            if (!checkPasswordInput()) {
                return
            }
            //  确认隐私协议
            if (!it.privacyChecked.value!!) {
                //  Toast提示
                it.snackbar.value = getString(R.string.register_tip_unselect_contact);
                return
            }
            // The loading indicator stays up until onRegisterSuccess or onRegisterFailed hides it.
            ProgressUtil.showLoading(this, "");
            register!!.register(account, password, zone, verification, internation, region_code)
        }
    }

    private fun onCountryChange() {
        // A null selectCountryBean counts as not China, so the email placeholder is shown.
        val chinaZone: Boolean = "+86" == registerViewModel.selectCountryBean?.region_zone
        registerViewModel.label.value =
            getString(if (chinaZone) R.string.login_placeholder_phone else R.string.login_placeholder_email)
    }

    fun checkAccountInput(): Boolean {
        val chinaZone: Boolean = "+86" == registerViewModel.selectCountryBean?.region_zone
        val account = registerViewModel.account.value!!.replace(" ", "");
        if (TextUtils.isEmpty(account)) {
            registerViewModel.accountErrorTip.value =
                getString(if (chinaZone) R.string.login_placeholder_phone else R.string.login_placeholder_email)
            registerViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
            return false
        }
        if (chinaZone) {
            if (account.length > 20) {
                registerViewModel.accountErrorTip.value =
                    getString(R.string.register_phone_length_maximum)
                registerViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
                return false
            }
            if (!RegexUtil.isPhoneRegex(account)) {
                registerViewModel.accountErrorTip.value = getString(R.string.register_toast_wrong_phone)
                registerViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
                return false
            }
        } else {
            if (account.length > 100) {
                registerViewModel.accountErrorTip.value =
                    getString(R.string.register_email_length_maximum)
                registerViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
                return false
            }
            if (!RegexUtil.isEmailRegex(account)) {
                registerViewModel.accountErrorTip.value = getString(R.string.register_toast_wrong_email)
                registerViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
                return false
            }
        }
        // Success resets the input state to NORMAL but leaves accountErrorTip holding its last
        // text.
        registerViewModel.accountInputState.value =
            LoginCommonUI.InputState.NORMAL
        return true
    }

    /**
     * The password must be non-empty, 6 to 20 characters long and match RegexUtil.isPasswordRegex,
     * checked in that order. Example: a 5-character password stops at the minimum-length tip.
     * Passing all checks returns true without touching passwordInputState.
     */
    fun checkPasswordInput(): Boolean {
        registerViewModel?.let {
            val pwd: String = it.password.value!!
            if (pwd.isEmpty()) {
                it.passwordInputState.value = LoginCommonUI.InputState.ERROR
                it.passwordErrorTip.value =
                    resources.getString(R.string.login_placeholder_password);
                return false
            }
            if (pwd.length < 6) {
                it.passwordInputState.value = LoginCommonUI.InputState.ERROR
                it.passwordErrorTip.value =
                    resources.getString(R.string.register_password_min);
                return false
            }
            if (pwd.length > 20) {
                it.passwordInputState.value = LoginCommonUI.InputState.ERROR
                it.passwordErrorTip.value =
                    resources.getString(R.string.register_password_max);
                return false
            }
            if (!RegexUtil.isPasswordRegex(pwd)) {
                it.passwordInputState.value = LoginCommonUI.InputState.ERROR
                it.passwordErrorTip.value =
                    resources.getString(R.string.register_password_confirm);
                return false;
            }
        }
        return true
    }

    /**
     * The code must be non-empty and pass both isVerification and isStringLengthFour. Each failure
     * also hides the "code sent" tip, so the error tip is visible instead.
     */
    fun checkVerificationInput(): Boolean {
        val verification = registerViewModel.verification.value!!
        if (verification.isEmpty()) {
            registerViewModel.verificationInputState.value = LoginCommonUI.InputState.ERROR
            registerViewModel.verificationErrorTip.value =
                resources.getString(R.string.register_placeholder_code)
            registerViewModel.needShowVerificationTip.value = false;
            return false;
        }
        if (!RegexUtil.isVerification(verification) || !RegexUtil.isStringLengthFour(
                verification
            )
        ) {
            registerViewModel.verificationInputState.value = LoginCommonUI.InputState.ERROR
            registerViewModel.verificationErrorTip.value =
                resources.getString(R.string.common_code_placeholder)
            registerViewModel.needShowVerificationTip.value = false;
            return false;
        }
        return true;
    }

    /**
     * The flow is: network check, account validation, loading indicator, then the server check for
     * an existing account. A code is requested only if the account does not exist. region_zone is
     * null when no country has been selected, and it is passed on unchanged.
     */
    fun getVerificationCode() {
        if (!RegexUtil.isnetwork(this)) {
            registerViewModel.netChange.value = true
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        val account = registerViewModel.account.value!!.replace(" ", "")
        val region_zone = registerViewModel.selectCountryBean?.region_zone
        if (!checkAccountInput()) {
            return
        }
        // Any loading indicator already showing is hidden before a new one is shown for this
        // request.
        if (ProgressUtil.isShowLoading()) {
            ProgressUtil.hideLoading()
        }
        ProgressUtil.showLoading(this, "")
        val language = SharedPreferencesUtil.getString(this, "language", "")
        // emailFlag (0 for an email, 1 otherwise) comes from Utils.isEmail. The check type (1 for
        // an email, 2 otherwise) comes from the separate ValidatorUtil.isEmail.
        val emailFlag = if (Utils.isEmail(account)) 0 else 1
        checkUserHelper!!.checkUser(account, if (ValidatorUtil.isEmail(account)) 1 else 2,
            object : CheckUser {
                override fun oncheckSccucess(isExist: Boolean) {
                    // If the account exists, goLogin hides the loading indicator. Otherwise it
                    // stays until OnVerifyCodeSendSuccess or OnVerifyCodeSendFailed runs.
                    if (isExist) {
                        // 弹框提示“账号已注册，现在登录？”
                        goLogin()
                    } else {
                        registerViewModel.countGetVerificationTimes()
                        verificationHelper!!.getVerifyCode(
                            account, region_zone,
                            language, emailFlag, "reg"
                        )
                        // The country name is stored here so initView can restore it while the
                        // countdown is still running.
                        DataHolder.getInstance().save("verification_country",registerViewModel.countryName.value);
                    }
                }

                override fun oncheckFailed(message: String, code: String) {
                    ProgressUtil.hideLoading()
                    ToastUtil.showToast(this@RegisterActivity,
                        resultCode!!.getMsg(code))
                }
            })
    }

    /**
     * Error highlights are cleared before leaving. The chosen country comes back as a
     * country_select event handled in initData, not through an activity result.
     */
    fun goCountrySelect() {
        registerViewModel.accountInputState.value = LoginCommonUI.InputState.NORMAL
        registerViewModel.verificationInputState.value = LoginCommonUI.InputState.NORMAL
        registerViewModel.passwordInputState.value = LoginCommonUI.InputState.NORMAL
        val intent = Intent(this, CountrySelectActivity::class.java)
        ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
    }

    fun showPrivacyDialog() {
        val dialog = PrivacyDialog();
        dialog.show(supportFragmentManager, "privacy");
    }



    //  验证码弹框
    fun showVerificationNotReceiveDialog() {
        SmartTracker.getInstance().trackPage(arrayOf("RegisterPage", "CodeFailedPage"));
        val verificationTipDialog = VerificationTipDialog();
        val bundle = Bundle();
        // The dialog receives the account as typed, without the space stripping used elsewhere.
        bundle.putString("verification_account", registerViewModel.account.value);
        verificationTipDialog.arguments = bundle;
        verificationTipDialog.setOnActionClick(object : VerificationTipDialog.OnActionClick {
            override fun onDifferenceClick() {
                SmartTracker.getInstance().trackEvent("Register", "TreadClick");
            }

            override fun onPraiseClick() {
                SmartTracker.getInstance().trackEvent("Register", "SupportClick");
            }

            // Offline taps only pulse netChange. Online, the account goes into the email slot or
            // the phone slot depending on Utils.isEmail, and the other slot gets an empty string.
            // initData listens for one_step_feedback_result to show the outcome.
            override fun onFeedBackClick() {
                if (!RegexUtil.isnetwork(this@RegisterActivity)) {
                    registerViewModel.netChange.value = true
                    weakHandler?.sendEmptyMessageDelayed(1, 200)
                    return
                }
                val account = registerViewModel.account.value;
                val isEmail = Utils.isEmail(account);
                // 发送一键反馈
                NetHelper.oneStepFeedBack(
                    registerViewModel.selectCountryBean?.region_code,
                    if (isEmail) account else "",
                    if (!isEmail) account else "",
                    BuildConfig.VERSION_NAME,
                    LanguageUtils.getAppLanguage(this@RegisterActivity),
                    "Failed to receive verification code during registration"
                );
                //  上报一键反馈埋点
                SmartTracker.getInstance().trackEvent("Register", "IssueUnresolvedFeedbackClick");
            }
        });
        verificationTipDialog.show(supportFragmentManager, "verification_tip");
    }

    // 跳转到登录页
    fun goLogin() {
        // The loading indicator is hidden first. The dialog then opens 200 ms later on a new
        // WeakHandler, not on the weakHandler field.
        ProgressUtil.hideLoading()
        WeakHandler().postDelayed({
            val out = ConfirmDialogLogOut(this@RegisterActivity)
            out.setTitle(getString(R.string.register_account_exist_login))
            out.setOkBtnText(getString(R.string.login_btn_login))
            out.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
                // Confirming opens LoginActivity and finishes this screen.
                override fun onOKClick() {
                    out.dismiss()
                    startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                    finish()
                }

                // Cancelling only closes the dialog, so the user stays on registration. The dialog
                // cannot be dismissed by tapping outside it because setCancelable is false.
                override fun onCancelClick() {
                    out.dismiss()
                }
            })
            out.setCancelable(false)
            out.show()
        }, 200)
    }

    /**
     * The loading indicator shown by getVerificationCode is hidden here. The code's target account
     * is recorded and the send button is disabled while the countdown runs.
     */
    override fun OnVerifyCodeSendSuccess() {
        SmartTracker.getInstance().trackEvent("Register", "GetCodeClick", "SendCodeTracking", 1.0f);
        ProgressUtil.hideLoading();
        registerViewModel.verificationSendAccount.value = registerViewModel.account.value;
        registerViewModel.verificationButtonEnable.value = false;
        registerViewModel.needShowVerificationTip.value = true;
        registerViewModel.verificationInputState.value = LoginCommonUI.InputState.VERIFICATION_TIP;
    }

    override fun OnVerifyCodeSendFailed(code: String, msg: String) {
        SmartTracker.getInstance().trackEvent("Register", "GetCodeClick", "SendCodeTracking", 0.0f);
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, msg);
    }

    override fun OnCountDown(count: Int) {
        // A count of 45 is shown as "45s".
        registerViewModel.verificationCountDown.value = count.toString() + "s"
    }

    override fun OnCountFinish() {
        // The button is enabled again and its text switches to the resend label.
        registerViewModel.verificationButtonEnable.value = true
        registerViewModel.verificationCountDown.value = getString(R.string.register_tip_code_resend);
    }

    override fun onRegisterSuccess() {
        ProgressUtil.hideLoading()
        ToastUtil.showToast(this@RegisterActivity, getString(R.string.register_success))
        // This is the same login_account key that initView reads for auto-fill.
        DataHolder.getInstance().save("login_account", registerViewModel.account.value);
        startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
        ActivityUtils.overridePendingTransition(this, 0)
        finish()
    }

    override fun onRegisterFailed(code: String, msg: String) {
        ProgressUtil.hideLoading()
        LogUtil.logggerD(TAG, "register failed , code is %s, msg is %s", code, msg)
        // Codes R041 and R040 are shown as an inline error under the verification field, and the
        // "code sent" tip is hidden. Every other code is shown as a toast.
        if ("R041" == code || "R040" == code) {
            registerViewModel.verificationErrorTip.value = msg;
            registerViewModel.verificationInputState.value = LoginCommonUI.InputState.ERROR
            registerViewModel.needShowVerificationTip.value = false;
        } else {
            ToastUtil.showToast(this@RegisterActivity, msg)
        }
    }

    override fun onBackPressed() {
        // beforeFinish is also what the page's back action calls, so both exits share the same
        // finishing path.
        super.onBackPressed()
        beforeFinish()
    }

    fun beforeFinish() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // On every resume netChange is set to the current connectivity result, so the offline
        // state is refreshed after returning from settings or another screen.
        registerViewModel.netChange.value = RegexUtil.isnetwork(this)
    }

    override fun onStart() {
        super.onStart()
    }
}
