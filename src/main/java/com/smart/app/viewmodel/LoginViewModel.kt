/*
 * Holds login screen state as LiveData and runs the login and country-location steps behind it.
 * Login is handed to the supplied wrapper on an IO coroutine. The location step picks a country
 * code, matches it against a list parsed from country.json, saves each matching entry in
 * DataHolder under "ip_location_country" and sends one tracking event per match.
 */
package com.smart.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.smart.app.utils.JSonBean
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.common.base.BaseApplication
import com.smart.common.bean.CountryBean
import com.smart.common.config.DataHolder
import com.smart.common.login.LoginWrapper
import com.smart.common.net.RetrofitHelper
import com.smart.common.utils.LogUtil
import com.smart.common.utils.Utils
import com.smart.tracker.SmartTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    var accountInputState: MutableLiveData<LoginCommonUI.InputState> = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var account = MutableLiveData("")
    var password = MutableLiveData("")
    var passwordInputState: MutableLiveData<LoginCommonUI.InputState> = MutableLiveData(LoginCommonUI.InputState.NORMAL)
    var passwordErrorTip = MutableLiveData("")
    var netChange = MutableLiveData(true)
    var snackbar = MutableLiveData("")
    /**
     * Has no initial value, so observers receive nothing until a value is first posted.
     */
    var showToast = MutableLiveData<Int>()

    fun login(account: String, password: String, loginWrapper: LoginWrapper) {
        // Runs in viewModelScope, so the call is cancelled when the ViewModel is cleared; the
        // login result is handled by the wrapper, not here.
        viewModelScope.launch(Dispatchers.IO) {
            loginWrapper.login(account, password)
        }
    }

    fun ipLocation() {
        if ("JiYue" == "JiYue"){
            // Uses "CN" as the country and marks the lookup as successful.
            getAvailableCountry("CN", true)
        }else {
            RetrofitHelper.getInstance().service.ipLocation("http://ip-api.com/json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ jsonObject: JsonObject? ->
                        val code = if (null != jsonObject) {
                            val code = jsonObject["countryCode"].asString
                            LogUtil.logggerD("LoginViewModel", "ip location return value is %s ", jsonObject)
                            code
                        } else {
                            "US"
                        }
                        // A null response still counts as a success, but with "US" as the code.
                        getAvailableCountry(code, true)
                    }) { error: Throwable ->
                        LogUtil.logggerE("LoginViewModel", "ip location failed ,and error message is %s", error.localizedMessage)
                        // On failure the tracked value becomes 0 instead of the region id.
                        getAvailableCountry("US", false)
                    }
        }
    }

    private fun getAvailableCountry(code: String, isSuccess: Boolean) {
        val countryCode = code.uppercase(Locale.ROOT)
        getCountryList().forEach {
            // Matches on name, Chinese name or code; if several entries match, each is tracked and
            // the last one saved wins.
            if (it.region_name.equals(code) || it.region_name_cn.equals(code) || it.region_code.equals(code)) {
                DataHolder.getInstance().save("ip_location_country", it)
                SmartTracker.getInstance().trackEvent("Register", "AutoLocation", "AutoLocationTracking", if (isSuccess) it.region_id.toFloat() else 0f)
            }
        }
    }

    private fun getCountryList(): List<CountryBean> {
        // The file is read and parsed again on every call.
        val content = Utils.getJson("country.json", BaseApplication.getAppContext())
        val phoneJSonBean: JSonBean = Gson().fromJson(content, JSonBean::class.java)
        return phoneJSonBean.data
    }

}
