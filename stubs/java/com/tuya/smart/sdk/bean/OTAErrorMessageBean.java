// Stand-in for the Tuya IoT SDK (not served by any registry): text of a failed firmware upgrade.
package com.tuya.smart.sdk.bean;

public class OTAErrorMessageBean {
    public String title;
    public String text;

    public OTAErrorMessageBean(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
