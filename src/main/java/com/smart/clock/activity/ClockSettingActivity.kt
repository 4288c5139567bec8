/*
 * Shows the settings screen for the clock device that was last posted as "current_device" on
 * LiveEventBus, built with the Compose SettingPage. initData subscribes to two events: the sticky
 * device event, which fills mDeviceBean, clockDevice and the name and share LiveData, and the
 * result event for device removal. initView renders SettingPage from that LiveData and hands it
 * one click handler per entry. Each handler runs only when the network check passes. Removal goes
 * through SmartTuya, and its outcome returns on the "live_data_msg_event" channel.
 */
package com.smart.clock.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BaseToolbarActivity
import com.smart.app.R
import com.smart.app.activity.device.DeviceDetailsActivity
import com.smart.app.activity.device.DeviceReNameActivity
import com.smart.app.activity.device.DeviceShareActivity
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.view.BottomConfirmDialog
import com.smart.app.view.compose.ui.device.SettingPage
import com.smart.app.view.compose.ui.device.SettingPageType
import com.smart.clock.ClockDevice
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.device.DeviceInformationManager
import com.smart.common.device.SmartTuya
import com.smart.common.utils.RegexUtil
import com.smart.common.utils.ToastUtil
import com.tuya.smart.sdk.bean.DeviceBean

class ClockSettingActivity : BaseToolbarActivity() {

    /**
     * Null until the sticky "current_device" event arrives, and the handlers force-unwrap it, so
     * they assume that event was delivered first.
     */
    var mDeviceBean: DeviceBean? = null

    val deviceName = MutableLiveData<String>()
    /**
     * Mirrors the device's isShare flag, and the page receives its negation.
     */
    var isShare = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers are registered before the content is set, so the sticky device value can
        // fill deviceName and isShare once the activity starts.
        initData()
        initView()
    }

    /**
     * Holds the device looked up by id in the sticky observer, and onResume reads it.
     */
    private var clockDevice: ClockDevice? = null

    fun initView() {
        setContent {
            // Until the LiveData emits, the page shows an empty name and share = true, which makes
            // the passed flag false.
            val name by deviceName.observeAsState("")
            val share by isShare.observeAsState(true)
            // The lambdas are passed by position: rename, details, share, remove, a no-op, time
            // setting, then audio name setting.
            SettingPage(
                name,
                {
                    // 设备名称设置
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        val intent: Intent = Intent(this, DeviceReNameActivity::class.java)
                        // Sends the name currently shown as the rename screen's "NAME" extra; the
                        // new name is read back in onResume, not from an activity result.
                        intent.putExtra("NAME", name)
                        ActivityUtils.startActivityForResult(
                            this,
                            intent, 0, 0, false)
                    }
                },
                {
                    // 设备详情
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        val intent: Intent = Intent(this, DeviceDetailsActivity::class.java)
                        intent.putExtra("DID", mDeviceBean!!.devId)
                        ActivityUtils.startActivityForResult(
                            this,
                            intent, 0, 0, false)
                    }
                },
                {
                    // 分享设备
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        val intent: Intent = Intent(this, DeviceShareActivity::class.java)
                        ActivityUtils.startActivity(
                            this,
                            intent, 0, false)
                    }
                },
                {
                    // 移除设备
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        val bottomConfirmDialog = BottomConfirmDialog.Builder()
                            .setContent(resources.getString(R.string.device_alert_delete))
                            .setOnConfirmClickListener {
                                // Sets the isMyselfDelete flag before the delete request is sent,
                                // and onDestroy clears it again.
                                isMyselfDelete = true
                                ProgressUtil.showLoading(this, "")
                                // The delete outcome does not come back here; it arrives as a
                                // "delete_device" event handled in initData.
                                SmartTuya.getInstance().getSmartTuya()
                                    .deleteDevice(mDeviceBean!!.devId, mDeviceBean!!.isShare)
                            }.build()
                        bottomConfirmDialog.show(supportFragmentManager, "delete_device")
                    }
                },
                { },
                {
                    // 时间设置
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        val intent: Intent = Intent(this, TimeSettingActivity::class.java)
                        ActivityUtils.startActivity(
                            this,
                            intent, 0, false)
                    }
                },
                {
                    // 音频名称设置
                    if (RegexUtil.networkIsConnected(
                            this,
                            R.string.network_disable_check_now,
                            0
                        )
                    ) {
                        // Opens ClockActivity on a fresh engine at the audio-name route instead of
                        // starting a regular activity.
                        this.startActivity(
                            ClockActivity.withNewEngine()
                                .initialRoute("/clock/setting/audio_name_setting")
                                .build(this)
                        )
                    }
                },
                !share,
                SettingPageType.CLOCK
            )
        }
    }

    fun initData() {
        LiveEventBus.get(
            "current_device",
            DeviceBean::class.java
        )
            .observeSticky(this) { deviceBean: DeviceBean ->
                mDeviceBean = deviceBean
                // The cast throws ClassCastException if the helper returns a device of another
                // type for this id.
                clockDevice = SmartDeviceHelper.getInstance()
                    .getSmartDevice(deviceBean.devId) as ClockDevice
                deviceName.value = clockDevice!!.latestName
                isShare.value = (mDeviceBean!!.isShare)
                // Registers this device with SmartTuya, and the remove action's getSmartTuya()
                // call then uses it.
                SmartTuya.getInstance().setSmartTuya(clockDevice)
            }

        // 删除设备
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java)
            .observe(this) { event: LiveDataMsgEvent ->
                if ((event.key == "delete_device")) {
                    // For the "delete_device" key, the event value must be a Boolean, or this cast
                    // throws.
                    val valueWithType = event.valueWithType as Boolean
                    if (valueWithType) {
                        // On success the device is unbound locally, a removal toast is shown, and
                        // the app returns to the home screen.
                        DeviceInformationManager.getManager().unBindDevice(mDeviceBean!!.devId)
                        ToastUtil.showToast(
                            this@ClockSettingActivity,
                            getString(R.string.alert_fault_device_removed)
                        )
                        ActivityUtils.gotoHomeActivity(this@ClockSettingActivity)
                    } else {
                        ToastUtil.showToast(this@ClockSettingActivity, event.errorMsg)
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads latestName each time the screen resumes, so a rename made in
        // DeviceReNameActivity shows up here. This needs clockDevice to be set already, and the
        // sticky event provides it when the activity starts.
        deviceName.value = clockDevice!!.latestName
    }

    override fun onDestroy() {
        isMyselfDelete = false
        super.onDestroy()
    }

}
