// Stand-in for the Tuya IoT SDK (not served by any registry): the signed-in Tuya user.
package com.tuya.smart.android.user.bean;

public class User {
    private final String uid;
    private final String username;
    private final String phoneCode;

    public User(String uid, String username, String phoneCode) {
        this.uid = uid;
        this.username = username;
        this.phoneCode = phoneCode;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getEmail() {
        return username != null && username.contains("@") ? username : "";
    }
}
