// Stand-in for the Tuya IoT SDK (not served by any registry): a user a device is shared with.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    private final long memberId;
    private final String userName;
    private final String remarkName;
    private final String iconUrl;

    public SharedUserInfoBean(long memberId, String userName, String remarkName, String iconUrl) {
        this.memberId = memberId;
        this.userName = userName;
        this.remarkName = remarkName;
        this.iconUrl = iconUrl;
    }

    /** The id that disableDevShare takes. */
    public long getMemberId() {
        return memberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
