// Stand-in for the Tuya IoT SDK (not served by any registry): the homes of the signed-in user.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TuyaHomeManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        List<HomeBean> list = new ArrayList<>();
        synchronized (cloud) {
            if (cloud.user == null) {
                cloud.post(() -> callback.onError(TuyaStandIn.SESSION_LOSS, TuyaStandIn.SESSION_LOSS_MSG));
                return;
            }
            for (HomeBean home : cloud.homes.values()) {
                list.add(TuyaStandIn.copy(home));
            }
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    /**
     * The rooms argument is ignored in this stub, and the new home gets no rooms; the Tuya SDK
     * creates a room in the new home for each name in that list.
     */
    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                           ITuyaHomeResultCallback callback) {
        HomeBean home = new HomeBean();
        synchronized (cloud) {
            if (cloud.user == null || name == null || name.trim().isEmpty()) {
                String code = cloud.user == null ? TuyaStandIn.SESSION_LOSS : "HOME_NAME_EMPTY";
                String msg = cloud.user == null ? TuyaStandIn.SESSION_LOSS_MSG : "The home needs a name";
                cloud.post(() -> callback.onError(code, msg));
                return;
            }
            home.setHomeId(cloud.newId());
            home.setName(name);
            home.setLon(lon);
            home.setLat(lat);
            home.setGeoName(geoName);
            cloud.homes.put(home.getHomeId(), home);
        }
        HomeBean copy = TuyaStandIn.copy(home);
        cloud.post(() -> callback.onSuccess(copy));
        cloud.notifyHomeChange(l -> l.onHomeAdded(home.getHomeId()));
    }

    public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        synchronized (cloud) {
            cloud.homeChangeListeners.add(listener);
        }
    }

    public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        synchronized (cloud) {
            cloud.homeChangeListeners.remove(listener);
        }
    }
}
