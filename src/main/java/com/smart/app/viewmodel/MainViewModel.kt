/*
 * reloadingDevice is the entry point. It makes sure a home id exists, then loadHome fetches that
 * home's detail. Either loadHome's success or loadFailed ends the loading state. The first
 * successful load also starts a one-time Bluetooth scan, whose findings go out over LiveEventBus
 * rather than this model's LiveData. The update methods and switchRowLines only set values for the
 * UI, and registerPushRegister stands apart from the device flow.
 */
package com.smart.app.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.family.FamilyManager
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.net.ApiCallback
import com.smart.common.net.JsonMsg
import com.smart.common.net.NetHelper
import com.smart.common.net.Observer2CallBack
import com.smart.common.net.RetrofitHelper
import com.smart.common.utils.LogUtil
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.ble.api.ScanType
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.umeng.message.PushAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The home screen's state: the user shown in the header and drawer, the current home's devices
 * and how they are laid out, the network flag and the loading state.
 */
class MainViewModel : ViewModel() {
    private val TAG = "MainViewModel"
    /**
     * This is the name given to the home that reloadingDevice creates for a user with an empty
     * home list.
     */
    private val HOME_NAME = "jiyue"
    /**
     * 30 * 1000 = 30000, passed as startLeScan's first argument.
     */
    private val BLE_SCAN_TIME = 30 * 1000
    private val PUSH_TOKEN_URL = "/push/v2/token"

    val userName = MutableLiveData("")
    val userIcon = MutableLiveData("")
    val netChange = MutableLiveData(true)
    /**
     * Starts true and is set to false by both loadHome's success and loadFailed. Nothing here sets
     * it back to true.
     */
    val loading = MutableLiveData(true)
    val showWarranty = MutableLiveData(false)
    /**
     * haveDevice and showSwitch are always set together, to whether the loaded home has at least
     * one device.
     */
    val haveDevice = MutableLiveData(false)
    val showSwitch = MutableLiveData(false)
    /**
     * Holds 1 or 2 cards per row and is changed only through switchRowLines.
     */
    val rowLines = MutableLiveData(1)
    /** Its value is the List<DeviceBean> of the current home, own devices first. */
    val homeDeviceList = MutableLiveData(LiveDataMsgEvent("home_device_list", ArrayList<DeviceBean>()))
    /**
     * This is a counter, not data. Each refresh adds one, so observers get a new value even when
     * the device list has not changed.
     */
    val refreshTag = MutableLiveData(0)
    /** errorCode and errorMsg of a failed device list load. */
    val loadDeviceError = MutableLiveData<LiveDataMsgEvent>()
    val appLanguage = MutableLiveData("")
    /**
     * Ensures the Bluetooth scan starts at most once per ViewModel, on the first successful
     * loadHome.
     */
    private var scanStarted = false

    fun updateNetChange(haveNet: Boolean) {
        netChange.value = haveNet
    }

    fun updateAppLanguage(language: String) {
        appLanguage.value = language
    }

    fun updateUserName(name: String) {
        userName.value = name
    }

    fun updateUserIcon(icon: String) {
        userIcon.value = icon
    }

    /** One card a row, or two. */
    fun switchRowLines() {
        // 1 becomes 2, and any other value, including null, becomes 1.
        rowLines.value = if (rowLines.value == 1) 2 else 1
    }

    /** Draws the cards again, with the state their devices reported since. */
    fun refresh() {
        // A null tag counts as 0, so the first refresh stores 1.
        refreshTag.value = (refreshTag.value ?: 0) + 1
    }

    /**
     * Loads the current home's devices. A user without a home gets one first.
     */
    fun reloadingDevice() {
        val homeId = FamilyManager.getInstance().currentHomeId
        // With currentHomeId -1L, the home list decides. An empty list leads to a new home named
        // HOME_NAME, loaded by the id in the result. A non-empty list leads to loading the id read
        // from FamilyManager again, not from homeBeans. Either failure goes to loadFailed.
        if (homeId == -1L) {
            FamilyManager.getInstance().getHomeList(object : ITuyaGetHomeListCallback {
                override fun onSuccess(homeBeans: List<HomeBean>) {
                    if (homeBeans.isEmpty()) {
                        FamilyManager.getInstance().createHome(HOME_NAME, ArrayList(), object : ITuyaHomeResultCallback {
                            override fun onSuccess(bean: HomeBean) {
                                loadHome(bean.homeId)
                            }

                            override fun onError(errorCode: String, errorMsg: String) {
                                loadFailed(errorCode, errorMsg)
                            }
                        })
                    } else {
                        loadHome(FamilyManager.getInstance().currentHomeId)
                    }
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    loadFailed(errorCode, errorMsg)
                }
            })
            // Returning here keeps loadHome from being called with -1L while the asynchronous
            // lookup is still running.
            return
        }
        loadHome(homeId)
    }

    private fun loadHome(homeId: Long) {
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(object : ITuyaHomeResultCallback {
            // The LiveData values below are set with the value setter, which must run on the main
            // thread, so this callback has to be delivered there.
            override fun onSuccess(bean: HomeBean) {
                val devices = ArrayList<DeviceBean>()
                devices.addAll(bean.deviceList)
                devices.addAll(bean.sharedDeviceList)
                LogUtil.logggerD(TAG, "home %s has %s devices", homeId, devices.size)
                // SmartDeviceHelper receives the devices before any LiveData changes, so observers
                // woken by the lines below run after it has them.
                SmartDeviceHelper.getInstance().initAllDevice(devices)
                homeDeviceList.value = LiveDataMsgEvent("home_device_list", devices)
                haveDevice.value = devices.isNotEmpty()
                showSwitch.value = devices.isNotEmpty()
                loading.value = false
                refresh()
                // Later reloads skip the scan; only the first success of this ViewModel starts it.
                if (!scanStarted) {
                    scanStarted = true
                    discoverBLEDevice()
                }
            }

            override fun onError(errorCode: String, errorMsg: String) {
                loadFailed(errorCode, errorMsg)
            }
        })
    }

    /**
     * loading is cleared first so the spinner ends. The four-argument constructor then stores
     * errorMsg and errorCode with a null value.
     */
    private fun loadFailed(errorCode: String, errorMsg: String) {
        loading.value = false
        loadDeviceError.value = LiveDataMsgEvent("load_device_error", null, errorMsg, errorCode)
    }

    /**
     * Scans for Bluetooth devices that are not paired yet. The first one found opens the
     * discovery popup ("start_scan_ble_device"); each one is then handed to it
     * ("discover_new_ble_device"), once the popup is up.
     */
    fun discoverBLEDevice() {
        // found belongs to this call, so every scan starts with its own first-device flag and each
        // new scan opens the popup again.
        var found = false
        TuyaHomeSdk.getBleOperator().startLeScan(BLE_SCAN_TIME, ScanType.SINGLE) { bean: ScanDeviceBean ->
            if (!found) {
                found = true
                LiveEventBus.get<Any>("start_scan_ble_device").post(true)
            }
            // Every reported bean is posted, including the first; nothing here filters out
            // repeats.
            LiveEventBus.get("discover_new_ble_device", ScanDeviceBean::class.java).postDelay(bean, 500)
        }
    }

    /**
     * Sends this phone's push token (from the push SDK's registration) to the app's server for the
     * signed-in user. Nothing is sent before the push SDK has registered the phone.
     */
    fun registerPushRegister(activity: Activity) {
        val token = PushAgent.getInstance(activity).registrationId
        // Returns without sending while the push SDK has no registration id. Nothing here retries
        // later, so the call must be made again after registration.
        if (token.isNullOrEmpty()) {
            return
        }
        // userFields has to return a mutable map, since device_token and platform are added to it.
        val map = NetHelper.userFields()
        map["device_token"] = token
        map["platform"] = "android"
        // The third argument is an empty HashMap. The request runs on the IO scheduler and its
        // result arrives on the main thread, where both outcomes are only logged.
        RetrofitHelper.getInstance().service.addPushToken(PUSH_TOKEN_URL, NetHelper.jsonBody(map), HashMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Observer2CallBack(object : ApiCallback<JsonMsg<Any>> {
                override fun onSuccess(model: JsonMsg<Any>) {
                    LogUtil.logggerD(TAG, "push token sent: %s", model.code)
                }

                override fun onFailure(code: String, message: String) {
                    LogUtil.logggerE(TAG, "push token not sent: %s %s", code, message)
                }
            }))
    }
}
