/*
 * Ties together the steps of a password reset for one screen: an account check through
 * CheckUserHelper, a code and countdown through a VerificationHelper tagged "passwd", and the
 * reset request itself. setResetListener must run before any other call except checkUser, because
 * it creates the helper and sets the listener that receives the results. Results arrive on the
 * main thread.
 */
package com.smart.common.reset;

import android.content.Context;

import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.ResultCode;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.verification.VerificationHelper;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A password reset by verification code: the account check, the code (its countdown kept under
 * "verification_count_timepasswd" + the request's tag and "verification_accountpasswd") and the
 * new password.
 */
public class ResetPasswordWrapper {
    private final Context context;
    private ResetListener listener;
    private VerificationHelper verificationHelper;

    public ResetPasswordWrapper(Context context) {
        this.context = context;
    }

    public void setResetListener(ResetListener listener) {
        this.listener = listener;
        // Each call makes a fresh helper, so a countdown started by an earlier helper keeps
        // reporting to the listener it was given.
        verificationHelper = new VerificationHelper("passwd", context, listener);
    }

    public void continueVerification(int seconds) {
        // Resumes a count from a previous visit. For example, 25 reports 25 down to 1 and then the
        // finish.
        verificationHelper.continueVerification(seconds);
    }

    public void checkUser(String account, int type, CheckUser checkUser) {
        // Needs no listener: the result goes straight to the given CheckUser.
        new CheckUserHelper().checkUser(account, type, checkUser);
    }

    /** accountType 0 email, 1 phone. */
    public void requestVerifyCode(String account, String countryCode, String lang, int accountType, String tag) {
        verificationHelper.getVerifyCode(account, countryCode, lang, accountType, tag);
    }

    public void reSet(String account, String pwd, String code, String countryCode) {
        Map<String, Object> map = NetHelper.userFields();
        map.put("account", account);
        map.put("password", pwd);
        map.put("code", code);
        map.put("zone", countryCode);
        RetrofitHelper.getInstance().getService().resetPwd(NetHelper.jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // Only code "A000" is a success. Any other server code is passed on with
                        // the server's own message.
                        if ("A000".equals(model.getCode())) {
                            listener.OnResetSuccess();
                        } else {
                            listener.OnResetFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A transport failure prefers the localized text for its code and falls
                        // back to the transport message when ResultCode has none.
                        String text = new ResultCode(context).getMsg(code);
                        listener.OnResetFailed(code, text.isEmpty() ? message : text);
                    }
                }));
    }
}
