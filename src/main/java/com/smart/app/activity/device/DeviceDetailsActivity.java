/*
 * Looks up the device of the "DID" extra in the Tuya cache and fills three fields. The id is shown
 * even when the device is not in the cache, while the name and model then stay as the layout has
 * them.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.bean.SmartRobot;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

/** The name, id and model of the device of the "DID" extra. */
public class DeviceDetailsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_device_details);
        setActivityTitle(getString(R.string.device_details));
        String deviceId = getIntent().getStringExtra("DID");
        ((TextView) findViewById(R.id.tv_details_id)).setText(deviceId);
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean != null) {
            ((TextView) findViewById(R.id.tv_details_name)).setText(deviceBean.getName());
            // The model comes from ProductInfo, keyed by the device's product id, not from the
            // device bean itself.
            SmartRobot.RobotBean robotBean = ProductInfo.getRobotBean(deviceBean.getProductId());
            ((TextView) findViewById(R.id.tv_details_model)).setText(robotBean.getMode());
        }
    }
}
