/*
 * getVerifyCode posts the account, zone, language and request tag to the email or SMS endpoint. On
 * code "A000" it records the send time and the account in DataHolder, notifies the listener, then
 * starts the countdown. The countdown is one Runnable on a main-looper Handler that reposts itself
 * each second, with count as its only state. continueVerification restarts it from any value.
 */
package com.smart.common.verification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.common.config.DataHolder;
import com.smart.common.listener.GetVerifityCodeListener;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.ResultCode;
import com.smart.common.net.RetrofitHelper;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the API to send a verification code (by email or SMS) and counts the 60 s until another
 * may be asked for, once a second. The time the code was sent is kept in DataHolder under
 * "verification_count_time" + the helper's tag (+ the request's tag when it differs, e.g.
 * "verification_count_timepasswdreset"), the account under "verification_account" + the helper's
 * tag, so a screen opened again within the 60 s resumes the count.
 */
public class VerificationHelper {
    public static final int COUNT_SECONDS = 60;

    private final String tag;
    private final Context context;
    private final GetVerifityCodeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds still to report; only tick reads and decrements it after a restart.
     */
    private int count;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A count of zero or below ends the chain with OnCountFinish and posts nothing more.
            if (count <= 0) {
                listener.OnCountFinish();
                return;
            }
            // Reports the value before decrementing it. From 60 the listener sees 60, 59 and so on
            // down to 1, then OnCountFinish a second after 1.
            listener.OnCountDown(count--);
            handler.postDelayed(this, 1000);
        }
    };

    public VerificationHelper(String tag, Context context, GetVerifityCodeListener listener) {
        this.tag = tag;
        this.context = context;
        this.listener = listener;
    }

    /** Counts down from the given seconds (a count that was running when the screen closed). */
    public void continueVerification(int seconds) {
        // Removing a pending tick first keeps a restart from running two chains at double speed.
        handler.removeCallbacks(tick);
        count = seconds;
        // The first tick runs at once on the calling thread; later ticks run on the main looper.
        tick.run();
    }

    /** emailFlag 0 sends the code by email, else by SMS to the phone in the zone. */
    public void getVerifyCode(String account, String zone, String lang, int emailFlag, String tag) {
        Map<String, Object> map = NetHelper.userFields();
        // The account goes under a key naming its channel, matching the endpoint chosen below.
        map.put(emailFlag == 0 ? "user_email" : "user_phone", account);
        map.put("zone", zone);
        map.put("lang", lang);
        // The request's tag is also sent to the server as "type".
        map.put("type", tag);
        (emailFlag == 0 ? RetrofitHelper.getInstance().getService().sendeEmail(NetHelper.jsonBody(map))
                : RetrofitHelper.getInstance().getService().sendeSMS(NetHelper.jsonBody(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        if (!"A000".equals(model.getCode())) {
                            listener.OnVerifyCodeSendFailed(model.getCode(), model.getMsg());
                            return;
                        }
                        // The tag parameter shadows the field, hence the qualified name. When the
                        // two are equal the suffix is empty: helper "passwd" with request tag
                        // "passwd" gives "verification_count_timepasswd".
                        String suffix = VerificationHelper.this.tag.equals(tag) ? "" : tag;
                        // Stores wall-clock milliseconds, not the seconds remaining.
                        DataHolder.getInstance().save("verification_count_time" + VerificationHelper.this.tag + suffix, System.currentTimeMillis());
                        // The account key uses the helper's tag alone, so requests with different
                        // tags share it.
                        DataHolder.getInstance().save("verification_account" + VerificationHelper.this.tag, account);
                        listener.OnVerifyCodeSendSuccess();
                        // The countdown starts only after a successful send. A failed send leaves
                        // any running count as it is.
                        continueVerification(COUNT_SECONDS);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        String text = new ResultCode(context).getMsg(code);
                        // Only transport failures get the ResultCode lookup, falling back to the
                        // transport message when there is no text.
                        listener.OnVerifyCodeSendFailed(code, text.isEmpty() ? message : text);
                    }
                }));
    }
}
