// Stand-in for the Tuya IoT SDK (not served by any registry): Wi-Fi pairing mode.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ, TY_AP
}
