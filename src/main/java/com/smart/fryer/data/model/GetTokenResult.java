/*
 * Outcome of a pairing-token request. Each constructor fills one half: token and home on success,
 * code and message on failure. The fields of the other half stay null or 0, and nothing changes
 * after construction.
 */
package com.smart.fryer.data.model;

/** The answer to a pairing-token request: the token and home on success, else the error code and message. */
public class GetTokenResult {
    private final boolean success;
    private String token;
    private long homeId;
    private String code;
    private String msg;

    /**
     * Token form: a long third argument picks this constructor.
     */
    public GetTokenResult(boolean success, String token, long homeId) {
        this.success = success;
        this.token = token;
        this.homeId = homeId;
    }

    /**
     * Error form: a String third argument picks this one. The token stays null and homeId stays 0.
     */
    public GetTokenResult(boolean success, String code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
