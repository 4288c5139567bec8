/*
 * Holds every register-screen field, its input state and its tip as LiveData that the screen
 * observes and writes. getAvailableCountry turns countryName into selectCountryBean and the
 * account label. Several initial values read strings through BaseApplication.getAppContext(), so
 * the ViewModel must be created after the Application's onCreate.
 */
package com.smart.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.smart.app.R
import com.smart.app.utils.JSonBean
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.common.base.BaseApplication
import com.smart.common.bean.CountryBean
import com.smart.common.utils.Utils

/** The register form: fields, their states and tips, the chosen region and the code button. */
class RegisterViewModel : ViewModel() {
    var snackbar = MutableLiveData("")
    var netChange = MutableLiveData(true)
    var privacyChecked = MutableLiveData(false)
    /**
     * Starts as the email placeholder. getAvailableCountry switches it between the phone and email
     * placeholders.
     */
    var label = MutableLiveData(BaseApplication.getAppContext().getString(R.string.login_placeholder_email))
    var account = MutableLiveData("")
    var accountInputState = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var accountErrorTip = MutableLiveData("")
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
    var countryName = MutableLiveData("")
    /**
     * Stays null until getAvailableCountry finds a region whose name matches countryName.
     */
    var selectCountryBean: CountryBean? = null

    /** One more code was asked for (from the second on, "didn't receive the code" shows). */
    fun countGetVerificationTimes() {
        // A null count counts as 0, so the first request stores 1.
        verificationGetTimes.value = (verificationGetTimes.value ?: 0) + 1
    }

    /** Takes the region named by countryName (as the country list names it) as the chosen one. */
    fun getAvailableCountry() {
        // A null name returns at once, leaving selectCountryBean and label as they were.
        val name = countryName.value ?: return
        // The asset is read and parsed again on every call. When no region's name matches, the
        // call returns and nothing changes.
        val content = Utils.getJson("country.json", BaseApplication.getAppContext())
        val bean = Gson().fromJson(content, JSonBean::class.java)?.data
            ?.firstOrNull { it.region_name == name || it.region_name_cn == name } ?: return
        selectCountryBean = bean
        label.value = BaseApplication.getAppContext().getString(
            if ("+86" == bean.region_zone) R.string.login_placeholder_phone else R.string.login_placeholder_email
        )
    }

    fun onSnackBarAction() {
        // An empty string means no snackbar is pending.
        snackbar.value = ""
    }

    fun onNetSnackBtnClick() {
        // true is the value for a present network, as updateNetChange in MainViewModel sets it.
        netChange.value = true
    }
}
