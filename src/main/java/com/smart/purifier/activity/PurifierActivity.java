/*
 * Hosts the purifier's Flutter screen and bridges it to the Purifier singleton over Flutter method
 * channels. onCreate subscribes to the sticky "current_device" event. Its handler initializes
 * Purifier and becomes its dp callback, so device updates flow back to Flutter as
 * "flutter_device_dp_rsp" calls. Flutter sends set and get requests on the dp channel, navigation
 * on the router channel and analytics on the tracking channel. Removal and offline events from
 * Purifier open blocking dialogs, onResume pushes the device name on the base-info channel, and
 * onDestroy releases the Purifier device handle.
 */
package com.smart.purifier.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.app.activity.BaseFlutterActivity;
import com.smart.app.activity.MainActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.TokenExpiredDialog;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.purifier.Purifier;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class PurifierActivity extends BaseFlutterActivity implements Purifier.OnDpValueChange {

    private DeviceBean mDeviceBean;

    /**
     * Kept as fields because both are used after setup: methodChannel for dp replies and
     * baseInfoChannel for the name push in onResume.
     */
    private MethodChannel methodChannel;
    private MethodChannel baseInfoChannel;

    private final String TAG = PurifierActivity.class.getSimpleName();

    // dp data msg
    private final String FLUTTER_DEVICE_DP_RSP = "flutter_device_dp_rsp";
    /**
     * Method names must match those the Flutter side sends on each channel. A mismatch makes the
     * handlers skip the call without any error.
     */
    private final String FLUTTER_DEVICE_DP_REQ = "flutter_device_set_dp_req";
    private final String FLUTTER_DEVICE_GET_DP_REQ = "flutter_device_get_dp_req";

    private final String FLUTTER_GO_SETTING = "gotoSetting";
    private final String FLUTTER_GO_BACK = "goBack";
    private final String FLUTTER_GO_WEB = "gotoWebView";
    private final String FLUTTER_PAGE_TRACKING = "page_tracking";
    private final String FLUTTER_EVENT_TRACKING = "event_tracking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logggerD(TAG, "PurifierActivity onCreate ----------------");
        initDevice();
    }

    @Override
    protected void initChannel() {
        // Every channel here shares the engine's binary messenger and is told apart only by its
        // channel name.
        super.initChannel();

        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_device_dp_channel");
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                LogUtil.logggerD(TAG, "flutter called method is %s", call.method);
                if (call.method.equals(FLUTTER_DEVICE_DP_REQ)) {
                    // With no network, the request returns early and never reaches the device.
                    if (!RegexUtil.networkIsConnected(PurifierActivity.this, R.string.network_disable_check_now, 0)) return;
                    // The argument is the dps JSON string, handed to Purifier.sendCmd unchanged. A
                    // null mDeviceBean only logs; the command still goes on, and sendCmd returns
                    // early if it has no handle.
                    String dps = call.arguments();
                    LogUtil.logggerD(TAG, dps);
                    if (mDeviceBean == null) {
                        LogUtil.logggerE(TAG, "设备未初始化");
                    }

                    Purifier.getInstance().sendCmd(dps);
                }

                if (call.method.equals(FLUTTER_DEVICE_GET_DP_REQ)) {
                    // Replies with a snapshot taken from mDeviceBean rather than live device
                    // state.
                    sendDpToFlutter();
                }

            }
        });

        MethodChannel routerChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "flutter_router_channel");
        routerChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (call.method.equals(FLUTTER_GO_SETTING)) {
                    startActivity(new Intent(PurifierActivity.this, PurifierSettingActivity.class));
                }

                if (call.method.equals(FLUTTER_GO_BACK)) {
                    ActivityUtils.back(PurifierActivity.this);
                }

                if (call.method.equals(FLUTTER_GO_WEB)) {
                    if (!RegexUtil.networkIsConnected(PurifierActivity.this, R.string.network_disable_check_now, 0)) return;
                    // Expects a map with "url" and "title" string entries; the network check runs
                    // first, as for dp requests.
                    Map<String, String> map = call.arguments();
                    String url = map.get("url");
                    String title = map.get("title");
                    ActivityUtils.gotoWebsiteWarrantyActivity(PurifierActivity.this, title, url);
                }
            }
        });

        MethodChannel trackChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "flutter_tracking_channel");
        trackChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (call.method.equals(FLUTTER_PAGE_TRACKING)) {
                    // The list of page names is passed straight to the tracker.
                    List<String> array = call.arguments();
                    SmartTracker.getInstance().trackPages(array);
                }

                if (call.method.equals(FLUTTER_EVENT_TRACKING)) {
                    Map<String, Object> map = call.arguments();
                    LogUtil.logggerD(TAG, "track_event,value is : %s", map);

                    Object valueObj = map.get("Value");
                    // Without "Value", the event is tracked by category and action only. With it,
                    // the name and a numeric value are added.
                    if (valueObj == null) {
                        SmartTracker.getInstance().trackEvent((String) map.get("Category"), (String) map.get("Action"));
                    } else {
                        // Converts the value to float: Integer 3 gives 3.0, Double 0.5 gives 0.5,
                        // true gives 1 and false gives 0. Any other type, such as a String or a
                        // Long, stays 0.
                        float value = 0;
                        if (valueObj instanceof Integer) {
                            value = ((Integer) valueObj).floatValue();
                        }

                        if (valueObj instanceof Double) {
                            value = ((Double) valueObj).floatValue();
                        }

                        if (valueObj instanceof Float) {
                            value = ((Float) valueObj).floatValue();
                        }

                        if (valueObj instanceof Boolean) {
                            value = ((Boolean) valueObj) ? 1 : 0;
                        }

                        SmartTracker.getInstance().trackEvent((String) map.get("Category"), (String) map.get("Action"), (String) map.get("Name"), value);
                    }

                }
            }
        });

        // No handler is set, because this channel is only used to push data to Flutter.
        baseInfoChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "flutter_baseinfo_channel");
    }

    private void initDevice() {
        // Sticky observation delivers the last posted device even if it was posted before this
        // activity started. Each later post reinitializes Purifier for the new device. The
        // callback is set after init, which makes this activity the receiver of dp strings.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, new Observer<DeviceBean>() {
            @Override
            public void onChanged(DeviceBean deviceBean) {
                mDeviceBean = deviceBean;
                Purifier.getInstance().init(PurifierActivity.this, deviceBean.devId, deviceBean);
                Purifier.getInstance().setOnDpValueChange(PurifierActivity.this);
            }
        });

        // These keys, leading space included, are the ones Purifier posts to.
        LiveEventBus.get(" device_removed", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRemoved) {
                if (isRemoved) showDeviceRemoveDialog();
            }
        });

        LiveEventBus.get(" device_offline", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOffline) {
                // Purifier posts true for offline. A false post for back online is ignored, so an
                // open offline dialog stays until the user closes it.
                if (isOffline) showOfflineDialog();
            }
        });
    }

    private void showDeviceRemoveDialog() {

        if (!isFinishing()) {

            new TokenExpiredDialog.Builder()
                    .setCancelOutSide(false)
                    .setCancelAble(false)
                    .setContent(getResources().getString(R.string.alert_fault_device_removed))
                    .setOnConfirmClickListener(new TokenExpiredDialog.OnConfirmClickListener() {
                        @Override
                        public void confirm() {
                            // Starts the home screen in a new task and clears the current one, so
                            // no screen for the removed device remains on the back stack.
                            ActivityUtils.gotoHomeActivityFlags(PurifierActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                    }).Build().show(getSupportFragmentManager(), "device_removed");
        }

    }

    private void showOfflineDialog() {
        // A new dialog is built and shown for each offline event.
        View layout = LayoutInflater.from(this).inflate(R.layout.device_offline_dialog, null);
        Dialog dialog = BottomDialogHelper.createDialog(this, layout, null);
        // Neither outside taps nor, through the key listener below, the back key close it. Only
        // the close icon or the OK button does.
        dialog.setCanceledOnTouchOutside(false);

        TextView info = layout.findViewById(R.id.offline_info);
        info.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImageView ivClose = layout.findViewById(R.id.iv_offline_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnOK = layout.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK leaves for MainActivity; the dialog itself is not dismissed here.
                ActivityUtils.gotoActivity(PurifierActivity.this, MainActivity.class, 0, true);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open, while other keys fall through to
                // default handling.
                return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
            }
        });
        dialog.show();
    }

    @Override
    public void onDpValueChange(String msg) {
        // Called through Purifier for each device update. It sends the raw dp string under
        // "flutter_device_dp_rsp", the same method name used for full snapshots.
        methodChannel.invokeMethod(FLUTTER_DEVICE_DP_RSP, msg);
    }

    /**
     * send device dp value to flutter
     */
    public void sendDpToFlutter() {
        if (mDeviceBean == null) return;

        // Serializes the dps map of the bean delivered by "current_device", so the values come
        // from that bean, not from updates received since.
        String dpMsg = JSON.toJSONString(mDeviceBean.getDps());
        LogUtil.logggerD(TAG, "sendDpToFlutter" + dpMsg);
        methodChannel.invokeMethod(FLUTTER_DEVICE_DP_RSP, dpMsg);
    }

    public static FlutterFragmentActivity.NewEngineIntentBuilder withNewEngine() {
        // Builds an intent that starts this activity with its own new Flutter engine.
        return new FlutterFragmentActivity.NewEngineIntentBuilder(PurifierActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The template gives the reply its errorCode, data and msg shape. Only data is replaced,
        // with the cached device name, or an empty string when the SDK has none.
        JSONObject jsonObject = JSONObject.parseObject("{\"errorCode\":\"0\", \"data\":\"name_xxx\", \"msg\":\"\"}");
        jsonObject.put("data", Purifier.getInstance().getLatestName());

        LogUtil.logggerD(TAG, "send name change to flutter ,and value is %s", jsonObject.toJSONString());

        baseInfoChannel.invokeMethod("device_name_changed", jsonObject);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Purifier device listener and handle once this screen is destroyed.
        Purifier.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through ActivityUtils.back instead of the default finish.
        ActivityUtils.back(this);
    }
}
