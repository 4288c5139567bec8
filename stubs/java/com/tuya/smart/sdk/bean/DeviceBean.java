// Stand-in for the Tuya IoT SDK (not served by any registry): a device of the account with its data points (public fields, as Kotlin callers read them).
package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public Boolean isOnline = false;
    public Boolean isShare = false;
    public Map<String, Object> dps = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    @Override
    public String toString() {
        return "DeviceBean{devId=" + devId + ", name=" + name + ", productId=" + productId + ", isOnline=" + isOnline
                + ", isShare=" + isShare + ", dps=" + dps + "}";
    }
}
