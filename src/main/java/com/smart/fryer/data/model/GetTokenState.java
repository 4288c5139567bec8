/*
 * Immutable result of checking the Wi-Fi input. It carries the entered SSID and password, so the
 * next step can use them without reading the fields again. The valid flag is stored separately
 * from code, and nothing here ties one to the other.
 */
package com.smart.fryer.data.model;

/**
 * The check of the Wi-Fi input before a pairing token is asked for: code 0 empty name, 1 empty
 * password, 2 a 5G network, 3 valid.
 */
public class GetTokenState {
    private final int code;
    private final boolean valid;
    private final String ssid;
    private final String password;

    public GetTokenState(int code, boolean valid, String ssid, String password) {
        this.code = code;
        this.valid = valid;
        this.ssid = ssid;
        this.password = password;
    }

    public int getCode() {
        return code;
    }

    public boolean isValid() {
        return valid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
