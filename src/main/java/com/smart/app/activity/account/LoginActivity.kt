/*
 * Runs a Compose login screen. The activity owns a view model whose observable fields the screen
 * reads, and it wires the screen's callbacks to validation, navigation and login. A login attempt
 * goes in a fixed order: a connectivity check, account and password validation, a loading
 * indicator, a server-side account existence check, and then the view model's login through the
 * wrapper. The wrapper reports back through the LoginListener callbacks. On success the user is
 * written to shared preferences and the home screen opens; on failure each error code is mapped to
 * a field error, a dialog, a toast or a network flag. The typed account moves between this screen
 * and the register and reset screens through DataHolder under "login_account".
 */
package com.smart.app.activity.account

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BuildConfig
import com.smart.app.R
import com.smart.app.activity.BaseActivity
import com.smart.app.login.UserSave
import com.smart.app.login.presenter.TuyaLogin
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.view.ConfirmDialog
import com.smart.app.view.ConfirmDialogLogOut
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.login.LoginPage
import com.smart.app.viewmodel.LoginViewModel
import com.smart.common.base.BaseApplication
import com.smart.common.config.DataHolder
import com.smart.common.login.LoginListener
import com.smart.common.login.LoginWrapper
import com.smart.common.reset.CheckUser
import com.smart.common.reset.CheckUserHelper
import com.smart.common.user.UserHelper
import com.smart.common.utils.BuglyUtil
import com.smart.common.utils.LogUtil
import com.smart.common.utils.RegexUtil
import com.smart.common.utils.SharedPreferencesUtil
import com.smart.common.utils.ToastUtil
import com.smart.common.utils.Utils
import com.smart.common.utils.WeakHandler
import com.smart.common.widget.CommonConfirmDialog
import com.smart.tracker.SmartTracker
import com.tuya.smart.android.common.utils.ValidatorUtil

class LoginActivity : BaseActivity(), LoginListener {

    private lateinit var loginViewModel : LoginViewModel
    private lateinit var loginWrapper: LoginWrapper
    /**
     * Used by login to reset netChange to false 200 ms after setting it true, so the offline flag
     * is raised only briefly.
     */
    var weakHandler : WeakHandler?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so its state survives configuration changes.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // The listener is registered here, before any login can start, because results come back
        // only through these callbacks.
        loginWrapper = LoginWrapper(TuyaLogin(),this)
        loginWrapper.setLoginListener(this)

        initData()
        initView()
        SmartTracker.getInstance().trackPage("LoginPage")
    }

    fun initData() {

        // The callback returns true, so every message counts as handled; only what == 1 changes
        // state.
        weakHandler = WeakHandler(Handler.Callback { msg ->
            if (msg.what == 1) {
                loginViewModel.netChange.value = false
            }
            return@Callback true
        })

        // The bus payload is only logged; the stored value is re-checked with RegexUtil.isnetwork.
        // Observing with this activity ties the subscription to its lifecycle.
        LiveEventBus.get("network_status_has_changed", Boolean::class.java).observe(this) {
            val netStatus = RegexUtil.isnetwork(this)
            LogUtil.logggerE("ConnectivityManager", "received net status change ,and value is " + it + ",check result is " + netStatus)
            loginViewModel.netChange.value = netStatus
        }

        LiveEventBus.get("show_snack_bar", String::class.java).observe(this) {
            loginViewModel.snackbar.value = it
        }

        loginViewModel.ipLocation()
    }

    fun initView() {
        // Prefills the account saved by onLoginSuccess under "save_user". It is also put in
        // DataHolder so that onResume and the other screens see the same value.
        val userSave = SharedPreferencesUtil.getBean(this, "save_user", UserSave::class.java)
        if (userSave != null) {
            loginViewModel.account.value = userSave.userAccount
            DataHolder.getInstance().save("login_account", userSave.userAccount)
        }
        setContent {
            // Callbacks are passed by position: login, forgot password, register, full input
            // check, account-only check. This order must match LoginPage's parameters.
            LoginPage(loginViewModel,{account : String, password:String ->
                login(account,password)
                SmartTracker.getInstance().trackEvent("Login", "LoginButtonClick")
            },
                {
                    goResetPassword()
                    SmartTracker.getInstance().trackEvent("Login", "GoToForgotpwdClick")
                },{
                    goRegister()
                    SmartTracker.getInstance().trackEvent("Login", "GoToRegisterClick")
                },{
                    checkInput()
                },{
                    checkAccount()
                }
            )
        }
    }

    private fun showLocationTipDialog() {
        // The dialog shows only while "show_location_dialog" is false, and that flag becomes true
        // only when the user taps allow.
        if (!SharedPreferencesUtil.getBoolean(this, "show_location_dialog", false)) {
            SharedPreferencesUtil.putBoolean(this, "", true)
            val dialog = ConfirmDialogLogOut(this)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOkBtnColor(R.color.color_theme)
            dialog.setOkBtnText(resources.getString(R.string.common_allow))
            dialog.setTitle(resources.getString(R.string.privacy_access_location_function_normal))
            dialog.setContent(resources.getString(R.string.privacy_access_location_function_normal_message))
            dialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
                override fun onOKClick() {
                    SharedPreferencesUtil.putBoolean(this@LoginActivity, "show_location_dialog", true)
                }
                override fun onCancelClick() {}
            })
            dialog.show()
        }
    }

    /**
     * 先检查账号输入，再检查密码输入
     */
     fun checkInput() {
        // The password is checked only if the account passes, so at most one field is flagged per
        // call; the results are not returned.
        if (!checkAccount()) return
        if (!checkPassword()) {
            return
        }
    }

     /**
      * The account value must be non-null, or the !! throws. An empty account marks the field as
      * an error. An email over 100 characters shows a toast and fails; a 101-character email
      * fails, while a non-email account has no length limit here.
      */
     fun checkAccount(): Boolean {
        val account = loginViewModel.account.value!!
        if (TextUtils.isEmpty(account)) {
            loginViewModel.accountInputState.value = LoginCommonUI.InputState.ERROR
            return false
        }
        if (Utils.isEmail(account)) {
            if (account.length > 100) {
                ToastUtil.showToast(this, getString(R.string.register_email_length_maximum))
                return false
            }
        }
        return true
    }

     /**
      * Checks run in order: empty, shorter than 6, longer than 20, then the pattern. The first
      * failure sets the error state, and every case except empty also sets a message. For example,
      * "abc" gets the minimum-length tip and a 21-character password gets the maximum-length tip.
      * The pattern is tested only for lengths 6 to 20.
      */
     private fun checkPassword() : Boolean{
        val account = loginViewModel.account.value!!
        val password = loginViewModel.password.value!!
        if (TextUtils.isEmpty(password)) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            return false
        }
        if (password.length < 6) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value=resources.getString(R.string.register_password_min)
            return false
        }
        if (password.length > 20) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value=resources.getString(R.string.register_password_max)
            return false
        }
        if (!RegexUtil.isPasswordRegex(password)) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value=resources.getString( R.string.register_password_confirm)
            return false
        }
        return true
    }


    fun login(account: String, password: String) {
        LogUtil.logggerD("LoginActivity1", "start login,account is %s", account)
        // When offline, the flag is set and the method returns before validation; the handler
        // clears it 200 ms later.
        if(!RegexUtil.isnetwork(this)){
            loginViewModel.netChange.value=true
            weakHandler?.sendEmptyMessageDelayed(1,200)
            return
        }

        if (!checkAccount()){
            return
        }

        if (!checkPassword()){
            return
        }

        // Loading is shown before the asynchronous check. The not-exist and failure branches hide
        // it directly. On the exist path it is hidden later by onLoginSuccess, onLoginFailed or
        // onLoginFailedTuYa.
        ProgressUtil.showLoading(this, "");
        BuglyUtil.setUserId(account)

        CheckUserHelper().checkUser(account,if (ValidatorUtil.isEmail(account)) 1 else 2,object :CheckUser{
            override fun oncheckSccucess(isExist: Boolean) {
                if (isExist) {
                    loginViewModel.login(account,password,loginWrapper)
                } else {
                    ProgressUtil.hideLoading()
                    // A fresh handler delays the register dialog 200 ms after the loading
                    // indicator is hidden.
                    val weakHandler = WeakHandler()
                    weakHandler.postDelayed({
                        showGoRegisterDialog()
                    },200)
                }
            }

            // A failed existence check shows the returned message and does not attempt login.
            override fun oncheckFailed(message: String, code: String) {
                ProgressUtil.hideLoading()
                ToastUtil.showToast(this@LoginActivity, message)
            }
        }
        )
    }

    private fun showGoRegisterDialog() {
        val dialog = ConfirmDialogLogOut(this)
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

    /**
     * The account is stored so the register screen can prefill it. The screen is started with
     * request code 0, and its result comes back through onActivityResult.
     */
    fun goRegister() {
        DataHolder.getInstance().save("login_account", loginViewModel.account.value)
        val intent = Intent(this, RegisterActivity::class.java)
        ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
    }

    fun goResetPassword() {
        DataHolder.getInstance().save("login_account", loginViewModel.account.value)
        val intent = Intent(this, PasswordResetActivity::class.java)
        ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
    }

    override fun onLoginSuccess(tyUserName: String?, tyPass: String?) {
        // The old "user" entry is removed before the current user is written under the same key.
        SharedPreferencesUtil.remove(this, "user")
        SharedPreferencesUtil.putBean(this, "user", UserHelper.getInstance().getUser())

        val currentUser = UserHelper.getInstance().getUser()
        val userSave = UserSave()
        // Email takes priority over phone as the saved account. This saved bean is what initView
        // reads on the next launch.
        if (currentUser.getUser_email() != null) {
            userSave.setUserAccount(currentUser.getUser_email())
        } else {
            userSave.setUserAccount(currentUser.getUser_phone())
        }

        userSave.setUserCountry(currentUser.getUser_country())
        userSave.setLogout(false)
        SharedPreferencesUtil.putBean(BaseApplication.getAppContext(), "save_user", userSave)
        // Clears the expired-token flag so that later checks see a valid session.
        SharedPreferencesUtil.putBoolean(this, "isTokenExpired", false)
        ProgressUtil.hideLoading()

        if (currentUser != null) {
            UserHelper.getInstance().setCurrentUser(currentUser)
            UserHelper.getInstance().rePort(BuildConfig.VERSION_NAME)
        }
        // This activity finishes before home opens, so it is no longer on the back stack.
        finish()
        ActivityUtils.gotoHomeActivity(this)
    }

    override fun onLoginSuccessTuYa(tyUserName: String?, tyPass: String?, countryCode: String?) {
        TODO("Not yet implemented")
    }

    override fun onLoginFailedTuYa(code: String?, msg: String?) {
        // Unlike onLoginFailed, the wrong-password and too-many-attempts codes set only the
        // message here, not the input error state. Code "50514" or an empty message sets netChange
        // to false; any other code shows a toast of the message and code.
        if (TextUtils.equals("USER_PASSWD_WRONG", code)) {
            loginViewModel.passwordErrorTip.value = getResources().getString(R.string.register_wrong_account_or_password_retry)
        } else if ("USER_PASSWD_ERROR_TIMES_TOO_MANY_1" == code) {
            loginViewModel.passwordErrorTip.value =getResources().getString(R.string.login_toast_password_error_maximum)
        } else if("50514" == code){
            loginViewModel.netChange.value = false
        }else if (msg == ""){
            loginViewModel.netChange.value = false
        } else {
            ToastUtil.showToast(this, msg + " " + code)
        }

        ProgressUtil.hideLoading()
    }

    override fun onLoginFailed(code: String?, msg: String?) {
        LogUtil.logggerE("LoginActivity1", "登录失败，code is %s, msg is %s", code, msg)

        // Mapping order: L004 opens a dialog and requires a non-null msg. L005 shows the server
        // message under the password field. The wrong-password and too-many-attempts codes use
        // resource strings. "50514" or an empty message sets netChange to false. Any other
        // non-empty message becomes a toast, so a null msg with an unknown code shows nothing.
        if (TextUtils.equals("L004", code)) {
            //弹框提示错误信息
            showErrorTipDialog(msg!!)
        } else if (TextUtils.equals("L005", code)) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value = msg
        } else if (TextUtils.equals("USER_PASSWD_WRONG", code)) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value = getResources().getString(R.string.register_wrong_account_or_password_retry)
        } else if ("USER_PASSWD_ERROR_TIMES_TOO_MANY_1" == code) {
            loginViewModel.passwordInputState.value = LoginCommonUI.InputState.ERROR
            loginViewModel.passwordErrorTip.value = getResources().getString(R.string.login_toast_password_error_maximum)
        } else if("50514" == code){
            loginViewModel.netChange.value = false
        }else if (msg == ""){
            loginViewModel.netChange.value = false
        }else if (msg != "" && !TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(this, msg)
        }

        // Loading is hidden after every branch, including the ones that show nothing.
        ProgressUtil.hideLoading()
    }

    /**
     * Shown as a fragment dialog that closes on an outside touch and has no title; errorMsg is its
     * bold content.
     */
    private fun showErrorTipDialog(errorMsg: String) {
        CommonConfirmDialog.Builder()
            .setType(2)
            .setCancelOutSide(true)
            .setShowTitle(false)
            .setBoldContent(true)
            .setContent(errorMsg)
            .build()
            .show(supportFragmentManager, "ssid_empty_tip")
    }

    override fun onResume() {
        BaseApplication.isSelf = false
        super.onResume()
        // Picks up an account left in DataHolder by the register or reset screens. An empty string
        // keeps the current value.
        val account = DataHolder.getInstance().getString("login_account","")
        if (account.isNotEmpty()) {
            loginViewModel.account.value =account
        }
        // The network flag is re-read on every resume, not only when a bus event arrives.
        val netStatus = RegexUtil.isnetwork(this)
        loginViewModel.netChange.value = netStatus
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with data and resultCode 1 are used.
        if (data == null) return
        if (resultCode == 1){
            val account = data.getStringExtra("account")
            loginViewModel.account.value = account
            loginViewModel.account.value=""
        }
    }

    override fun needLogin(): Boolean {
        return false
    }
}
