/*
 * Keeps one SmartDevice per device id in a process-wide instance. initAllDevice fills the map
 * through SmartDeviceFactory and getSmartDevice reads it. The lifecycle callbacks flip every
 * stored device's activated flag on stop and resume, and empty the map on destroy. They fire only
 * while the helper is registered as an observer of some lifecycle.
 */
package com.smart.app.device.maincontrol;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于管理所有设备
 */
public class SmartDeviceHelper implements LifecycleObserver {


    /**
     * Keyed by device id. A value may be null when the factory had no controller for that device.
     */
    private Map<String, SmartDevice> smartDeviceMap = new HashMap<>();

    private static SmartDeviceHelper instance = null;

    public static SmartDeviceHelper getInstance() {
        if (instance == null) {
            synchronized (SmartDeviceHelper.class) {
                if (instance == null) {
                    instance = new SmartDeviceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Adds only ids not yet present, so a second call keeps existing controllers and their state.
     * If A was added earlier and the list holds A and B, only B gets a new controller. A null or
     * empty list does nothing.
     */
    public void initAllDevice(List<DeviceBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        for (DeviceBean deviceBean: beanList) {
            if (deviceBean != null && !smartDeviceMap.containsKey(deviceBean.getDevId()))  {
                smartDeviceMap.put(deviceBean.getDevId(), new SmartDeviceFactory().createDevice(deviceBean));
            }
        }
    }

    private void initDevice(DeviceBean deviceBean) {
        smartDeviceMap.put(deviceBean.devId, new SmartDeviceFactory().createDevice(deviceBean));
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopAllListener() {
        LogUtil.logggerD("SmartDeviceHelper","received activity life cycle event ON_STOP");
        if (smartDeviceMap == null) {
            return;
        }

        for (String id: smartDeviceMap.keySet()) {
            if (id == null) {
                continue;
            }
            // Entries stored as null by the factory are skipped, here and on resume.
            SmartDevice smartDevice = smartDeviceMap.get(id);
            if (smartDevice == null) {
                continue;
            }
            smartDevice.setActivated(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void activatedAllListener() {
        LogUtil.logggerD("SmartDeviceHelper","received activity life cycle event ON_RESUME");
        if (smartDeviceMap == null) {
            return;
        }

        for (String id: smartDeviceMap.keySet()) {
            if (id == null) {
                continue;
            }
            SmartDevice smartDevice = smartDeviceMap.get(id);
            if (smartDevice == null) {
                continue;
            }
            smartDevice.setActivated(true);
        }
    }

    /**
     * Resetting the instance makes the next getInstance call build a fresh, empty helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(){
        smartDeviceMap.clear();
        instance = null;
    }


    /**
     * Returns null both for an id never added and for one added without a matching controller.
     */
    public SmartDevice getSmartDevice(String devId) {

        LogUtil.logggerD("SmartDeviceHelper", "设备id %s,  是否初始化%s", devId, smartDeviceMap.containsKey(devId));

        if (!smartDeviceMap.containsKey(devId)) {
            return null;
        }

        return smartDeviceMap.get(devId);
    }



}
