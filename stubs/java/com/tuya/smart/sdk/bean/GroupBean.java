// Stand-in for the Tuya IoT SDK (not served by any registry): a device group (the stand-in has none).
package com.tuya.smart.sdk.bean;

public class GroupBean {
    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
