/*
 * Hosts the Flutter device-pairing flow and answers its calls over five method channels: binding,
 * permissions, base info, routing and tracking. A bind runs in a fixed order: bleScanning scans
 * over Bluetooth and keeps matching devices keyed by uuid, devPreBind fetches a token from the
 * Tuya home SDK into toBindToken, and devBind starts a multi-mode, AP or EZ activator with that
 * token and replies when the device is bound. State also flows back to Flutter unasked: a
 * broadcast receiver, the permission callback, onResume and a network callback push permission,
 * SSID and network changes. authorityJson is the permission state that the status query, the
 * request handler, the receiver and the permission callback share.
 */
package com.smart.app.activity.add;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.R;
import com.smart.app.SmartApp;
import com.smart.app.activity.BaseFlutterActivity;
import com.smart.app.activity.help.ContactUsActivity;
import com.smart.app.activity.help.FeedBackVtActivity;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ActivityUtils;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Started through withNewEngine, so the page gets its own Flutter engine; the channels are created
 * on that engine's messenger in initChannel, and the Bluetooth/location receiver lives from
 * onCreate to onDestroy.
 */
public class FlutterBindActivity extends BaseFlutterActivity {
    private final String TAG = "FlutterBindActivity";

    /**
     * Holds the AP or EZ activator from the latest devBind with bindType 1 or 2; a later bind
     * replaces it, and onDestroy stops and destroys whichever one is held.
     */
    private ITuyaActivator mTuyaActivator;
    /**
     * Set only by a bindType 0 bind; onDestroy stops it using the uuid stored by that same bind.
     */
    private IMultiModeActivator mMultiModeActivator;

    /**
     * Read once in initData, then used both to fetch the bind token and as the home of a
     * multi-mode bind.
     */
    private long homeId;
    /**
     * Empty until devPreBind succeeds; every bind type passes this value as its token, so a
     * devBind sent before devPreBind uses the empty string.
     */
    private String toBindToken = "";
    /**
     * Model the user chose to add; scan results whose pid maps to another model are dropped, and
     * the default "" keeps only devices whose model also maps to "".
     */
    private String deviceModel;

    /**
     * Method names Flutter uses on the tracking channel, one for page views and one for events.
     */
    private final String FLUTTER_PAGE_TRACKING = "page_tracking";
    private final String FLUTTER_EVENT_TRACKING = "event_tracking";


    /**
     * Builds the launch Intent for this activity with a fresh Flutter engine rather than a cached
     * one.
     */
    public static FlutterFragmentActivity.NewEngineIntentBuilder withNewEngine() {
        return new FlutterFragmentActivity.NewEngineIntentBuilder(FlutterBindActivity.class);
    }

    /**
     * flutter 调用原生方法通道名称
     */
    private MethodChannel methodChannel;
    /**
     * flutter 调用原生相关权限通道名称
     */
    private MethodChannel authorityChannel;
    /**
     * Request codes that let onRequestPermissionsResult tell the location request from the
     * Bluetooth one.
     */
    private static final int LOCATION_REQUEST_CODE = 7501;
    private static final int BLE_REQUEST_CODE = 7502;
    /**
     * Null until a status query or permission request builds it; afterwards each push to Flutter
     * sends this same object with its latest changes.
     */
    private JSONObject authorityJson;

    /**
     * 传递基础信息通道
     */
    private MethodChannel baseInfoChannel;

    /**
     * Timeout handed to both the AP and the EZ activator builders.
     */
    private static final long CONFIG_TIME_OUT = 100;

    /** The permission statuses that a status query or a permission request starts from. */
    private static final String AUTHORITY_DEFAULTS = "{\"ble\":{\"isOpen\":true,\"status\":2}, \"location\":{\"isOpen\":false,\"status\":1}}";

    /** Pushes network changes to Flutter from registerNetChange until onDestroy. */
    private ConnectivityManager.NetworkCallback netCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Flutter activity has to be created first; initData and the receiver registration
        // rely on nothing from Flutter and come after it.
        super.onCreate(savedInstanceState);
        LogUtil.logggerE(TAG, "初始化 FlutterBindActivity");
        initData();
        // Paired with unregisterReceiver in onDestroy, so the receiver is registered exactly once
        // per activity instance.
        registerReceiver(mBluetoothLocationReceiver, makeBluetoothLocationIntentFilter());
    }


    /**
     * All five channels share one binary messenger, and each handler compares call.method by
     * string, so a name Flutter sends must match these literals exactly.
     */
    @Override
    protected void initChannel() {
        super.initChannel();

        // The binding channel replies through result only for devPreBind and devBind; bleScanning
        // answers later, once per found device, by calling bleScanningCallBack on this same
        // channel.
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_bind_channel");
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                LogUtil.logggerE(TAG, "onMethodCall ,and method name is %s", call.method);
                String method = call.method;
                if (method.equals("bleScanning")) {
                    startScan();
                }
                // Must run before devBind, since it stores the token that every bind type reads.
                if (method.equals("devPreBind")) {
                    getToken(result);
                }
                if (method.equals("devBind")) {
                    String aguments = (String) call.arguments;
                    LogUtil.logggerD(TAG, "devBind ,aguments is %s", aguments);
                    // Arguments arrive as one JSON string with ssid, password, bindType and uuid;
                    // getIntValue turns a missing bindType into 0, which selects the multi-mode
                    // Bluetooth bind.
                    JSONObject jsonObject = JSONObject.parseObject(aguments);
                    bindDevice(result, jsonObject.getString("ssid"), jsonObject.getString("password"), jsonObject.getIntValue("bindType"), jsonObject.getString("uuid"));
                }
            }
        });

        // Flutter asks for permission state by a list of type names, "location" and "ble"; any
        // other name is ignored and the defaults stay in the reply.
        authorityChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_permission_channel");
        authorityChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                LogUtil.logggerE(TAG, "authorityChannel onMethodCall ,and method name is %s", call.method);
                String method = call.method;
                if (method.equals("get_native_permission_status")) {
                    // Rebuilt with defaults on every status query, so types not listed in the
                    // request keep these defaults. The broadcast receiver and the permission
                    // callback change this same object later; the receiver does nothing until this
                    // method or a permission request has run once. In the reply, status 1 means
                    // granted and 0 means not granted.
                    authorityJson = JSONObject.parseObject(AUTHORITY_DEFAULTS);
                    List<String> list = call.arguments();
                    for (String type : list) {
                        if (type.equals("location")) {
                            // Location counts as granted only for ACCESS_FINE_LOCATION; whether
                            // GPS is switched on is reported separately in isOpen.
                            int statue = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? 1 : 0;
                            boolean isOpen = GPSIsOpen();
                            authorityJson.getJSONObject(type).put("isOpen", isOpen);
                            authorityJson.getJSONObject(type).put("status", statue);
                        }
                        if (type.equals("ble")) {
                            boolean isOpen = bluetoothIsOpen();
                            authorityJson.getJSONObject(type).put("isOpen", isOpen);
                            // BLUETOOTH_SCAN exists only from Android 12 (S); below that there is
                            // no such runtime permission to check, so status is set to 1 outright.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                int statue = hasPermission(Manifest.permission.BLUETOOTH_SCAN) ? 1 : 0;
                                authorityJson.getJSONObject(type).put("status", statue);
                            } else {
                                authorityJson.getJSONObject(type).put("status", 1);
                            }
                        }
                    }
                    LogUtil.logggerD(TAG, "get_native_permission_status ,result value is %s", authorityJson.toJSONString());
                    result.success(authorityJson);
                }
                if (method.equals("request_native_permission")) {
                    // A request before any status query starts from the same defaults, so the
                    // permission callback has a status to update and push.
                    if (authorityJson == null) authorityJson = JSONObject.parseObject(AUTHORITY_DEFAULTS);
                    List<String> list = call.arguments();
                    for (String type : list) {
                        if (type.equals("location")) {
                            // With GPS off, the system location settings screen is opened instead
                            // of asking for the permission; the permission dialog only appears
                            // once GPS is on.
                            if (!GPSIsOpen()) {
                                Intent locationIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(locationIntent);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                                }
                            }
                        }
                        if (type.equals("ble")) {
                            // On Android 12 and later the scan and connect permissions are
                            // requested together; only when scan is already granted is Bluetooth
                            // itself switched on. Below 12 only the adapter state matters.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (!hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                                    requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, BLE_REQUEST_CODE);
                                } else {
                                    if (!bluetoothIsOpen()) {
                                        enableBluetooth();
                                    }
                                }
                            } else {
                                if (!bluetoothIsOpen()) {
                                    enableBluetooth();
                                }
                            }
                        }
                    }
                }
                // Opens the app's own settings screen, where a denied permission can be granted.
                if (method.equals("goto_permission_setting")) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }
        });
        // Base-info replies wrap their payload as errorCode, data and msg, though get_native_ssid
        // sends a JSON string while get_app_channel sends a map.
        baseInfoChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_baseinfo_channel");
        baseInfoChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                LogUtil.logggerE(TAG, "baseInfoChannel onMethodCall ,and method name is %s", call.method);
                String method = call.method;
                // getCurWifiSsid refreshes curSsid first, so the reply reflects the network at the
                // time of the call.
                if (method.equals("get_native_ssid")) {
                    getCurWifiSsid();
                    // The parsed template only supplies the errorCode and msg fields; data is
                    // replaced with the current SSID, which is "" when Android cannot read it.
                    JSONObject jsonObject = JSONObject.parseObject("{\"errorCode\":\"0\", \"data\":\"example_ssid\", \"msg\":\"\"}");
                    jsonObject.put("data", curSsid);
                    String returnValue = jsonObject.toJSONString();
                    LogUtil.logggerD(TAG, "send ssid to flutter, ssid is %s", returnValue);
                    result.success(returnValue);
                } else if (method.equals("get_native_net_status")) {
                    sendNativeState();
                } else if (method.equals("get_app_channel")) {
                    // Returns a fixed channel name in the same errorCode/data/msg shape as the
                    // other replies.
                    HashMap<String, String> value = new HashMap<>();
                    value.put("errorCode", "0");
                    value.put("data", "jiyue");
                    value.put("msg", "");
                    result.success(value);
                } else {
                    result.notImplemented();
                }
            }
        });
        // Routing calls are answered only by navigation: none of them reply through result, and an
        // unknown method is silently ignored.
        new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_router_channel").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                LogUtil.logggerE(TAG, "routeChannel onMethodCall ,and method name is %s", call.method);
                String method = call.method;
                if (method.equals("goBack")) {
                    goBack();
                } else if (method.equals("gotoSetting")) {
                    goToSettingWifi();
                } else if (method.equals("backToRoot")) {
                    // Clearing the task drops this page and everything under it, leaving the home
                    // screen as the only activity.
                    ActivityUtils.gotoHomeActivityFlags(FlutterBindActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else if (call.method.equals("gotoWebView")) {
                    // Without a network connection the call returns before the page is opened;
                    // RegexUtil receives the message resource to use for that case.
                    if (!RegexUtil.networkIsConnected(FlutterBindActivity.this, R.string.network_disable_check_now, 0)) {
                        return;
                    }
                    // Expects a map carrying "url" and "title" strings, which are passed on to the
                    // warranty web page.
                    Map<String, Object> params = call.arguments();
                    String url = (String) params.get("url");
                    String title = (String) params.get("title");
                    ActivityUtils.gotoWebsiteWarrantyActivity(FlutterBindActivity.this, title, url);
                } else if (method.equals("gotoCall")) {
                    SmartTracker.getInstance().trackEvent("Home", "FeedBackClick");
                    Intent intent = new Intent(FlutterBindActivity.this, ContactUsActivity.class);
                    ActivityUtils.startActivity(FlutterBindActivity.this, intent, 0, false);
                } else if (method.equals("gotoFeedback")) {
                    // 调转到FeedBackVtActivity显示h5反馈界面
                    SmartTracker.getInstance().trackEvent("Home", "FeedBackClick");
                    Intent intent = new Intent(FlutterBindActivity.this, FeedBackVtActivity.class);
                    ActivityUtils.startActivity(FlutterBindActivity.this, intent, 0, false);
                }
            }
        });

        // Forwards Flutter analytics to SmartTracker: page tracking takes a list of page names,
        // event tracking a map with Category, Action and an optional Name and Value.
        new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "flutter_tracking_channel").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if (call.method.equals(FLUTTER_PAGE_TRACKING)) {
                    List<String> list = call.arguments();
                    SmartTracker.getInstance().trackPages(list);
                }
                if (call.method.equals(FLUTTER_EVENT_TRACKING)) {
                    Map<String, Object> map = call.arguments();
                    LogUtil.logggerD(TAG, "track_event,value is : %s", map);
                    // Value is turned into a float by its Dart-decoded type; for example 3 arrives
                    // as an Integer and becomes 3.0, true becomes 1 and false 0, and any other
                    // type sends 0.
                    Object value = map.get("Value");
                    if (value == null) {
                        SmartTracker.getInstance().trackEvent((String) map.get("Category"), (String) map.get("Action"));
                    } else {
                        float valueFloat = 0;
                        if (value instanceof Integer) {
                            valueFloat = (int) value;
                        }
                        if (value instanceof Double) {
                            valueFloat = ((Double) value).floatValue();
                        }
                        if (value instanceof Float) {
                            valueFloat = (float) value;
                        }
                        if (value instanceof Boolean) {
                            valueFloat = (boolean) value ? 1 : 0;
                        }
                        SmartTracker.getInstance().trackEvent((String) map.get("Category"), (String) map.get("Action"), (String) map.get("Name"), valueFloat);
                    }

                }
            }
        });

        // Only Android N and later watch the network with a callback here; onResume pushes the
        // state instead on M and below, so each device uses exactly one of the two paths.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            registerNetChange();
        }
    }

    /**
     * Watches location provider changes and Bluetooth adapter on/off changes.
     */
    private static IntentFilter makeBluetoothLocationIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Runs before any channel call can arrive, so homeId and deviceModel are set before scanning
     * or binding starts.
     */
    private void initData() {
        homeId = FamilyManager.getInstance().getCurrentHomeId();
        deviceModel = SharedPreferencesUtil.getString(SmartApp.getAppContext(), "bind_device_type", "");
    }

    /**
     * Returns true only for PERMISSION_GRANTED; every status value sent to Flutter is this result
     * mapped to 1 or 0.
     */
    private boolean hasPermission(String permissionName) {
        int permissionState = ActivityCompat.checkSelfPermission(this, permissionName);
        LogUtil.logggerD(TAG, "%s 的权限状态是： %s", permissionName, permissionState);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 蓝牙是否开启
     */
    private boolean bluetoothIsOpen() {
        // A device without a Bluetooth adapter reports false, the same as an adapter that is
        // switched off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * GPS是否开启
     */
    private boolean GPSIsOpen() {

        // Only the GPS provider is checked, so location by network alone still reports isOpen
        // false.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system prompt to turn Bluetooth on when it is off; the result only tells whether
     * it was already on, and all callers ignore it.
     */
    private boolean enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
            return false;
        }
        return true;
    }

    /**
     * Devices kept from the scan, keyed by uuid, so devBind with bindType 0 can find the full scan
     * record; a device seen again overwrites its earlier entry.
     */
    private ConcurrentHashMap<String, ScanDeviceBean> scanDeviceMap = new ConcurrentHashMap<>();
    /**
     * Passed straight to the scan as its timeout; the multi-mode bind uses the same 60000 for its
     * first phase.
     */
    private static final int SCAN_TIMEOUT = 60000;

    /**
     * 开始蓝牙扫描
     */
    private void startScan() {
        // Sends a fixed test call to Flutter before scanning starts.
        methodChannel.invokeMethod("android", "android test");
        LogUtil.logggerD(TAG, "开始扫描");

        // Each found device calls onResult once; calling bleScanning again starts a new scan while
        // earlier entries stay in scanDeviceMap.
        TuyaHomeSdk.getBleOperator().startLeScan(SCAN_TIMEOUT, ScanType.SINGLE, new TyBleScanResponse() {
            @Override
            public void onResult(ScanDeviceBean scanDeviceBean) {

                if (scanDeviceBean == null) {
                    return;
                }
                LogUtil.loggerWTF(TAG, "扫描到蓝牙设备pid is %s, uuid is %s ", scanDeviceBean.getProductId(), scanDeviceBean.getUuid());
                String pid = scanDeviceBean.getProductId();
                // A device without a product id cannot be matched to a model, so it is dropped
                // before the model check.
                if (TextUtils.isEmpty(pid)) {
                    LogUtil.loggerWTF("SearchingDevice", "device pid is null");
                    return;
                }
                // Only devices whose pid maps to the model chosen earlier (deviceModel) are sent
                // to Flutter; all others are logged and skipped.
                if (!deviceModel.equals(ProductInfo.getModelByPid(pid))) {
                    LogUtil.loggerWTF("SearchingDevice", "device pid is %s, and is ignored", pid);
                    return;
                }

                // The template fixes the JSON shape; pid, devName and uuid are each overwritten
                // below with the scanned device's values.
                JSONObject jsonObject = JSON.parseObject("{\"errorCode\":\"0\", \"data\":{\"pid\":\"air_p1\", \"devName\":\"free_xxx_p1\", \"uuid\":\"xxxxxxx\"}, \"msg\":\"\"}");
                jsonObject.put("errorCode", "0");
                jsonObject.getJSONObject("data").put("pid", scanDeviceBean.getProductId());
                jsonObject.getJSONObject("data").put("devName", getDevName(scanDeviceBean));
                jsonObject.getJSONObject("data").put("uuid", scanDeviceBean.getUuid());
                String data = jsonObject.toJSONString();
                LogUtil.loggerWTF(TAG, "send scan result to flutter : %s", data);
                // The device is stored before Flutter hears of it, so any uuid Flutter receives
                // can already be looked up by a bind.
                scanDeviceMap.put(scanDeviceBean.getUuid(), scanDeviceBean);
                bleScanningCallBack(data);
            }
        });
    }


    /**
     * 获取供快连和多模模式进行绑定的token值
     */
    private void getToken(MethodChannel.Result result) {
        // The token is fetched for the current home; Flutter gets only a success or failure code,
        // while the token itself stays in toBindToken.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                toBindToken = token;
                result.success("{\"errorCode\":0,\"msg\":\"\",\"data\":{}}");
                LogUtil.logggerD(TAG, "获取token成功");

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure toBindToken keeps its previous value, so a later devBind still runs
                // with the old or empty token.
                result.success("{\"errorCode\":-1,\"msg\":\"\",\"data\":{}}");
                LogUtil.logggerE(TAG, "获取token失败， msg is %s", errorCode);
            }
        });


    }

    /**
     * bindType 0 is the multi-mode Bluetooth bind, 1 is AP and 2 is EZ; any other value matches no
     * case and the call gets no reply.
     */
    private void bindDevice(MethodChannel.Result result, String ssid, String pwd, int bindType, String uuid) {

        LogUtil.logggerD(TAG, "ssid is %s, bindtype is %s,uuid is %s", ssid, bindType, uuid);
        switch (bindType) {
            case 0:
                // 多配蓝牙绑定
                this.uuid = uuid;
                // A null uuid or a uuid no scan has reported both lead to the failure reply.
                ScanDeviceBean scanDeviceBean = uuid == null ? null : scanDeviceMap.get(uuid);
                if (scanDeviceBean == null) {
                    // Only a device of an earlier bleScanning can be bound this way.
                    result.success("{\"errorCode\":\"-1\", \"msg\":\"绑定失败\" }");
                    return;
                }
                final MultiModeActivatorBean multiModebean = new MultiModeActivatorBean();
                multiModebean.ssid = ssid;
                multiModebean.pwd = pwd;

                multiModebean.deviceType = scanDeviceBean.getDeviceType();
                multiModebean.mac = scanDeviceBean.getMac();
                multiModebean.address = scanDeviceBean.getAddress();
                multiModebean.devId = scanDeviceBean.getId();
                multiModebean.flag = scanDeviceBean.getFlag();
                multiModebean.productId = scanDeviceBean.getProductId();
                multiModebean.uuid = uuid;
                multiModebean.homeId = homeId;
                // Every bean field apart from ssid, pwd and these last five comes from the stored
                // scan record of that uuid.
                multiModebean.token = toBindToken;
                // The whole bind may take 120000, of which the first phase may take 60000.
                multiModebean.timeout = 120000;
                multiModebean.phase1Timeout = 60000;

                // A new activator is made for each bind and replaces the earlier one; onDestroy
                // stops only the one held last, using the uuid stored above.
                mMultiModeActivator = TuyaHomeSdk.getActivator().newMultiModeActivator();
                mMultiModeActivator.startActivator(multiModebean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        Log.i("FlutterBindActivity", "onSuccess " + deviceBean.toString());
                        LogUtil.logggerD(TAG, "绑定成功 ,设备名是%s", deviceBean.name);
                        result.success("{\"errorCode\":0,\"msg\":\"\",\"data\":{}}");
                    }

                    @Override
                    public void onFailure(int code, String msg, Object handle) {
                        Log.i("FlutterBindActivity", "onFail " + msg);
                        LogUtil.logggerE(TAG, "绑定失败 msg is %s", msg);
                        result.success("{\"errorCode\":\"-1\", \"msg\":\"绑定失败\" }");
                    }
                });

                break;

            // AP and EZ binds reply success on the device_bind_success step, not in
            // onActiveSuccess, which only stops the activator once activation is done.
            case 1:
                // AP
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                        .setSsid(ssid)
                        .setContext(FlutterBindActivity.this)
                        .setPassword(pwd)
                        .setActivatorModel(ActivatorModelEnum.TY_AP)
                        .setTimeOut(CONFIG_TIME_OUT)
                        .setToken(toBindToken)
                        .setListener(new ITuyaSmartActivatorListener() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                LogUtil.logggerE(TAG, "errorCode is %s ,error msg is %s", errorCode, errorMsg);
                                result.success("{\"errorCode\":\"-1\", \"msg\":\"绑定失败\" }");
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                Log.i("0822", "onActiveSuccess: 11111");
                                LogUtil.logggerD(TAG, "快连绑定设备成功~~~");
                                // Stops this activator as soon as the device is active; the reply
                                // to Flutter has come earlier from onStep.
                                mTuyaActivator.stop();
                            }

                            @Override
                            public void onStep(String step, Object data) {
                                // Only device_bind_success answers Flutter; device_find is only
                                // logged and any other step is ignored.
                                switch (step) {
                                    case "device_find":
                                        LogUtil.logggerD(TAG, "发现设备~~");
                                        break;
                                    case "device_bind_success":
                                        LogUtil.logggerD(TAG, "设备绑定成功~~");
                                        result.success("{\"errorCode\":0,\"msg\":\"\",\"data\":{}}");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }));
                mTuyaActivator.start();
                break;

            // Same flow as AP, but built with newMultiActivator and the EZ model; its listener
            // differs only in that.
            case 2:
                //2代表EZ
                //进入快连配网流程
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                        .setSsid(ssid)
                        .setContext(this)
                        .setPassword(pwd)
                        .setActivatorModel(ActivatorModelEnum.TY_EZ)
                        .setTimeOut(CONFIG_TIME_OUT)
                        .setToken(toBindToken)
                        .setListener(new ITuyaSmartActivatorListener() {

                            // The EZ listener answers Flutter as the AP one does.
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                LogUtil.logggerE(TAG, "errorCode is %s ,error msg is %s", errorCode, errorMsg);
                                result.success("{\"errorCode\":\"-1\", \"msg\":\"绑定失败\" }");
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                Log.i("0822", "onActiveSuccess: 11111");
                                LogUtil.logggerD(TAG, "快连绑定设备成功~~~");
                                mTuyaActivator.stop();
                            }

                            @Override
                            public void onStep(String step, Object data) {
                                switch (step) {
                                    case "device_find":
                                        LogUtil.logggerD(TAG, "发现设备~~");

                                        break;
                                    case "device_bind_success":
                                        LogUtil.logggerD(TAG, "设备绑定成功~~");
                                        result.success("{\"errorCode\":0,\"msg\":\"\",\"data\":{}}");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }));
                mTuyaActivator.start();
                break;
        }
    }


    /**
     * Opens the system Wi-Fi list, where the user can join the network to bind with.
     */
    private void goToSettingWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Finishing the activity also runs onDestroy, which stops any running activator.
     */
    private void goBack() {
        finish();
    }

    /**
     * 将扫描到的蓝牙设备用电通道传递给flutter
     *
     * @param data respone data
     */
    private void bleScanningCallBack(String data) {
        // Each found device is one separate call carrying one JSON string, so Flutter receives as
        // many callbacks as there are matching devices.
        LogUtil.logggerD(TAG, "send to flutter bleScanningCallBack,data is %s", data);
        methodChannel.invokeMethod("bleScanningCallBack", data);
    }


    /**
     * 获得配网设备名称
     */
    private String getDevName(ScanDeviceBean deviceBean) {
        // The name is chosen by the product's function mode; an unknown mode keeps the air fryer
        // name set as the default.
        String mapMode = ProductInfo.getRobotBean(deviceBean.getProductId()).getFunctionMode();
        String devName = getString(R.string.device_air_fryer);
        Log.i("FlutterBindActivity", devName);
        switch (mapMode) {
            case "F2W":
            case "F6W":
            case "AF200W":
            case "AF600":
                devName = getString(R.string.device_air_fryer);
                break;
            case "EA200(WIFI)":
                devName = getString(R.string.device_humidifier);
                break;
            case "E80S":
                // These two modes add the product's mode after a dash, so for mode "X" the name
                // becomes the alarm name, then "-X".
                devName = getString(R.string.adddevice_alarm_name) + "-" + ProductInfo.getRobotBean(deviceBean.getProductId()).getMode();
                break;
            case "EA320WIFI":
                devName = getString(R.string.device_airpurifier) + "-" + ProductInfo.getRobotBean(deviceBean.getProductId()).getMode();
                break;
            default:
                break;
        }
        return devName;
    }

    /**
     * Latest SSID read by getCurWifiSsid; read by get_native_ssid and by onResume.
     */
    private String curSsid;

    /**
     * 获取当前连接到的wifi名称
     */
    private void getCurWifiSsid() {
        // Reads the SSID again on every call, so after a change in the Wi-Fi settings the next
        // read returns the new network.
        curSsid = WiFiUtil.getCurrentSSID(this);
        // Android reports an SSID it cannot read as "<unknown ssid>"; any name containing "unknow"
        // is sent to Flutter as "".
        if (curSsid.contains("unknow")) {
            curSsid = "";
        }
    }

    /**
     * Set by a multi-mode bind, even when that bind then fails; onDestroy needs it to stop the
     * multi-mode activator.
     */
    private String uuid;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.logggerE(TAG, "onRequestPermissionsResult, request permission value is %s", permissions.length > 0 ? permissions[0] : "");
        // Only the first permission's result is looked at; for the Bluetooth request that is
        // BLUETOOTH_SCAN, which decides the whole outcome.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // authorityJson cannot be null here, because request_native_permission builds it
                // before any permission is asked.
                if (requestCode == LOCATION_REQUEST_CODE) {
                    authorityJson.getJSONObject("location").put("isOpen", GPSIsOpen());
                    authorityJson.getJSONObject("location").put("status", hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? 1 : 0);

                    authorityChannel.invokeMethod("native_permission_status_changed", authorityJson);
                }
                // Status is set to 1 directly, because reaching this point means the first
                // requested Bluetooth permission was granted.
                if (requestCode == BLE_REQUEST_CODE) {
                    authorityJson.getJSONObject("ble").put("isOpen", bluetoothIsOpen());
                    authorityJson.getJSONObject("ble").put("status", 1);
                    authorityChannel.invokeMethod("native_permission_status_changed", authorityJson);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A denied permission is handled the same way for both request codes.
                String permission = permissions[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // False after the user chose not to be asked again; the dialog can no longer
                    // appear, so the app settings screen is opened for a manual grant.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        // After requester refuse to apply permission, and check the never ask & reject
                        // The popup window will not appear again, and ask the requester to
                        // force the settings permissions
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);

                    } else {
                        // requester refuse to apply permission
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            Log.i(TAG, "user did NOT check never ask again");
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs again each time the user comes back, for example from the Wi-Fi or location settings,
     * so Flutter gets the current SSID unasked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCurWifiSsid();
        // Same reply shape as get_native_ssid, but pushed as native_ssid_changed instead of
        // returned.
        JSONObject jsonObject = JSONObject.parseObject("{\"errorCode\":\"0\", \"data\":\"example_ssid\", \"msg\":\"\"}");
        jsonObject.put("data", curSsid);
        LogUtil.logggerD(TAG, "push_native_ssid, value is %s", jsonObject.toJSONString());
        baseInfoChannel.invokeMethod("native_ssid_changed", jsonObject.toJSONString());

        // Covers M and below, which never call registerNetChange.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) sendNativeState();
    }

    /**
     * 发送当前网络状态
     */
    private void sendNativeState() {
        // Reports only whether Wi-Fi is switched on, not whether a network is actually connected.
        WifiManager nativeWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        //获取wifi的开启状态
        boolean wifi = nativeWifi.isWifiEnabled();
        JSONObject jsonObject = JSONObject.parseObject("{\"errorCode\":\"0\", \"data\":{\"netStatus\": 1}, \"msg\":\"\"}");
        // netStatus is 2 when Wi-Fi is enabled and 1 when it is off; the template's default of 1
        // is always replaced.
        jsonObject.getJSONObject("data").put("netStatus", wifi ? 2 : 1);
        LogUtil.logggerD(TAG, "push native_net_status_changed %s", jsonObject.toJSONString());
        baseInfoChannel.invokeMethod("native_net_status_changed", jsonObject);
    }

    /**
     * Keeps authorityJson in step with switches the user flips outside the app and pushes the
     * whole object to Flutter after each change.
     */
    private BroadcastReceiver mBluetoothLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            boolean isOpen;
            LogUtil.logggerD(TAG, "Received state change ,action is %s", action);
            // Events are ignored until a status query or a permission request has built
            // authorityJson.
            if (authorityJson == null) return;
            // Only the two actions from makeBluetoothLocationIntentFilter reach this receiver, so
            // no other case is needed.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Reads the new state from the broadcast itself; any state other than
                    // STATE_ON, including turning on or off, counts as closed.
                    isOpen = (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON);
                    authorityJson.getJSONObject("ble").put("isOpen", isOpen);
                    // Status is set to 1 on every Bluetooth state change, whatever the permission
                    // state.
                    authorityJson.getJSONObject("ble").put("status", 1);
                    authorityChannel.invokeMethod("native_permission_status_changed", authorityJson);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    authorityJson.getJSONObject("location").put("isOpen", GPSIsOpen());
                    authorityJson.getJSONObject("location").put("status", hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? 1 : 0);
                    authorityChannel.invokeMethod("native_permission_status_changed", authorityJson);
                    break;
            }
        }
    };

    /**
     * Undoes what onCreate and the channels set up: the receiver, the network callback and any
     * running activator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBluetoothLocationReceiver);
        // netCallback is set only when registerNetChange ran, so on M and below there is nothing
        // to unregister.
        if (netCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(netCallback);
        }
        // The AP or EZ activator is both stopped and destroyed, even if it already stopped itself
        // after success.
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
        }
        // Needs both a multi-mode activator and the uuid stored with it, because stopActivator
        // works by uuid.
        if (mMultiModeActivator != null && !TextUtils.isEmpty(uuid)) {
            mMultiModeActivator.stopActivator(uuid);
        }
    }

    /**
     * Pushes the current state once, then again whenever a network becomes available or is lost.
     */
    private void registerNetChange() {
        sendNativeState();
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // An empty NetworkRequest matches any network; the callback is kept in netCallback so
        // onDestroy can unregister it.
        connectivityManager.requestNetwork(networkRequest,
                netCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // The callback runs off the main thread, while Flutter channel calls have
                        // to run on the main thread, so each push is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendNativeState();
                            }
                        });
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendNativeState();
                            }
                        });
                    }
                });
    }

}
