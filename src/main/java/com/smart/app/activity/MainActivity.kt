/*
 * Runs the home screen: the Compose HomePage is fed by MainViewModel, and its callbacks open the
 * device, help, settings and web screens. Event-bus observers set up from onCreate drive the
 * version check, notice ads, network state, device list reloads and BLE device discovery, all
 * bound to this activity's lifecycle. A WeakHandler runs the follow-up steps: message 2 shows one
 * queued notice at a time and, once the queue is empty, offers to stop account deletion. Other
 * messages clear the network flag, close the discovery dialog after a quiet period and restart BLE
 * scans. onResume reloads the user, language and network state each time the screen comes back.
 */
package com.smart.app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BuildConfig
import com.smart.app.R
import com.smart.app.activity.device.CleanActivity
import com.smart.app.activity.device.DeviceControlActivity
import com.smart.app.activity.help.FeedBackVtActivity
import com.smart.app.activity.message.MessageCenterActivity
import com.smart.app.activity.more.MoreActivity
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.family.FamilyManager
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.utils.VersionChecker
import com.smart.app.utils.view.DeviceDiscoveryDialog
import com.smart.app.view.AppUpgradeDialog
import com.smart.app.view.AppUpgradeForciblyDialog
import com.smart.app.view.ConfirmDialog
import com.smart.app.view.ConfirmDialogLogOut
import com.smart.app.view.OfflineDialog
import com.smart.app.view.compose.ui.main.HomePage
import com.smart.app.viewmodel.MainViewModel
import com.smart.clock.activity.ClockActivity
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.bean.NewsBean
import com.smart.common.bean.UpgradeInfoBean
import com.smart.common.config.DataHolder
import com.smart.common.device.DeviceInformationManager
import com.smart.common.device.SmartTuya
import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.common.login.vantop.User
import com.smart.common.net.NetHelper
import com.smart.common.product.ProductInfo
import com.smart.common.user.UserHelper
import com.smart.common.utils.LanguageUtils
import com.smart.common.utils.LogUtil
import com.smart.common.utils.RegexUtil
import com.smart.common.utils.SharedPreferencesUtil
import com.smart.common.utils.ToastUtil
import com.smart.common.utils.Utils
import com.smart.common.utils.WeakHandler
import com.smart.common.widget.ADDialog
import com.smart.common.widget.CommonConfirmDialog
import com.smart.config.activity.DiscoverDeviceActivity
import com.smart.fryer.Fryer
import com.smart.fryer.activity.FryerActivity
import com.smart.fryer.activity.SelectDeviceActivity
import com.smart.fryer.data.model.ScanDeviceInfo
import com.smart.config.activity.SingleDeviceActivity
import com.smart.humidifier.activity.HumidifierControlActivity
import com.smart.purifier.activity.PurifierActivity
import com.smart.tracker.SmartTracker
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean

// Brand flavour of this build
private const val BRAND = "Acme"

/**
 * Serves as the listener for both the notice ad dialog (onClose, clickAD) and the BLE discovery
 * dialog (clickConnect, onDismiss), so both dialogs feed back into the handler messages defined
 * here.
 */
class MainActivity : BaseActivity(), ADDialog.ADDialogListen,
    DeviceDiscoveryDialog.DialogListener {
    private lateinit var mainViewmodel: MainViewModel
    var user: User? = null
    /**
     * Created in initData; until then every weakHandler?. call is a no-op, so nothing may post to
     * it before initData runs.
     */
    var weakHandler: WeakHandler? = null
    var userName = ""
    var userNickName = ""
    /**
     * Handler codes only need to differ from the literal 1 and 2 that the same handler also
     * switches on.
     */
    private val MESSAGE_RESCAN = 10086
    private val MESSAGE_REMOVE_BLE_DEVICES = 10087
    /**
     * True only until the first onResume, which lets that first resume skip a device reload right
     * after onCreate.
     */
    private var firstEnter = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same MainViewModel across recreation, so the language
        // check in onResume compares against the value stored before recreate().
        mainViewmodel = ViewModelProvider(this).get(MainViewModel::class.java)
        // Registers the SmartDeviceHelper singleton as an observer of this activity's lifecycle.
        lifecycle.addObserver(SmartDeviceHelper.getInstance())
        // initView and initData run before dialogCheck because the notice observer in dialogCheck
        // posts to weakHandler, which initData creates.
        initView()
        initData()
        // Push registration is handed to the view model with this activity as its context.
        mainViewmodel.registerPushRegister(this)
        dialogCheck()
        DataHolder.getInstance().syncAppConfig(this, this)
    }

    /**
     * Filled by the upgrade_info event; showUpdateDialog reads it with !!, so it relies on that
     * event having arrived first.
     */
    private var upgradeInfo: UpgradeInfoBean? = null
    /**
     * Queue of notices consumed from the front by handler message 2, one dialog per message.
     */
    private var mNews: ArrayList<NewsBean>? = null

    /**
     * Chains the startup prompts: getVersionCheck answers with upgrade_info or no_upgrade, a
     * missing or declined update leads to getNoticeNews, and its notice_news reply starts the
     * handler's notice queue. The observers are registered before the request at the end so no
     * reply is missed.
     */
    private fun dialogCheck() {
        LiveEventBus.get("notice_news", ArrayList::class.java).observe(this) {
            // The bus delivers a raw ArrayList, so the list is cast unchecked to NewsBean
            // elements.
            mNews = it as ArrayList<NewsBean>
            weakHandler?.sendEmptyMessage(2)
        }
        // no_upgrade is also posted by showUpdateDialog while the reminder window is still open,
        // so notices follow in that case too.
        LiveEventBus.get("no_upgrade", String::class.java).observe(this) {
            NetHelper.getNoticeNews(this)
        }
        LiveEventBus.get("upgrade_info", UpgradeInfoBean::class.java).observe(this) {
            upgradeInfo = it
            // BRAND is a file-level constant, so this comparison never changes at run time; with
            // the value set above, the version-compare branch runs.
            if (BRAND == "Acme") {
                // A positive result from compareVersion of the server's latest_version against the
                // installed VERSION_NAME opens the update dialog; any other result moves on to the
                // notice fetch.
                if (VersionChecker.compareVersion(
                        upgradeInfo!!.latest_version,
                        BuildConfig.VERSION_NAME
                    ) > 0
                ) {
                    showUpdateDialog()
                } else {
                    NetHelper.getNoticeNews(this)
                }
            } else {
                VersionChecker.checkVersion()
            }
        }

        LiveEventBus.get("app_update", String::class.java).observe(this, Observer {
            // Dialogs must be shown on the main thread, so the check runs through runOnUiThread
            // whatever thread posted the event.
            runOnUiThread {
                // Only the exact payload "app_update" opens the dialog; an empty or different
                // string is ignored.
                if (!TextUtils.isEmpty(it) && it == "app_update") {
                    showUpdateDialog()
                }
            }
        })

        // Sent last, after every observer above is in place.
        NetHelper.getVersionCheck(this)
    }

    /**
     * update_type 1 gives a forced dialog that cannot be dismissed; any other type gives an
     * optional dialog that is limited by a stored next-allowed time.
     */
    private fun showUpdateDialog() {
        if (upgradeInfo!!.update_type == 1) {
            var information = upgradeInfo!!.force_update_reason
            // When the latest version is not the nearest forced one, the description is appended
            // under the force reason, giving "reason\ndescription"; otherwise only the reason is
            // shown.
            if (upgradeInfo!!.latest_version != upgradeInfo!!.nearest_force_update_version) {
                information += "\n" + upgradeInfo!!.description
            }
            val dialog = AppUpgradeForciblyDialog(
                information,
                upgradeInfo!!.latest_version,
                upgradeInfo!!.update_link
            )
            // Without this the user could dismiss a forced update with back or an outside tap.
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "app_update")
        } else {
            // The stored value is the earliest time the optional prompt may appear again; the
            // default 0 lets the first prompt always show.
            val timeInterval = SharedPreferencesUtil.getLong(this, "alert_time_interval", 0)
            val currentTimeMillis = System.currentTimeMillis()
            // Still inside the waiting window: no_upgrade is posted so the flow continues to
            // notices as if there were no update.
            if (currentTimeMillis < timeInterval) {
                LiveEventBus.get("no_upgrade", String::class.java)
                    .post("1")
                return
            }
            // alert_time_interval is given in days
            SharedPreferencesUtil.putLong(
                this,
                "alert_time_interval",
                System.currentTimeMillis() + (upgradeInfo!!.alert_time_interval * 24 * 60 * 60 * 1000)
            )
            // The stamp written above pushes the next prompt out; for example alert_time_interval
            // 3 stores now plus 3 × 86,400,000 = 259,200,000 ms.
            val title = upgradeInfo!!.title
            val describe = upgradeInfo!!.description
            val version = upgradeInfo!!.latest_version
            val url = upgradeInfo!!.update_link
            val dialog = AppUpgradeDialog(title, describe, version, url)
            dialog.show(supportFragmentManager, "app_update")
        }
    }

    /**
     * Builds the Compose content; each named lambda is a HomePage callback that runs on the
     * matching user action.
     */
    fun initView() {
        setContent {

            // HomePage is constructed and its composable method is called with the view model and
            // all callbacks.
            HomePage().HomePage(
                mainViewmodel,
                addDevice = {

                    val intent = when (BRAND) {
                        "Acme" -> {
                            // The add-device screen is picked from BRAND; with the constant above,
                            // this first branch is taken.
                            Intent(this, SingleDeviceActivity::class.java)
                        }
                        "Education" -> {
                            Intent(this, DiscoverDeviceActivity::class.java)
                        }
                        else -> {
                            Intent(this, SelectDeviceActivity::class.java)
                        }
                    }
                    ActivityUtils.startActivity(this, intent, 0, false)
                    SmartTracker.getInstance().trackEvent("Home", "AddDeviceClick")
                },
                userProfile = {
                },
                voiceControl = {
                    SmartTracker.getInstance()
                        .trackEvent("SideBar", "VoiceControl")
                    val intent = Intent(this, VoiceServiceActivity::class.java)
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                help = {
                    startActivity(
                        HelpActivity.withNewEngine().initialRoute("/help/contact/us").build(this)
                    )
                },
                messageCenter = {
                    SmartTracker.getInstance()
                        .trackEvent("SideBar", "MessagesClick")
                    val intent = Intent(this, MessageCenterActivity::class.java)
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                officialWebsite = {
                    SmartTracker.getInstance()
                        .trackEvent("SideBar", "WebsiteClick")

                    ActivityUtils.gotoWebsiteWarrantyActivity(
                        this,
                        getString(R.string.common_website),
                        DataHolder.getInstance().appConfig.url.office_website,
                    )


                },
                more = {
                    SmartTracker.getInstance()
                        .trackEvent("SideBar", "SettingClick")
                    val intent = Intent(this, MoreActivity::class.java)
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                warranty = {
                    SmartTracker.getInstance()
                        .trackEvent("SideBar", "WarrantyExtensionClick")

                    ActivityUtils.gotoWebsiteWarrantyActivity(
                        this, getString(R.string.common_warranty_extension),
                        DataHolder.getInstance().appConfig.url.warranty_extension,
                    )


                },
                onRefresh = {

                    if (mainViewmodel.netChange.value!!) {
                        // Pull-to-refresh reloads only while netChange is true; netChange must
                        // already hold a value because of the !!.
                        mainViewmodel.reloadingDevice()
                    }
                },
                performAction = {
                    mainViewmodel.updateNetChange(true)


                }, oncItemClick = {
                    onDeviceItemClick(it)
                }
                , oncItemLongClick = {
                    SmartTracker.getInstance().trackEvent("Home", "DeleteDeviceLongPress")
                    onDeviceItemLongClick(it)
                },
                onFault = {
                    val rDevice = SmartDeviceHelper.getInstance().getSmartDevice(it.devId)
                    var faultMsg = ""
                    if (rDevice is HomeSweeperDevice) {
                        // Only HomeSweeperDevice instances that report a fault open a dialog; a
                        // tap on any other device's fault marker does nothing.
                        if (rDevice.haveFault()) {
                            // faultValue gives a string resource id, which is resolved to text for
                            // the dialog body.
                            faultMsg = resources.getString(rDevice.faultValue())
                            CommonConfirmDialog.Builder().setType(2).setCancelOutSide(true)
                                .setContent(faultMsg)
                                .setTitle(it.name).build()
                                .show(supportFragmentManager, "device_fault")
                        }
                    }
                },
                onFab = {
                    SmartTracker.getInstance()
                        .trackEvent("Home", "FeedBackClick")
                    val intent = Intent(
                        this,
                        FeedBackVtActivity::class.java
                    )
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                support = {
                    startActivity(
                        HelpActivity.withNewEngine().initialRoute("/help/support").build(this)
                    )
                }
            )

        }
    }

    fun initData() {
        // The callback returns true for every message to mark it handled, including unknown codes.
        weakHandler = WeakHandler {
            when (it.what) {
                1 -> {
                    // Message 1 clears the network flag; onDeviceItemClick sends it 200 ms after
                    // setting the flag to true.
                    mainViewmodel.updateNetChange(false)
                }

                2 -> {
                    // A null or empty queue falls through to the account-deletion dialog, which
                    // returns early unless deletion is pending.
                    if ((mNews?.size ?: 0) > 0) {
                        // removeFirst shrinks the queue, so three notices give three dialogs
                        // across three messages, and the fourth message reaches the account
                        // dialog.
                        val bean = mNews?.removeFirst()
                        ADDialog(this, bean!!, this).show()
                    } else {
                        showCancelDeleteAccountDialog()
                    }
                }

                MESSAGE_REMOVE_BLE_DEVICES -> {
                    // Sent 30 s after the last discovered device; the dialog is closed only if it
                    // is still visible.
                    if (mDeviceDiscoveryDialog != null && mDeviceDiscoveryDialog!!.isVisible) {
                        mDeviceDiscoveryDialog?.dismiss()
                    }
                }

                MESSAGE_RESCAN -> {
                    // Arrives 45 s after the discovery dialog was dismissed other than by a pause.
                    mainViewmodel.discoverBLEDevice()
                }
            }
            true
        }

        // The stored user is read here and read again in onResume and
        // showCancelDeleteAccountDialog, so each sees the latest saved copy.
        user = SharedPreferencesUtil.getBean(this, "user", User::class.java)

        // -1L stands for no current home; the listeners are registered only when a home is set,
        // while checkHome runs either way.
        if (FamilyManager.getInstance().getCurrentHomeId() != -1L) {
            FamilyManager.getInstance().setFamilyStatusListener()
            FamilyManager.getInstance().registerHomeListener()
        }
        FamilyManager.getInstance().checkHome()
        mainViewmodel.loadDeviceError.observe(this) {
            val errorCode = it.errorCode
            val errorMsg = it.errorMsg
            // A lost session is detected either by the code or by this exact message text, and is
            // passed to showDialog instead of a toast.
            if (errorCode == "USER_SESSION_LOSS"
                || errorMsg == "Session is not exist and need login again"
            ) {
                showDialog(errorCode, errorMsg)
            } else {
                ToastUtil.showToast(this, errorMsg)
            }

        }

        LiveEventBus.get("network_status_has_changed", Boolean::class.java).observe(this) {
            // The event payload is only logged; the flag is set from a fresh connectivity check.
            val netWork = RegexUtil.isnetwork(this)
            LogUtil.logggerE(
                "ConnectivityManager",
                "received net status change ,and value is ${it},check result is $netWork"
            )
            mainViewmodel.updateNetChange(netWork)

        }
        LiveEventBus.get("home_device_dp", LiveDataMsgEvent::class.java).observe(this) {
            mainViewmodel.refresh()

        }

        // A true payload adds a toast, and the list is reloaded for both true and false.
        LiveEventBus.get("device_list_changed", Boolean::class.java).observe(this) {
            if (it) {
                ToastUtil.showToast(
                    this,
                    resources.getString(R.string.alert_fault_device_removed)
                )
            }

            mainViewmodel.reloadingDevice()

        }

        LiveEventBus.get("refresh_device_list", Boolean::class.java).observe(
            this
        ) {
            // Unlike device_list_changed, a false payload here causes no reload.
            if (it) {
                mainViewmodel.reloadingDevice()
            }
        }
        val netWork = RegexUtil.isnetwork(this)
        // At startup only the offline state is pushed; when a network is present the view model's
        // existing value is kept.
        if (!netWork) {
            mainViewmodel.updateNetChange(false)
        }
        LiveEventBus.get<Any>("start_scan_ble_device").observe(this) {
            // Any previous dialog is closed and dropped, so each start event leaves exactly one
            // new discovery dialog.
            if (mDeviceDiscoveryDialog != null) {
                if (mDeviceDiscoveryDialog!!.isVisible) {
                    mDeviceDiscoveryDialog!!.dismiss()
                }
                mDeviceDiscoveryDialog = null
            }
            mDeviceDiscoveryDialog = DeviceDiscoveryDialog(this@MainActivity)
            mDeviceDiscoveryDialog!!.show(supportFragmentManager, "found_device")
        }
        LiveEventBus.get("discover_new_ble_device", ScanDeviceBean::class.java)
            .observe(this) {
                // Found devices are ignored unless a dialog is visible; each one restarts the 30 s
                // close timer, so devices found at 0 s and 20 s close the dialog at 50 s.
                if (mDeviceDiscoveryDialog != null && mDeviceDiscoveryDialog!!.isVisible) {
                    weakHandler?.removeMessages(MESSAGE_REMOVE_BLE_DEVICES)
                    weakHandler?.sendEmptyMessageDelayed(MESSAGE_REMOVE_BLE_DEVICES, (30 * 1000).toLong())
                    mDeviceDiscoveryDialog?.addItem(it)
            }

        }


    }

    /**
     * Refreshes language, device state and user data each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate directly, so only later resumes reload devices.
        if (!firstEnter) {
            mainViewmodel.reloadingDevice()
        } else
            firstEnter = false
        val appLanguage = LanguageUtils.getAppLanguage(this)
        // A changed language with a non-empty previous value stores the new one and recreates the
        // activity, skipping the rest; an empty previous value is stored without recreating.
        if (mainViewmodel.appLanguage.value != appLanguage) {
            if (mainViewmodel.appLanguage.value!!.isNotEmpty()) {
                val app = LanguageUtils.getAppLanguage(this)
                mainViewmodel.updateAppLanguage(app)
                this.recreate()
                return
            } else {
                val app = LanguageUtils.getAppLanguage(this)
                mainViewmodel.updateAppLanguage(app)
            }
        }
        // The SmartTuya singleton is reset before the view model refresh.
        SmartTuya.getInstance().reset()
        mainViewmodel.refresh()
        user = SharedPreferencesUtil.getBean(this, "user", User::class.java)
        // Without a stored user, the profile, warranty and network updates below are skipped.
        user ?: return

        UserHelper.getInstance().setCurrentUser(user)
        // Both sides carry the "+" prefix, so this matches country code "1"; the flag is only ever
        // set to true here.
        if ("+${user!!.tuya_account.tuya_country_code}" == "+1") {
            mainViewmodel.showWarranty.value = true
        }
        // The phone number is used first and the email if there is none; the same value becomes
        // the tracker's user tag.
        userName =
            if (user!!.user_phone != null) user!!.user_phone else user!!.user_email


        SmartTracker.getInstance()
            .setUserTag(userName)

        // The nickname is shown when set; otherwise the phone or email chosen above is shown and
        // userNickName is cleared.
        if (user!!.user_nickname != null) {
            userNickName = user!!.user_nickname

            LogUtil.logggerD("MainActivity", "useName is $userNickName ")
            mainViewmodel.updateUserName(userNickName)
        } else {
            userNickName = ""
            LogUtil.logggerD("MainActivity", "useName is $userName ")
            mainViewmodel.updateUserName(userName)
        }

        // A missing avatar becomes an empty string before it reaches the view model.
        val userHead = if (user!!.user_head != null) user!!.user_head else ""
        mainViewmodel.updateUserIcon(userHead)
        val netWork = RegexUtil.isnetwork(this)
        mainViewmodel.updateNetChange(netWork)


    }


    /**
     * Asks for confirmation before deleting a device; the prompt text depends on the configured
     * brand and on whether the device is shared.
     */
    fun onDeviceItemLongClick(device: DeviceBean) {
        var confirmDialogLogOut = ConfirmDialogLogOut(this)
        // With the "Education" app config, the product brand is mapped to a localised device name,
        // and any unlisted brand gives an empty name; other configs insert the raw brand string.
        val deleteTitle = if (DataHolder.getInstance().smartRobotBean.brand == "Education") {
            val robotBean = ProductInfo.getRobotBean(device.productId)
            var title: String = when (robotBean.brand) {
                "robot vacuum" -> resources.getString(R.string.device_robot_vacuum)
                "air fryer" -> resources.getString(R.string.device_air_fryer)
                "humidifier" -> resources.getString(R.string.device_humidifier)
                "Wake-Up Light" -> resources.getString(R.string.adddevice_alarm_name)
                "air purifier" -> resources.getString(R.string.device_airpurifier)
                else -> {
                    ""
                }
            }
            getString(R.string.device_reconnect_after_delete, title)

        } else {
            getString(
                R.string.device_reconnect_after_delete,
                ProductInfo.getRobotBean(device.productId).brand
            )
        }
        // A shared device gets the share-removal text instead of the reconnect-after-delete text.
        confirmDialogLogOut.setTitle(
            if (device.isShare) getString(R.string.device_alert_share_delete) else deleteTitle
        )
        confirmDialogLogOut.setOnDialogClickListener(object :
            ConfirmDialog.OnDialogClickListener {
            override fun onOKClick() {

                confirmDialogLogOut.dismiss()
                // The dialog closes either way, and the device is deleted only when
                // isConnectNetWork returns true.
                if (isConnectNetWork()) {
                    delDev(device.devId, device.isShare)
                }
            }

            override fun onCancelClick() {
                confirmDialogLogOut.dismiss()
            }
        })
        confirmDialogLogOut.setCancelable(true)
        confirmDialogLogOut.show()

    }

    fun onDeviceItemClick(deviceBean: DeviceBean) {
        // The device is fetched again by devId from the SDK data cache so that online state and
        // dps are current; if it is no longer there, nothing happens.
        var deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.devId)
        deviceBean ?: return
        // With no network, netChange is set true and message 1 sets it back to false 200 ms later,
        // and the device screen is not opened.
        if (!RegexUtil.isnetwork(this)) {
            mainViewmodel.updateNetChange(true)
            weakHandler?.sendEmptyMessageDelayed(1, 200)
            return
        }
        // The model is only used by the controlType 2 branch below.
        val robotModelType = ProductInfo.getModelByPid(deviceBean.productId)

        val robotBean = ProductInfo.getRobotBean(deviceBean.productId)
        // A product id with no known robot bean stops with a toast before any tracking.
        if (robotBean == null) {
            ToastUtil.showToast(this, "Unsupported device type")
            return
        }
        val controlType = robotBean.controlType
        // The tracking labels map types 1, 2 and unknown types to robot; the last argument is 1f
        // for an online device and 0f for an offline one.
        SmartTracker.getInstance().trackEvent(
            "Home", when (controlType) {
                1 -> {
                    "RobotCardClick"
                }
                3 -> {
                    "AirFryerCardClick"
                }
                2 -> {
                    "RobotCardClick"
                }
                4 -> {
                    "HumidifierCardClick"
                }
                5 -> {
                    "AirPurifierCardClick"
                }
                else -> {
                    "RobotCardClick"
                }
            }, when (controlType) {

                1 -> {
                    "RobotCardTracking"
                }
                2 -> {
                    "RobotCardTracking"
                }
                3 -> {
                    "AirFryerCardTracking"
                }
                4 -> {
                    "HumidifierCardTracking"
                }
                5 -> {
                    "AirPurifierCardTracking"
                }
                else -> {
                    "RobotCardTracking"
                }
            }, if (deviceBean.isOnline) 1f else 0f
        )
        // An offline device is tracked but only gets the offline dialog, and nothing is launched.
        if (!deviceBean.isOnline) {
            val alertDialog = OfflineDialog()
            alertDialog.setonClickListener {
                alertDialog.dismiss()
            }
            alertDialog.show(supportFragmentManager, "off_line")
            return
        }

        // The selected device is posted before any screen is launched so that the screen can pick
        // it up.
        LiveEventBus.get("current_device", DeviceBean::class.java).post(deviceBean)
        if (controlType == 3) {
            // The dps value must be a String or the cast throws; a value ending in "C" sets the
            // degree flag true, and any other ending sets it false.
            val temperature = deviceBean.dps["103"] as String
            val isDegree = temperature?.endsWith("C")!!
            Fryer.getInstance().setDegree(isDegree)
            val intent = Intent(this, FryerActivity::class.java)
            ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
            return
        }
        if (controlType == 4) {
            val intent = Intent(this, HumidifierControlActivity::class.java)
            ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
            return
        }
        // Types 5 and 6 open screens through withNewEngine builders at fixed initial routes, and
        // take no extras.
        if (controlType == 5) {
            startActivity(
                PurifierActivity.withNewEngine()
                    .initialRoute("/home/air_purifier")
                    .build(this)
            )

            return
        }
        if (controlType == 6) {
            startActivity(
                ClockActivity.withNewEngine()
                    .initialRoute("/clock/main")
                    .build(this)
            )
            return
        }
        // Type 2 copies dps values into extras and bus posts before launch; each cast needs that
        // exact type or it throws, e.g. "107" uses integer division so 125 becomes "2", "108" as
        // 42 becomes "42.0", and "136" must parse as an Int.
        if (controlType == 2) {

            val intent = Intent(this, CleanActivity::class.java)
            intent.putExtra("MODEL", robotModelType)
            intent.putExtra("DEVID", deviceBean.devId)
            intent.putExtra("DEVNAME", deviceBean.name)
            intent.putExtra("CLEAN_MODE", "" + deviceBean.dps["104"])
            intent.putExtra("STATUS", "" + deviceBean.dps["105"])
            intent.putExtra("POWER", "" + deviceBean.dps["106"])
            intent.putExtra("TIME", "" + (deviceBean.dps["107"] as Int / 60))
            intent.putExtra("AREA", "" + (deviceBean.dps["108"] as Int / 1.0))
            intent.putExtra("AREA", "" + (deviceBean.dps["108"] as Int / 1.0))
            intent.putExtra("MOP", deviceBean.dps["138"] as Boolean)
            intent.putExtra("fanMode", deviceBean.dps["109"] as String?)
            intent.putExtra("WARNING", deviceBean.dps["122"] as Int)
            // These bus posts carry device settings alongside the intent extras for the cleaning
            // screen.
            LiveEventBus.get("voice_volume", Int::class.java).post(deviceBean.dps["114"] as Int)
            LiveEventBus.get("mop_installed", Boolean::class.java)
                .post(deviceBean.dps["138"] as Boolean)
            LiveEventBus.get("only_mop_mode", String::class.java)
                .post(deviceBean.dps["109"] as String?)
            LiveEventBus.get("depth_clean", Boolean::class.java)
                .post(deviceBean.dps["142"] as Boolean)
            LiveEventBus.get("along_wall_clean", Boolean::class.java)
                .post(deviceBean.dps["143"] as Boolean)
            LiveEventBus.get("auto_max_suction", Boolean::class.java)
                .post(deviceBean.dps["137"] as Boolean)
            LiveEventBus.get("device_is_share", Boolean::class.java).post(deviceBean.isShare)
            LiveEventBus.get("collect_dust_frequency", Int::class.java)
                .post((deviceBean.dps["136"] as String).toInt())
            ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
            return
        }

        // Type 1 is checked last; any other type ends after tracking and the current_device post,
        // and nothing is launched.
        if (controlType == 1) {
            val intent = Intent(this, DeviceControlActivity::class.java)
            ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
            return
        }


    }

    /**
     * Removes a device with a loading indicator that both callbacks hide. A shared device is
     * removed through the share API and an owned one through removeDevice, and either success
     * unbinds the id from DeviceInformationManager.
     */
    fun delDev(id: String, isShare: Boolean) {
        ProgressUtil.showLoading(this, "")
        if (isShare) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(id, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    ProgressUtil.hideLoading()
                    ToastUtil.showToast(this@MainActivity, error)
                }

                override fun onSuccess() {
                    ProgressUtil.hideLoading()
                    DeviceInformationManager.getManager().unBindDevice(id)
                }
            }
            )
        } else {
            TuyaHomeSdk.newDeviceInstance(id).removeDevice(object : IResultCallback {
                override fun onError(code: String, error: String) {
                    ProgressUtil.hideLoading()
                    // When networkIsConnected reports no connection, the SDK's error text is not
                    // toasted.
                    val networkIsDisable = !RegexUtil.networkIsConnected(
                        this@MainActivity,
                        R.string.network_disable_check_now, 0
                    )
                    if (networkIsDisable) {
                        return
                    }
                    ToastUtil.showToast(this@MainActivity, error)
                }

                override fun onSuccess() {
                    ProgressUtil.hideLoading()
                    DeviceInformationManager.getManager().unBindDevice(id)
                }
            }

            )

        }
    }

    /**
     * Only reached through handler message 2 once the notice queue is empty; it shows only when
     * the stored user has a non-empty logoff_utctime.
     */
    private fun showCancelDeleteAccountDialog() {
        user = SharedPreferencesUtil.getBean(this, "user", User::class.java)
        user ?: return
        if (TextUtils.isEmpty(user!!.logoff_utctime)) return
        var off_utctime = user!!.logoff_utctime
        var parseUtcTimeString = Utils.parseUtcTimeString(off_utctime)
        var confirmDialogLogOut = ConfirmDialogLogOut(this)
        // Only the OK button is shown and outside taps are ignored, so the user must press OK.
        confirmDialogLogOut.hideCancelBtn()
        confirmDialogLogOut.setCanceledOnTouchOutside(false)
        confirmDialogLogOut.setOkBtnColor(R.color.color_theme)
        confirmDialogLogOut.setTitle(resources.getString(R.string.common_account_delete_stop))
        confirmDialogLogOut.setContent(
            resources.getString(
                R.string.common_account_delete_stop_title,
                parseUtcTimeString
            )
        )
        confirmDialogLogOut.setOnDialogClickListener(object :
            ConfirmDialog.OnDialogClickListener {
            override fun onOKClick() {
                SmartTracker.getInstance().trackEvent(
                    "Home",
                    "AccountDeleteStopClick"
                )
                // OK clears the deletion time and saves the user locally; cancel only records the
                // same tracking event.
                user!!.logoff_utctime = ""
                SharedPreferencesUtil.putBean(this@MainActivity, "user", user)
            }

            override fun onCancelClick() {
                SmartTracker.getInstance().trackEvent(
                    "Home",
                    "AccountDeleteStopClick"
                )
            }
        })
        confirmDialogLogOut.show()
        SmartTracker.getInstance().trackPages("HomePage", "AccountDeleteStopPage")
    }

    /**
     * Closing a notice sends message 2, which shows the next notice or falls through to the
     * account dialog.
     */
    override fun onClose() {
        weakHandler?.sendEmptyMessage(2)
    }

    /**
     * A null notice is ignored. Otherwise the click is reported by notice_key, and notice_inlinks
     * 1 opens the URL in an in-app page. Any other value opens it with ACTION_VIEW and moves the
     * queue on.
     */
    override fun clickAD(newsBean: NewsBean?) {
        newsBean ?: return
        NetHelper.clickAD(this, newsBean.notice_key.toString())
        if (newsBean.notice_inlinks == 1) {
            ActivityUtils.gotoWebsiteWarrantyActivity(
                this,
                newsBean.notice_title,
                newsBean.notice_url
            )
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newsBean.notice_url)))
            weakHandler?.sendEmptyMessage(2)
        }

    }

    /**
     * Any activity result sends message 2, so the notice queue or account dialog is checked again
     * after returning from another screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        weakHandler?.sendEmptyMessage(2)
    }

    /**
     * Null until the first start_scan_ble_device event, and replaced on each later one.
     */
    private var mDeviceDiscoveryDialog: DeviceDiscoveryDialog? = null


    /**
     * The chosen scan result is wrapped in ScanDeviceInfo and passed to the pairing screen as
     * config_scan_bean.
     */
    override fun clickConnect(deviceBean: ScanDeviceBean) {
        val intent = Intent(this, DiscoverDeviceActivity::class.java)
        intent.putExtra("config_scan_bean", ScanDeviceInfo(deviceBean))

        ActivityUtils.startActivity(
            this,
            intent, 0, false
        )
    }

    /**
     * BLE scanning stops on every dismissal; a dismissal that is not a pause schedules a rescan in
     * 45 s and replaces any rescan already pending.
     */
    override fun onDismiss(isPause: Boolean) {
        TuyaHomeSdk.getBleOperator().stopLeScan()
        if (!isPause) {
            weakHandler?.removeMessages(MESSAGE_RESCAN)
            weakHandler?.sendEmptyMessageDelayed(MESSAGE_RESCAN, (45 * 1000).toLong())
        }

    }

    /**
     * A visible discovery dialog is told it is closing for a pause, and scanning and any pending
     * rescan are cancelled while the activity is not in front.
     */
    override fun onPause() {
        super.onPause()
        if (mDeviceDiscoveryDialog != null && mDeviceDiscoveryDialog!!.isVisible) {
            mDeviceDiscoveryDialog!!.onDismissWithPause()
        }
        TuyaHomeSdk.getBleOperator().stopLeScan()
        weakHandler?.removeMessages(MESSAGE_RESCAN)

    }
}
