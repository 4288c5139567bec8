// Stand-in for the Tuya IoT SDK (not served by any registry): the data channel on which devices stream map data.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.TransferDataBean;
import com.tuya.smart.home.sdk.callback.ITuyaTransferCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.util.ArrayList;
import java.util.List;

/** Frames come from TuyaStandIn.transfer(devId, data) while connected and subscribed to the device. */
public class TuyaTransferManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public void registerTransferDataListener(ITuyaDataCallback<TransferDataBean> listener) {
        synchronized (cloud) {
            cloud.transferListeners.add(listener);
        }
    }

    public void unRegisterTransferDataListener(ITuyaDataCallback<TransferDataBean> listener) {
        synchronized (cloud) {
            cloud.transferListeners.remove(listener);
        }
    }

    public void registerTransferCallback(ITuyaTransferCallback callback) {
        synchronized (cloud) {
            cloud.transferCallbacks.add(callback);
        }
    }

    public void unRegisterTransferCallback(ITuyaTransferCallback callback) {
        synchronized (cloud) {
            cloud.transferCallbacks.remove(callback);
        }
    }

    /** Connects; the transfer callbacks registered when the connection is up hear of it. */
    public void startConnect() {
        synchronized (cloud) {
            cloud.transferConnected = true;
        }
        // In this stub the connection always succeeds and onConnectError is never called, although
        // the real channel can fail to connect.
        cloud.post(() -> {
            List<ITuyaTransferCallback> callbacks;
            synchronized (cloud) {
                if (!cloud.transferConnected) return;
                callbacks = new ArrayList<>(cloud.transferCallbacks);
            }
            for (ITuyaTransferCallback c : callbacks) {
                c.onConnectSuccess();
            }
        });
    }

    public void stopConnect() {
        synchronized (cloud) {
            cloud.transferConnected = false;
            cloud.subscribed.clear();
        }
    }

    /** A robot vacuum that has a map streams it to the subscriber. */
    public void subscribeDevice(String devId) {
        byte[] map;
        synchronized (cloud) {
            cloud.subscribed.add(devId);
            map = cloud.sweeperMaps.get(devId);
        }
        if (map != null) {
            TuyaStandIn.transfer(devId, map);
        }
    }

    public void unSubscribeDevice(String devId) {
        synchronized (cloud) {
            cloud.subscribed.remove(devId);
        }
    }
}
