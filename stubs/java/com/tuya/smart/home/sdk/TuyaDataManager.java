// Stand-in for the Tuya IoT SDK (not served by any registry): the cached devices of the account.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaDataManager {

    /** The live bean of a bound device (own or shared), or null. */
    public DeviceBean getDeviceBean(String devId) {
        TuyaStandIn cloud = TuyaStandIn.cloud();
        synchronized (cloud) {
            return cloud.devices.get(devId);
        }
    }
}
