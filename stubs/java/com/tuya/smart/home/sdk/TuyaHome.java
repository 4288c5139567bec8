// Stand-in for the Tuya IoT SDK (not served by any registry): one home with its devices.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;

public class TuyaHome {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();
    private final long homeId;

    TuyaHome(long homeId) {
        this.homeId = homeId;
    }

    /** The home with its own devices and those shared with the user. */
    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        HomeBean copy;
        synchronized (cloud) {
            HomeBean home = cloud.homes.get(homeId);
            if (cloud.user == null || home == null) {
                String code = cloud.user == null ? TuyaStandIn.SESSION_LOSS : "HOME_NOT_EXIST";
                String msg = cloud.user == null ? TuyaStandIn.SESSION_LOSS_MSG : "The home does not exist";
                cloud.post(() -> callback.onError(code, msg));
                return;
            }
            copy = TuyaStandIn.copy(home);
        }
        cloud.post(() -> callback.onSuccess(copy));
    }

    public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        synchronized (cloud) {
            cloud.homeListeners.computeIfAbsent(homeId, id -> new ArrayList<>()).add(listener);
        }
    }

    public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
        synchronized (cloud) {
            if (cloud.homeListeners.containsKey(homeId)) {
                cloud.homeListeners.get(homeId).remove(listener);
            }
        }
    }
}
