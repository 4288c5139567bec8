// Stand-in for the Tuya IoT SDK (not served by any registry): what a timer belongs to.
package com.tuya.smart.android.device.enums;

public enum TimerDeviceTypeEnum {
    DEVICE, GROUP
}
