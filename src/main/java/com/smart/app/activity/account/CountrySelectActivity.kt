/*
 * Hosts a Compose country picker. onCreate gets the view model, starts loading the list, re-runs
 * the search each time the search text changes, sets the page and logs a page view. Picking a
 * country opens a confirm dialog. Confirming posts the chosen bean on the event bus and closes the
 * screen. Cancelling only closes the dialog. Both paths log the choice as 1.0 or 0.0.
 */
package com.smart.app.activity.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.BaseToolbarActivity
import com.smart.app.R
import com.smart.app.view.ConfirmDialog
import com.smart.app.view.ConfirmDialogLogOut
import com.smart.app.view.compose.ui.login.CountrySelectPage
import com.smart.app.viewmodel.CountrySelectViewModel
import com.smart.common.bean.CountryBean
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.tracker.SmartTracker

class CountrySelectActivity : BaseToolbarActivity() {
    /**
     * Assigned in onCreate before initData and initView read it, so it is always set when the page
     * or the observer first uses it.
     */
    lateinit var viewModel: CountrySelectViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CountrySelectViewModel::class.java)
        initData()
        initView()
        SmartTracker.getInstance().trackPage(arrayOf("RegisterPage", "RegionPage"))
    }

    fun initView() {
        setContent {
            CountrySelectPage(viewModel,
                { finish() },
                { onCountrySelect(it) })
        }
    }

    fun initData() {
        viewModel.getCountryList(this)
        // The observer is bound to this activity's lifecycle, so searchCountry runs only while the
        // screen is active.
        viewModel.searchValue.observe(this, Observer {
            viewModel.searchCountry(it)
        })
    }

    private fun onCountrySelect(bean: CountryBean) {
        val confirmDialogLogOut = ConfirmDialogLogOut(this)
        confirmDialogLogOut.setTitle(getString(R.string.register_confirm_area))
        confirmDialogLogOut.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
            override fun onOKClick() {
                confirmDialogLogOut.dismiss()
                // The "country_select" tag lets listeners on the shared "live_data_msg_event"
                // channel pick this message out and read the chosen bean.
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent::class.java).post(
                    LiveDataMsgEvent("country_select", bean)
                )
                SmartTracker.getInstance()
                    .trackEvent("Register", "SelectRegionClick", "SelectRegionTracking", 1.0f)
                // Posting comes before finish, so the choice is on the bus before this screen
                // closes.
                finish()
            }

            override fun onCancelClick() {
                confirmDialogLogOut.dismiss()
                SmartTracker.getInstance()
                    .trackEvent("Register", "SelectRegionClick", "SelectRegionTracking", 0.0f)
            }
        })
        confirmDialogLogOut.setOkBtnText(this.resources.getString(R.string.device_switch_map))
        confirmDialogLogOut.setCancelable(true)
        confirmDialogLogOut.show()
    }

}
