/*
 * Runs a two-step sign-in. The account request goes to the API off the main thread, and a good
 * answer is turned into a User and stored as the current user. That user's Tuya credentials then
 * sign in to the device cloud. Every result reaches the single LoginListener set beforehand, which
 * is used without a null check, so setLoginListener must be called before login.
 */
package com.smart.common.login;

import android.content.Context;

import com.google.gson.Gson;
import com.smart.app.login.presenter.TuyaLogin;
import com.smart.common.login.vantop.User;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.ResultCode;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.user.UserHelper;
import com.tuya.smart.android.user.api.ILoginCallback;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs an account in: the API checks the password and answers the user (who becomes
 * UserHelper's current user), then the user's Tuya account signs in to the device cloud. The
 * listener hears the result on the main thread; a server that cannot be reached fails with an
 * empty message.
 */
public class LoginWrapper {
    private final TuyaLogin tuyaLogin;
    private final Context context;
    private LoginListener listener;

    public LoginWrapper(TuyaLogin tuyaLogin, Context context) {
        this.tuyaLogin = tuyaLogin;
        this.context = context;
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void login(String account, String password) {
        // Starts from the shared fields, so a user who is already signed in also sends their id
        // and token.
        Map<String, Object> map = NetHelper.userFields();
        map.put("account", account);
        map.put("password", password);
        // Works on the io scheduler and answers on the main thread, so the listener may touch
        // views.
        RetrofitHelper.getInstance().getService().login(NetHelper.jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // A transport success is not enough: the answer must carry "A000" and
                        // data, or else the server's code and message go to onLoginFailed.
                        if (!"A000".equals(model.getCode()) || model.getData() == null) {
                            listener.onLoginFailed(model.getCode(), model.getMsg());
                            return;
                        }
                        Gson gson = new Gson();
                        // The data arrives as an untyped Object, so it is written back to a JSON
                        // tree and read again as a User.
                        User user = gson.fromJson(gson.toJsonTree(model.getData()), User.class);
                        // The user is stored before the Tuya step, so it stays current even when
                        // that step fails.
                        UserHelper.getInstance().setCurrentUser(user);
                        loginTuya(user.getTuya_account());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // For an unreachable server the message is blanked; other failures pass
                        // the exception text along.
                        listener.onLoginFailed(code, ResultCode.NETWORK_ERROR.equals(code) ? "" : message);
                    }
                }));
    }

    private void loginTuya(User.TuyaAccount account) {
        if (account == null) {
            // An answer without a Tuya account fails the second step with an empty code and
            // message.
            listener.onLoginFailedTuYa("", "");
            return;
        }
        tuyaLogin.login(account.getTuya_country_code(), account.getTuya_username(), account.getTuya_password(), new ILoginCallback() {
            @Override
            public void onSuccess(com.tuya.smart.android.user.bean.User user) {
                // Passes the Tuya credentials from the API's answer, not from the returned Tuya
                // user.
                listener.onLoginSuccess(account.getTuya_username(), account.getTuya_password());
            }

            @Override
            public void onError(String code, String error) {
                listener.onLoginFailedTuYa(code, error);
            }
        });
    }
}
