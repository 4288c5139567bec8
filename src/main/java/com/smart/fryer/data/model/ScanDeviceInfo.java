/*
 * Serializable copy of a Bluetooth scan result's fields, so the result can travel as an Intent
 * extra. The copy constructor takes the values at the moment of construction. The no-argument
 * constructor and the setters let an instance be filled field by field.
 */
package com.smart.fryer.data.model;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.io.Serializable;

/**
 * A device found by a Bluetooth scan, as screens hand it on in an intent: the fields of the
 * scan result that pairing needs.
 */
public class ScanDeviceInfo implements Serializable {
    private String id;
    private String uuid;
    private String productId;
    private String mac;
    private String address;
    private int deviceType;
    private int flag;

    /**
     * Leaves the strings null and the ints 0 until set.
     */
    public ScanDeviceInfo() {
    }

    /**
     * Later changes to the scan bean are not reflected in this copy.
     */
    public ScanDeviceInfo(ScanDeviceBean bean) {
        id = bean.getId();
        uuid = bean.getUuid();
        productId = bean.getProductId();
        mac = bean.getMac();
        address = bean.getAddress();
        deviceType = bean.getDeviceType();
        flag = bean.getFlag();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Lists every field, including mac and address.
     */
    @Override
    public String toString() {
        return "ScanDeviceInfo{id='" + id + "', uuid='" + uuid + "', productId='" + productId + "', mac='" + mac
                + "', address='" + address + "', deviceType=" + deviceType + ", flag=" + flag + '}';
    }
}
