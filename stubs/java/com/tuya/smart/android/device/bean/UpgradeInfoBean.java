// Stand-in for the Tuya IoT SDK (not served by any registry): one firmware of a device (type 0 Wi-Fi module, 9 MCU) and its latest version.
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

/**
 * Holds six of the SDK bean's fields, set only by this constructor, while the SDK bean has more
 * fields and setters.
 */
public class UpgradeInfoBean implements Serializable {
    /** upgradeStatus: 0 up to date, 1 a newer version is available, 2 upgrading. */
    private int type;
    private int upgradeStatus;
    private int upgradeType;
    private String currentVersion;
    private String version;
    private String desc;

    public UpgradeInfoBean(int type, int upgradeStatus, int upgradeType, String currentVersion, String version, String desc) {
        this.type = type;
        this.upgradeStatus = upgradeStatus;
        this.upgradeType = upgradeType;
        this.currentVersion = currentVersion;
        this.version = version;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }
}
