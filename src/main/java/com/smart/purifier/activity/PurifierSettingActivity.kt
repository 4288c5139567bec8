/*
 * Shows a Compose settings screen for a purifier and feeds it the device name and sharing state
 * through LiveData. initData subscribes to a sticky "current_device" event that fills mDeviceBean
 * and purifierDevice; the click handlers and onResume dereference both with !!, so they rely on
 * that event having arrived. Deleting goes through a confirm dialog that calls deleteDevice. The
 * outcome comes back later as a "delete_device" message on "live_data_msg_event": success unbinds
 * the device and goes home, and failure shows the error text.
 */
package com.smart.purifier.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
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
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.device.DeviceInformationManager
import com.smart.common.device.SmartTuya
import com.smart.common.utils.ToastUtil
import com.smart.purifier.PurifierDevice
import com.tuya.smart.sdk.bean.DeviceBean

class PurifierSettingActivity : BaseToolbarActivity() {
    private var mDeviceBean: DeviceBean? = null
    private var purifierDevice: PurifierDevice? = null
    /**
     * Set in initData and again in every onResume, so a name changed in the rename screen shows on
     * return.
     */
    val deviceName = MutableLiveData<String>()
    var isShare = MutableLiveData<Boolean>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
    }
    
    fun initView() {
        setContent {
            val name = deviceName.observeAsState("")
            // Defaults to true, so isOwner stays false until the bean's real isShare value is
            // posted.
            val share = isShare.observeAsState(true)

            SettingPage(
                deviceName = name.value,
                rename = {
                    val intent = Intent(this, DeviceReNameActivity::class.java)
                    intent.putExtra("NAME", name.value)
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                info = {
                    val intent = Intent(this, DeviceDetailsActivity::class.java)
                    intent.putExtra("DID", mDeviceBean!!.devId)
                    ActivityUtils.startActivityForResult(this, intent, 0, 0, false)
                },
                share = {
                    val intent = Intent(this, DeviceShareActivity::class.java)
                    ActivityUtils.startActivity(this, intent, 0, false)
                },
                delete = {
                    BottomConfirmDialog.Builder()
                        .setContent(resources.getString(R.string.device_alert_delete))
                        .setOnConfirmClickListener {
                            // The flag is raised before deleting and cleared again in onDestroy.
                            isMyselfDelete = true
                            ProgressUtil.showLoading(this@PurifierSettingActivity, "")
                            // Nothing is returned here; the result arrives asynchronously through
                            // the "live_data_msg_event" observer set up in initData.
                            SmartTuya.getInstance().smartTuya.deleteDevice(
                                mDeviceBean!!.devId,
                                mDeviceBean!!.isShare
                            )
                        }
                        .build()
                        .show(supportFragmentManager, "delete_device")
                },
                timingCount = {
                },
                isOwner = !share.value
            )
        }
    }
    
    fun initData() {
        // Being sticky, this delivers the last bean posted even if it was posted before this
        // activity existed.
        LiveEventBus.get("current_device", DeviceBean::class.java).observeSticky(this) { deviceBean: DeviceBean ->
            mDeviceBean = deviceBean
            purifierDevice = SmartDeviceHelper.getInstance().getSmartDevice(deviceBean.devId) as PurifierDevice
            deviceName.value = purifierDevice!!.getLatestName()
            isShare.value = mDeviceBean!!.isShare
            // Hands the purifier to SmartTuya before any delete can be started from this screen.
            SmartTuya.getInstance().setSmartTuya(purifierDevice)
        }
        
        // This is a plain, non-sticky observe, so it only handles events posted while this
        // activity is observing, and it ignores every key except "delete_device".
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java)
            .observe(this) { liveDataMsgEvent ->
                if (liveDataMsgEvent.key == "delete_device") {
                    val isSuccess =
                        (liveDataMsgEvent.valueWithType as Boolean)
                    if (isSuccess) {
                        // On success the device is unbound by its id, and the user is sent home
                        // because this screen's device no longer exists.
                        DeviceInformationManager.getManager()
                            .unBindDevice(
                                mDeviceBean!!.devId
                            )
                        ToastUtil.showToast(this, getString(R.string.alert_fault_device_removed))
                        ActivityUtils.gotoHomeActivity(this)
                    } else {
                        ToastUtil.showToast(this, liveDataMsgEvent.errorMsg)
                    }
                }
            }
    }
    
    override fun onResume() {
        super.onResume()
        // Re-reads the name on each return to the screen, for example after the rename activity
        // closes.
        deviceName.value = purifierDevice!!.getLatestName()
    }
    
    override fun onDestroy() {
        isMyselfDelete = false
        super.onDestroy()
    }
}
