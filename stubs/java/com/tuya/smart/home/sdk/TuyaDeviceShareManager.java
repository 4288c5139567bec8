// Stand-in for the Tuya IoT SDK (not served by any registry): sharing devices with other accounts.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaDeviceShareManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    /** The users an owned device is shared with. */
    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        List<SharedUserInfoBean> list;
        synchronized (cloud) {
            String error = ownedError(devId);
            if (error != null) {
                cloud.post(() -> callback.onError("SHARE_QUERY_FAILED", error));
                return;
            }
            list = new ArrayList<>(cloud.shares.getOrDefault(devId, new ArrayList<>()));
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    /** Shares the devices with an existing account of the same region. */
    public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds,
                                   ITuyaResultCallback<SharedUserInfoBean> callback) {
        SharedUserInfoBean member;
        synchronized (cloud) {
            TuyaStandIn.Account a = cloud.accounts.get(userAccount);
            String code = "SHARE_FAILED";
            String error = null;
            if (cloud.user == null) {
                code = TuyaStandIn.SESSION_LOSS;
                error = TuyaStandIn.SESSION_LOSS_MSG;
            } else if (a == null) {
                error = "The account does not exist";
            } else if (a.uid.equals(cloud.user.getUsername())) {
                error = "A device cannot be shared with its owner";
            } else if (countryCode == null || !a.countryCode.equals(countryCode.replace("+", ""))) {
                code = "USER_DIFFIENT_COUNTRY";
                error = "The account belongs to another region";
            }
            for (int i = 0; error == null && i < devIds.size(); i++) {
                error = ownedError(devIds.get(i));
                Long home = cloud.deviceHome.get(devIds.get(i));
                if (error == null && (home == null || home != homeId)) {
                    error = "The device is not in this home";
                }
            }
            if (error != null) {
                String c = code, msg = error;
                cloud.post(() -> callback.onError(c, msg));
                return;
            }
            member = new SharedUserInfoBean(a.memberId, a.uid, a.uid, "");
            for (String devId : devIds) {
                List<SharedUserInfoBean> list = cloud.shares.computeIfAbsent(devId, id -> new ArrayList<>());
                list.removeIf(m -> m.getMemberId() == member.getMemberId());
                list.add(member);
            }
        }
        cloud.post(() -> callback.onSuccess(member));
    }

    /** Stops sharing the device with that member. */
    public void disableDevShare(String devId, long memberId, IResultCallback callback) {
        boolean removed;
        synchronized (cloud) {
            List<SharedUserInfoBean> list = cloud.shares.get(devId);
            removed = ownedError(devId) == null && list != null && list.removeIf(m -> m.getMemberId() == memberId);
        }
        cloud.post(() -> {
            if (removed) callback.onSuccess();
            else callback.onError("SHARE_REMOVE_FAILED", "The device is not shared with this user");
        });
    }

    /** The signed-in user leaves a device that was shared with them. */
    public void removeReceivedDevShare(String devId, IResultCallback callback) {
        cloud.unbind(devId, true, false, callback, "SHARE_REMOVE_FAILED");
    }

    private String ownedError(String devId) {
        if (cloud.user == null) {
            return TuyaStandIn.SESSION_LOSS_MSG;
        }
        DeviceBean bean = cloud.devices.get(devId);
        if (bean == null) {
            return "The device does not exist";
        }
        return bean.isShare ? "Only the owner can share the device" : null;
    }
}
