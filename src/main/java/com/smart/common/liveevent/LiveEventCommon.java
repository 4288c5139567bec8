/*
 * Posts true under "refresh_device_list", so any observer of that key with type Boolean is told to
 * reload the device list.
 */
package com.smart.common.liveevent;

import com.jeremyliao.liveeventbus.LiveEventBus;

/** Messages several screens send. */
public class LiveEventCommon {

    /** Asks the home screen to load the device list again. */
    public static void refreshDeviceList() {
        LiveEventBus.get("refresh_device_list", Boolean.class).post(true);
    }
}
