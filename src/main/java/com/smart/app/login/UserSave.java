/*
 * Holds the saved account, its country and whether it signed out. Only the account has a plain
 * getter; the country is read back only as a phone code.
 */
package com.smart.app.login;

/** The last account that signed in (SharedPreferences "save_user"), to fill the forms with it. */
public class UserSave {
    private String userAccount;
    private String userCountry;
    private boolean logout;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    /** The phone code of the account's country, without "+", e.g. "86". */
    public String getUserPhoneCode() {
        // A null country gives "". Every "+" is removed, so "+86" becomes "86".
        return userCountry == null ? "" : userCountry.replace("+", "");
    }
}
