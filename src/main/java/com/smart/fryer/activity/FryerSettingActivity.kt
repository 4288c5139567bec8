/*
 * Compose settings page for the current fryer. Its name and share state come from two LiveData
 * fields, which the sticky "current_device" event fills. The page's actions open the rename,
 * details and share screens, or delete the device through SmartTuya after a confirmation. The
 * delete result arrives as a "delete_device" event. On success the device is unbound in
 * DeviceInformationManager and the app returns home. isMyselfDelete is raised when a delete starts
 * here and cleared in onDestroy.
 */
package com.smart.fryer.activity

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
import com.smart.app.utils.ActivityUtils
import com.smart.app.utils.ProgressUtil
import com.smart.app.view.BottomConfirmDialog
import com.smart.app.view.compose.ui.device.SettingPage
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.device.DeviceInformationManager
import com.smart.common.device.SmartTuya
import com.smart.common.utils.ToastUtil
import com.smart.fryer.Fryer
import com.tuya.smart.sdk.bean.DeviceBean

/** Settings of the fryer open in FryerActivity: rename, details, share and delete. */
class FryerSettingActivity : BaseToolbarActivity() {
    /**
     * Set only by the current_device observer. The info and delete actions read it, so that event
     * must have been posted before either is used.
     */
    private var mDeviceBean: DeviceBean? = null
    val deviceName = MutableLiveData<String>()
    /**
     * Stays false until the device arrives, so the page first shows the owner view (isOwner is its
     * negation).
     */
    val isShare = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the observers before the page is composed. Because the current_device observer
        // is sticky, it delivers the device posted before this screen opened.
        initData()
        setContent {
            val name = deviceName.observeAsState("")
            val share = isShare.observeAsState(false)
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
                    ActivityUtils.startActivity(this, Intent(this, DeviceShareActivity::class.java), 0, false)
                },
                delete = {
                    BottomConfirmDialog.Builder()
                        .setContent(resources.getString(R.string.device_alert_delete))
                        .setOnConfirmClickListener {
                            // Raised before deleting and cleared again in onDestroy.
                            isMyselfDelete = true
                            ProgressUtil.showLoading(this@FryerSettingActivity, "")
                            // Returns at once. The outcome comes back as a delete_device event,
                            // which initData handles. The device's share flag is passed with its
                            // id.
                            SmartTuya.getInstance().smartTuya.deleteDevice(mDeviceBean!!.devId, mDeviceBean!!.isShare)
                        }
                        .build()
                        .show(supportFragmentManager, "delete_device")
                },
                timingCount = {},
                isOwner = !share.value
            )
        }
    }

    private fun initData() {
        LiveEventBus.get("current_device", DeviceBean::class.java).observeSticky(this) { deviceBean: DeviceBean ->
            mDeviceBean = deviceBean
            isShare.value = deviceBean.isShare
            deviceName.value = Fryer.getInstance().latestName
            // Registers Fryer with SmartTuya, through which the delete action later calls
            // deleteDevice.
            SmartTuya.getInstance().setSmartTuya(Fryer.getInstance())
        }
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java).observe(this) { event ->
            if (event.key == "delete_device") {
                // The loading indicator is hidden for both outcomes.
                ProgressUtil.hideLoading()
                if (event.valueWithType as Boolean) {
                    // The local unbind happens only after a successful delete is reported.
                    DeviceInformationManager.getManager().unBindDevice(mDeviceBean!!.devId)
                    ToastUtil.showToast(this, getString(R.string.alert_fault_device_removed))
                    ActivityUtils.gotoHomeActivity(this)
                } else {
                    ToastUtil.showToast(this, event.errorMsg)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the latest name each time the screen returns, so a name changed on another
        // screen shows here.
        deviceName.value = Fryer.getInstance().latestName
    }

    override fun onDestroy() {
        // Cleared whether or not a delete took place.
        isMyselfDelete = false
        super.onDestroy()
    }
}
