/*
 * Posts the account and its type to the check-user endpoint off the main thread and turns the
 * envelope into a yes-or-no answer on the main thread. Every other outcome goes to oncheckFailed,
 * message first.
 */
package com.smart.common.reset;

import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.RetrofitHelper;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Asks the API whether an account (type 1 email, 2 phone) is registered. */
public class CheckUserHelper {

    public void checkUser(String account, int type, CheckUser checkUser) {
        Map<String, Object> map = NetHelper.userFields();
        map.put("account", account);
        map.put("type", type);
        RetrofitHelper.getInstance().getService().checkUser(NetHelper.jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // Gson reads an untyped "data" object as a Map. Anything else (null, a
                        // string, an array) counts as a failure, even with code "A000".
                        if ("A000".equals(model.getCode()) && model.getData() instanceof Map) {
                            // Only a JSON true under "is_exist" yields true. A missing key, false,
                            // 1 or "true" all give false.
                            checkUser.oncheckSccucess(Boolean.TRUE.equals(((Map<?, ?>) model.getData()).get("is_exist")));
                        } else {
                            checkUser.oncheckFailed(model.getMsg(), model.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        checkUser.oncheckFailed(message, code);
                    }
                }));
    }
}
