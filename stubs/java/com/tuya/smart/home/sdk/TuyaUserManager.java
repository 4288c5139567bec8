// Stand-in for the Tuya IoT SDK (not served by any registry): accounts and the signed-in user, kept in memory.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;

/** Accounts are keyed by uid (the account name the app gives); a user signs in with its password. */
public class TuyaUserManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public boolean isLogin() {
        return cloud.signedIn();
    }

    public User getUser() {
        synchronized (cloud) {
            return cloud.user;
        }
    }

    public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
        login(countryCode, uid, password, false, callback);
    }

    /** Signs in, creating the account first when there is none with this uid. */
    public void loginOrRegisterWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
        login(countryCode, uid, password, true, callback);
    }

    public void registerAccountWithUid(String countryCode, String uid, String password, IRegisterCallback callback) {
        User user;
        synchronized (cloud) {
            if (cloud.accounts.containsKey(uid)) {
                cloud.post(() -> callback.onError("USER_EXIST", "The account already exists"));
                return;
            }
            cloud.addAccount(uid, password, countryCode);
            user = TuyaStandIn.signIn(countryCode, uid);
        }
        cloud.post(() -> callback.onSuccess(user));
    }

    public void logout(ILogoutCallback callback) {
        // Signing out here only forgets the user in memory and always reports success, with no
        // call to the cloud.
        synchronized (cloud) {
            cloud.user = null;
        }
        cloud.post(callback::onSuccess);
    }

    private void login(String countryCode, String uid, String password, boolean register, ILoginCallback callback) {
        User user;
        synchronized (cloud) {
            TuyaStandIn.Account a = cloud.accounts.get(uid);
            if (a == null && register) {
                a = cloud.addAccount(uid, password, countryCode);
            }
            // The password is checked against the account kept in memory by plain equality, while
            // the real SDK checks it on the Tuya cloud.
            String error = a == null ? "The account does not exist"
                    : !a.password.equals(password) ? "The password is wrong" : null;
            if (error != null) {
                cloud.post(() -> callback.onError("LOGIN_FAILED", error));
                return;
            }
            user = TuyaStandIn.signIn(countryCode, uid);
        }
        cloud.post(() -> callback.onSuccess(user));
    }
}
