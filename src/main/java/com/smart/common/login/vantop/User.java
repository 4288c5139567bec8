/*
 * Carries the signed-in account as a default Gson reads it from the login answer, so each field
 * name is the JSON key it is filled from; the nested TuyaAccount holds the device-cloud
 * credentials.
 */
package com.smart.common.login.vantop;

/**
 * The signed-in account as the API's login answers it (kept in SharedPreferences as "user"), with
 * the Tuya account that goes with it.
 */
public class User {
    private String user_id;
    private String token;
    private String user_email;
    private String user_phone;
    private String user_country;
    private String user_nickname;
    private String user_head;
    private String logoff_utctime;
    private TuyaAccount tuya_account;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_country() {
        return user_country;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    /**
     * Nickname, head and logoff time are the only fields with setters, so only these three can
     * change on a stored user after sign-in.
     */
    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getLogoff_utctime() {
        return logoff_utctime;
    }

    public void setLogoff_utctime(String logoff_utctime) {
        this.logoff_utctime = logoff_utctime;
    }

    public TuyaAccount getTuya_account() {
        return tuya_account;
    }

    /** The phone code of the Tuya account, e.g. "1", or "" without one. */
    public String getTuyaCountryCode() {
        // Guards against both a missing account and a missing code, so an answer without Tuya data
        // yields "" rather than null.
        return tuya_account == null || tuya_account.tuya_country_code == null ? "" : tuya_account.tuya_country_code;
    }

    /** The Tuya account the user signs in to the device cloud with. */
    public static class TuyaAccount {
        /**
         * Filled only by Gson, since there are no setters; LoginWrapper hands these three values
         * to the Tuya sign-in.
         */
        private String tuya_username;
        private String tuya_password;
        private String tuya_country_code;

        public String getTuya_username() {
            return tuya_username;
        }

        public String getTuya_password() {
            return tuya_password;
        }

        public String getTuya_country_code() {
            return tuya_country_code;
        }
    }
}
