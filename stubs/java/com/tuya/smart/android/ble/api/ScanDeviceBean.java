// Stand-in for the Tuya IoT SDK (not served by any registry): a device that a Bluetooth scan found, waiting to be paired.
package com.tuya.smart.android.ble.api;

/**
 * Every field here is fixed by this constructor, while the SDK's bean also has setters and more
 * fields.
 */
public class ScanDeviceBean {
    private final String id;
    private final String uuid;
    private final String productId;
    private final String mac;
    private final String address;
    private final int deviceType;
    private final int flag;

    public ScanDeviceBean(String id, String uuid, String productId, String mac, String address, int deviceType, int flag) {
        this.id = id;
        this.uuid = uuid;
        this.productId = productId;
        this.mac = mac;
        this.address = address;
        this.deviceType = deviceType;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProductId() {
        return productId;
    }

    public String getMac() {
        return mac;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFlag() {
        return flag;
    }
}
