/*
 * Hosts a Flutter UI for a clock device and bridges it to native code over several method
 * channels: reading and setting data points, navigation, analytics tracking, and reading or
 * renaming voice-call names. The current device arrives through a sticky event, which initialises
 * the Purifier singleton and registers this activity for its data-point changes. Those changes are
 * then pushed to Flutter on the same channel that answers data-point requests. Removal and offline
 * events open blocking dialogs. onResume pushes the latest device name, and onDestroy tears down
 * the Purifier singleton.
 */
package com.smart.clock.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.app.activity.BaseFlutterActivity;
import com.smart.app.activity.MainActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.TokenExpiredDialog;
import com.smart.clock.AlexaUtil;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.purifier.Purifier;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级闹钟设备
 */
public class ClockActivity extends BaseFlutterActivity implements Purifier.OnDpValueChange {
    private final String TAG = "ClockActivity";

    // flutter method channel key
    private final String FLUTTER_DEVICE_DP_RSP = "flutter_device_dp_rsp";
    /**
     * Incoming calls are matched with equals against these strings, so each must be exactly the
     * method name the Flutter side uses.
     */
    private final String FLUTTER_DEVICE_DP_REQ = "flutter_device_set_dp_req";
    private final String FLUTTER_DEVICE_GET_DP_REQ = "flutter_device_get_dp_req";
    private final String FLUTTER_GO_SETTING = "gotoSetting";  //flutter module 设置页面
    private final String FLUTTER_GO_BACK = "goBack";  //flutter module 回退上一页
    private final String FLUTTER_GO_WEB = "gotoWebView";  //跳转到h5页面
    private final String FLUTTER_PAGE_TRACKING = "page_tracking";  //页面埋点
    private final String FLUTTER_EVENT_TRACKING = "event_tracking";  //事件埋点

    private final String METHOD_SET_ALEXA_CALL_NAME = "set_alexa_call_name";//修改语音通话名称
    private final String METHOD_GET_ALEXA_CALL_NAME = "get_alexa_call_name";//获取语音通话名称和介绍


    /**
     * This is first set by the current_device observer and later replaced in sendDpToFlutter with
     * the SDK's cached bean, which may be null. The data-point read and the Alexa handlers return
     * early while it is null.
     */
    private DeviceBean mDeviceBean;
    private MethodChannel methodChannel;

    /**
     * No call handler is set on this channel; it is only used to push the device name in onResume.
     */
    private MethodChannel baseInfoChannel;

    private MethodChannel alexaChannel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logggerD(TAG, "PurifierActivity onCreate ----------------");
        initDevice();
    }

    @Override
    protected void initChannel() {
        super.initChannel();
        // Both method names reply to Flutter through invokeMethod on this channel, not through
        // result. A set request is answered later by onDpValueChange, and a get request by
        // sendDpToFlutter.
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_device_dp_channel");
        methodChannel.setMethodCallHandler((call, result) -> {
            LogUtil.logggerD(TAG, "flutter called method is %s", call.method);
            if (call.method.equals(FLUTTER_DEVICE_DP_REQ)) {
                // When the network check fails, the handler returns without calling result, so
                // Flutter gets no reply for this call.
                if (!RegexUtil.networkIsConnected(ClockActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                String cmd = call.arguments();
                LogUtil.logggerD(TAG, cmd);
                // A null device is only logged here. The command string is still handed to
                // Purifier unchanged.
                if (mDeviceBean == null) {
                    LogUtil.logggerE(TAG, "设备未初始化");
                }
                Purifier.getInstance().sendCmd(cmd);
            }
            if (call.method.equals(FLUTTER_DEVICE_GET_DP_REQ)) {
                sendDpToFlutter();
            }
        });

        MethodChannel homeChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_router_channel");
        homeChannel.setMethodCallHandler((call, result) -> {
            if (call.method.equals(FLUTTER_GO_SETTING)) {
                startActivity(new Intent(ClockActivity.this, ClockSettingActivity.class));
            }

            if (call.method.equals(FLUTTER_GO_BACK)) {
                ActivityUtils.back(ClockActivity.this);
            }
            if (call.method.equals(FLUTTER_GO_WEB)) {
                //goToWebView
                if (!RegexUtil.networkIsConnected(ClockActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                // The arguments must be a map with url and title keys. A missing key is passed on
                // as null.
                Map<String, String> args = call.arguments();
                String url = args.get("url");
                String webTitle = args.get("title");
                ActivityUtils.gotoWebsiteWarrantyActivity(ClockActivity.this, webTitle, url);
            }
        });

        MethodChannel trackingChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_tracking_channel");
        trackingChannel.setMethodCallHandler((call, result) -> {
            if (call.method.equals(FLUTTER_PAGE_TRACKING)) {
                List<String> pages = call.arguments();
                SmartTracker.getInstance().trackPages(pages);
            }
            if (call.method.equals(FLUTTER_EVENT_TRACKING)) {
                Map<String, Object> objectMap = call.arguments();
                LogUtil.logggerD(TAG, "track_event,value is : %s", objectMap);
                // Value is optional. Without it the event is tracked with category and action
                // only; otherwise the name and a float value are added.
                Object value = objectMap.get("Value");
                if (value == null) {
                    SmartTracker.getInstance().trackEvent((String) objectMap.get("Category")
                            , (String) objectMap.get("Action"));
                } else {
                    // Known numeric types are converted: Integer 3 becomes 3f, Double 2.5 becomes
                    // 2.5f, and Boolean true becomes 1f while false becomes 0f. Any other type,
                    // such as a String, leaves the value at 0f.
                    float floatValue = 0f;
                    if (value instanceof Integer) {
                        floatValue = (Integer) value;
                    }
                    if (value instanceof Double) {
                        floatValue = ((Double) value).floatValue();
                    }
                    if (value instanceof Float) {
                        floatValue = (float) value;
                    }

                    if (value instanceof Boolean) {
                        floatValue = (Boolean) value ? 1f : 0f;
                    }

                    SmartTracker.getInstance().trackEvent((String) objectMap.get("Category")
                            , (String) objectMap.get("Action")
                            , (String) objectMap.get("Name"), floatValue);
                }
            }
        });

        //创建FlutterChannel
        baseInfoChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_baseinfo_channel");
        alexaChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_alexa_channel");

        alexaChannel.setMethodCallHandler((call, result) -> {

            // Before the device bean arrives, calls return without a reply.
            if(mDeviceBean == null){
                return;
            }

            if (call.method.equals(METHOD_SET_ALEXA_CALL_NAME)) {
                Map<String, Object> objectMap = call.arguments();
                String dpId = (String) objectMap.get("dpId");
                String name = (String) objectMap.get("name");

                // On success the returned data is ignored. The reply echoes back the pair that was
                // sent; for example, dpId "x" with name "y" replies {"x":"y"}.
                AlexaUtil.setVoiceName(mDeviceBean.getDevId(), dpId, name, new IRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Map<String, String> resultMap = new HashMap<>();

                        resultMap.put(dpId, name);
                        result.success(resultMap);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        result.error(errorCode, errorMsg, null);
                    }
                });
            }else if(call.method.equals(METHOD_GET_ALEXA_CALL_NAME)){

                AlexaUtil.getVoiceName(mDeviceBean.getDevId(), new IRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Map<String, String> resultMap = new HashMap<>();

                        // The response is expected to be a JSON array of objects with dpId and
                        // name. String.valueOf turns a numeric dpId such as 101 into "101". A
                        // later entry with the same dpId overwrites an earlier one, and a response
                        // that is not an array throws.
                        JSONArray jsonArray = JSONArray.parseArray(data.toString());
                        for(int i=0; i<jsonArray.size(); i++){
                            JSONObject nameItem = jsonArray.getJSONObject(i);
                            resultMap.put(String.valueOf(nameItem.get("dpId"))
                                    , nameItem.getString("name"));
                        }

                        result.success(resultMap);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        result.error(errorCode, errorMsg, null);
                    }
                });
            }

        });
    }

    private void initDevice() {
        //获取初始化数据
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, new Observer<DeviceBean>() {
            @Override
            public void onChanged(DeviceBean deviceBean) {
                mDeviceBean = deviceBean;
                Purifier.getInstance().init(ClockActivity.this, deviceBean.devId, deviceBean);
                Purifier.getInstance().setOnDpValueChange(ClockActivity.this);
            }
        });
        // The key includes a leading space, so it only matches a post that uses exactly the same
        // string. Only a true value opens the dialog.
        LiveEventBus.get(" device_removed", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean removed) {
                if (removed) {
                    showDeviceRemoveDialog();
                }
            }
        });
        // The offline dialog is shown when the posted value is true (Purifier posts true for offline).
        LiveEventBus.get(" device_offline", Boolean.class).observe(this, offline -> {
            if (offline) {
                showOfflineDialog();
            }
        });

    }



    private void showDeviceRemoveDialog() {
        // This avoids showing a fragment dialog on an activity that is already finishing.
        if (this.isFinishing()) {
            return;
        }
        // The dialog cannot be dismissed by back or outside taps. Confirming clears the task stack
        // and starts the home screen in a new task.
        new TokenExpiredDialog.Builder()
                .setCancelOutSide(false)
                .setCancelAble(false)
                .setContent(getResources().getString(R.string.alert_fault_device_removed))
                .setOnConfirmClickListener(new TokenExpiredDialog.OnConfirmClickListener() {
                    @Override
                    public void confirm() {
                        ActivityUtils.gotoHomeActivityFlags(ClockActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                })
                .Build().show(getSupportFragmentManager(), "device_removed");
    }


    private void showOfflineDialog() {

        View offlineDialog = LayoutInflater.from(this).inflate(R.layout.device_offline_dialog, null);

        Dialog dialog = BottomDialogHelper.createDialog(this, offlineDialog, null);
        // Outside taps are ignored and the key listener below consumes back, so the dialog closes
        // only through the close icon. The OK button leaves for MainActivity.
        dialog.setCanceledOnTouchOutside(false);
        TextView offlineInfo = offlineDialog.findViewById(R.id.offline_info);
        // The movement method lets long offline text scroll inside the TextView.
        offlineInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        offlineDialog.findViewById(R.id.iv_offline_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        offlineDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.gotoActivity(ClockActivity.this, MainActivity.class, 0, true);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Returning true consumes both the down and up back events, so back never
                    // reaches the dialog.
                    return true;

                } else {
                    return false;
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onDpValueChange(String dps) {
        LogUtil.logggerD(TAG, "sendDpToFlutter with change" + dps);
        // The dps string from Purifier is forwarded unchanged on the same method that answers
        // explicit reads.
        methodChannel.invokeMethod(FLUTTER_DEVICE_DP_RSP, dps);
    }

    /**
     * 获取当前设备状态并发送给flutter
     */
    public void sendDpToFlutter() {
        if (mDeviceBean == null) {
            return;
        }

        // The bean is re-read from the SDK's cache so Flutter gets current values. If the device
        // is no longer cached, mDeviceBean becomes null and later data-point and Alexa calls
        // return early.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDeviceBean.getDevId());
        mDeviceBean = deviceBean;

        if (deviceBean != null) {
            // The dps map is serialised with fastjson, so Flutter receives a JSON object string
            // keyed by data-point id.
            String dps = JSON.toJSONString(deviceBean.getDps());
            LogUtil.logggerD(TAG, "sendDpToFlutter with request" + dps);
            methodChannel.invokeMethod(FLUTTER_DEVICE_DP_RSP, dps);
        }
    }

    /**
     * Returns an intent builder that launches this activity with a new Flutter engine.
     */
    public static FlutterFragmentActivity.NewEngineIntentBuilder withNewEngine() {
        return new FlutterFragmentActivity.NewEngineIntentBuilder(ClockActivity.class);
    }


    /**
     * 页面返回刷新当前设备名称
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This is a response template with errorCode "0" and an empty msg. Only data is replaced
        // below.
        JSONObject jsonObject = JSONObject.parseObject("{\"errorCode\":\"0\", " +
                "\"data\":\"name_xxx\", " +
                "\"msg\":\"\"}");

        String deviceName = Purifier.getInstance().getLatestName();
        jsonObject.put("data", deviceName);
        LogUtil.logggerD(TAG, "send name change to flutter ,and value is %s", jsonObject.toJSONString());
        // This is sent on every resume, including the return from ClockSettingActivity, so a
        // rename made there reaches Flutter.
        baseInfoChannel.invokeMethod("device_name_changed", jsonObject);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton is destroyed together with this activity. Another current_device event
        // must call init again before it is used.
        Purifier.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
