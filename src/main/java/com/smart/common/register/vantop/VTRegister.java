/*
 * Builds a registration request from the shared user fields plus account, password, zone, code,
 * internation and region id, and sends it on an IO thread. The outcome goes to the listener on the
 * main thread. A server answer counts as success only with code "A000". A transport failure gets a
 * localized text from ResultCode when one exists.
 */
package com.smart.common.register.vantop;

import android.content.Context;

import com.smart.common.listener.VTRegisterListener;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.ResultCode;
import com.smart.common.net.RetrofitHelper;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Registers an account with the code sent to it; internation is 1 for a mainland China (+86) account. */
public class VTRegister {
    private final Context context;
    private final VTRegisterListener listener;

    public VTRegister(Context context, VTRegisterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register(String account, String pwd, String zone, String code, int internation, int regionId) {
        // The shared fields are put first, so a key put below replaces any entry of the same name.
        Map<String, Object> map = NetHelper.userFields();
        map.put("account", account);
        map.put("password", pwd);
        map.put("zone", zone);
        map.put("code", code);
        map.put("internation", internation);
        map.put("region_id", regionId);
        RetrofitHelper.getInstance().getService().register(NetHelper.jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // Any other server code, including null, is reported with the server's own
                        // code and message, untouched.
                        if ("A000".equals(model.getCode())) {
                            listener.onRegisterSuccess();
                        } else {
                            listener.onRegisterFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // An empty lookup means ResultCode has no text for this code, so the
                        // transport message is passed on instead. The listener always gets the
                        // original code.
                        String text = new ResultCode(context).getMsg(code);
                        listener.onRegisterFailed(code, text.isEmpty() ? message : text);
                    }
                }));
    }
}
