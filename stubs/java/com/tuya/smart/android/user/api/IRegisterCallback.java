// Stand-in for the Tuya IoT SDK (not served by any registry): result of a registration, which signs the new user in.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IRegisterCallback {
    void onSuccess(User user);

    void onError(String code, String error);
}
