// Stand-in for the Tuya IoT SDK (not served by any registry): the static entry of the SDK, over the in-memory cloud of TuyaStandIn.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;

public class TuyaHomeSdk {

    /** Starts the SDK: the cloud is loaded afresh from the stand-in's data file. */
    public static void init(Application application) {
        TuyaStandIn.init(application);
    }

    public static void init(Application application, String appKey, String appSecret) {
        // This overload ignores appKey and appSecret and starts the same in-memory cloud as the
        // one-argument init, unlike the Tuya SDK, which uses both keys to identify the app to the
        // Tuya cloud.
        TuyaStandIn.init(application);
    }

    /**
     * The body is empty here, so the flag changes nothing, while the Tuya SDK uses it to turn its
     * debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /** Releases the listeners and device handles; the user stays signed in. */
    public static void onDestroy() {
        TuyaStandIn c = TuyaStandIn.cloud();
        synchronized (c) {
            for (TuyaDevice handle : c.handles) {
                handle.listeners.clear();
            }
            c.handles.clear();
            c.homeListeners.clear();
            c.homeChangeListeners.clear();
            c.otaListeners.clear();
            c.transferListeners.clear();
            c.transferCallbacks.clear();
        }
    }

    public static TuyaUserManager getUserInstance() {
        return new TuyaUserManager();
    }

    public static TuyaDataManager getDataInstance() {
        return new TuyaDataManager();
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    public static TuyaHomeManager getHomeManagerInstance() {
        return new TuyaHomeManager();
    }

    public static TuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId);
    }

    public static TuyaDeviceShareManager getDeviceShareInstance() {
        return new TuyaDeviceShareManager();
    }

    public static TuyaMessageManager getMessageInstance() {
        return new TuyaMessageManager();
    }

    public static TuyaTimerManager getTimerInstance() {
        return new TuyaTimerManager();
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new TuyaOta(devId);
    }

    public static TuyaTransferManager getTransferInstance() {
        return new TuyaTransferManager();
    }

    /** A robot vacuum's saved maps and voice packs. */
    public static TuyaSweeperManager getSweeperInstance() {
        return new TuyaSweeperManager();
    }

    public static TuyaRequestManager getRequestInstance() {
        return new TuyaRequestManager();
    }

    /** Pairing tokens and Wi-Fi (EZ, AP) pairing. */
    public static TuyaActivatorManager getActivatorInstance() {
        return new TuyaActivatorManager();
    }

    /** Pairing of devices found over Bluetooth. */
    public static TuyaActivatorManager getActivator() {
        return new TuyaActivatorManager();
    }

    public static TuyaBleOperator getBleOperator() {
        return new TuyaBleOperator();
    }
}
