/*
 * Guides the user onto a device's own Wi‑Fi hotspot before configuration starts. When the phone is
 * already on an SSID matching the device patterns, it goes straight to WifiConfigActivity.
 * Otherwise it registers a receiver, lists filtered scan results and rescans every 30 s through
 * the handler. Tapping an entry calls onConnect. On Android Q and later that builds a network
 * request and binds the process to the network. Earlier versions add or enable a WifiConfiguration
 * instead. Both paths end in a WIFI_CONNECT_CHECK message, whose checkWifi forwards the
 * configuration extras once the current SSID equals targetSSID.
 */
package com.smart.config.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.utils.view.SpaceColorItemDecoration;
import com.smart.common.utils.DensityUtils;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.WeakHandler;
import com.smart.config.adapter.WifiAdapter;
import com.tuya.smart.android.device.utils.WiFiUtil;

import java.util.ArrayList;
import java.util.List;

public class ApModeNoticeActivity extends BaseToolbarActivity implements WifiAdapter.OnConnectClickListener {

    /**
     * Backs the adapter; addWifiItem clears and refills it in place, so the adapter's reference
     * stays valid.
     */
    private List<ScanResult> wifiList;

    /**
     * Set only when scanning starts in initData; startRescan and the pre-Q path of onConnect
     * depend on it.
     */
    private WifiManager wifiManager;

    private WifiAdapter adapter;

    private LottieAnimationView lottieAnimationView;

    private RelativeLayout apListLayout;

    private RecyclerView apRv;

    /**
     * Handler message ids: a periodic rescan and a post-connect SSID check.
     */
    private static final int WIFI_CONFIG_RESCAN = 0x01;

    private static final int WIFI_CONNECT_CHECK = 0x02;

    /**
     * SSID chosen in onConnect; checkWifi clears it after one success or failure, so later checks
     * with no pending choice do nothing but hide the loading dialog.
     */
    private String targetSSID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_ap_mode_notice);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        initViews();
        initData();
    }

    /**
     * 释放相关资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation is cancelled only if running, since addWifiItem may already have stopped
        // it.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        // Drops queued rescans and checks, which also ends the self-rescheduling scan loop.
        handler.removeCallbacksAndMessages(null);
        // The receiver is registered only when the phone was not already on a device hotspot.
        if (wifiManager != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    private void initViews() {
        lottieAnimationView = findViewById(R.id.wifi_search);
        apListLayout = findViewById(R.id.rl_ap_list);
        apRv = findViewById(R.id.rv_ap_list);
        apRv.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration makes rows redraw without the change animation on each full
        // refresh.
        RecyclerView.ItemAnimator apListAnimator = apRv.getItemAnimator();
        if (apListAnimator != null) {
            apListAnimator.setChangeDuration(0);
        }
        // Rows are separated by a 1dp white divider.
        apRv.addItemDecoration(new SpaceColorItemDecoration(DensityUtils.dp2px(this, 1.0F),
                getResources().getColor(R.color.white)));
        wifiList = new ArrayList<>();
        adapter = new WifiAdapter(this, wifiList, this);
        apRv.setAdapter(adapter);
    }

    private void initData() {
        String currentSSID = WiFiUtil.getCurrentSSID(this);
        // A hotspot counts as a device when its SSID contains the first marker or starts with
        // either prefix; addWifiItem applies the same test.
        if (currentSSID.contains("KYVOL")
                || currentSSID.startsWith("TuyaSmart")
                || currentSSID.startsWith("SmartLife")) {
            LogUtil.logggerD("device_config", "initData currentSSID: %s", currentSSID + "");
            goConfig();
        } else {
            initReceiver();
            wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            //首先，第一次扫描热点
            List<ScanResult> scanResults = wifiManager.getScanResults();
            addWifiItem(scanResults);
            wifiManager.startScan();

            //30s刷新一次
            handler.sendEmptyMessageDelayed(WIFI_CONFIG_RESCAN, 30 * 1000);
        }
    }

    /**
     * 重新扫描获取周边wifi
     */
    private void startRescan(Message msg) {
        //1.重新扫描热点
        wifiManager.startScan();

        //2.重复该任务，30秒扫描一次
        handler.sendEmptyMessageDelayed(WIFI_CONFIG_RESCAN, 30 * 1000);
    }

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WIFI_CONFIG_RESCAN:
                    startRescan(msg);
                    break;
                case WIFI_CONNECT_CHECK:
                    checkWifi();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onConnect(ScanResult result) {
        targetSSID = result.SSID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // PATTERN_PREFIX matches any SSID that begins with the chosen name, not only an exact
            // match.
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(result.SSID, PatternMatcher.PATTERN_PREFIX))
                    .build();
            // Removing the INTERNET capability lets the request accept a hotspot with no internet
            // access.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    // Binding routes the whole process's traffic over the device network; the
                    // check is posted at once, unlike the 3000 ms delay on the older path.
                    connectivityManager.bindProcessToNetwork(network);
                    String currentSSID = WiFiUtil.getCurrentSSID(ApModeNoticeActivity.this);
                    LogUtil.logggerD("device_config", "onAvailable currentSSID: %s", currentSSID + "");
                    handler.sendEmptyMessage(WIFI_CONNECT_CHECK);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    // 断开连接后解除绑定
                    connectivityManager.bindProcessToNetwork(null);
                    // The callback is dropped after loss, so each tap owns one request.
                    connectivityManager.unregisterNetworkCallback(this);
                }
            });
        } else {
            // The loading dialog appears only on this pre-Q path; checkWifi hides it.
            ProgressUtil.showLoading(this, "");
            //1.判断网络是否已经配置过
            WifiConfiguration configuration = WiFiUtil.IsExsits(wifiManager, result.SSID);
            if (configuration != null) {
                //已经配置过,直接连接
                wifiManager.enableNetwork(configuration.networkId, true);
            } else {
                //2.配置网络信息,无密码
                WifiConfiguration config = new WifiConfiguration();
                config.allowedAuthAlgorithms.clear();
                config.allowedGroupCiphers.clear();
                config.allowedKeyManagement.clear();
                config.allowedPairwiseCiphers.clear();
                config.allowedProtocols.clear();
                // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
                config.SSID = "\"" + result.SSID + "\"";
                config.hiddenSSID = false;
                config.status = WifiConfiguration.Status.ENABLED;
                // KeyMgmt.NONE configures an open network with no password.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                //3.网络连接

                int wcgID = wifiManager.addNetwork(config);
                wifiManager.enableNetwork(wcgID, true);
            }
        }
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each finished scan rebuilds the visible list.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                addWifiItem(scanResults);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //监听当前连接网络的状态
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Each Wi‑Fi connectivity change queues a check 3000 ms later; once the first
                // check clears targetSSID, the rest only hide the loading dialog.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    String currentSSID = WiFiUtil.getCurrentSSID(ApModeNoticeActivity.this);
                    LogUtil.logggerD("device_config", "CONNECTIVITY_ACTION currentSSID: %s", currentSSID + "");
                    handler.sendEmptyMessageDelayed(WIFI_CONNECT_CHECK, 3000);
                }
            }
        }
    };

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The connectivity broadcast is needed only below Q, where nothing else posts the connect
        // check; on Q and later onAvailable does that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * 检查WIFI连接状态
     */
    private void checkWifi() {
        String currentSSID = WiFiUtil.getCurrentSSID(this);
        LogUtil.logggerD("device_config", "checkWifi currentSSID: %s,targetSSID: %s", currentSSID + "", targetSSID + "");
        ProgressUtil.hideLoading();
        // A match starts configuration; a mismatch warns only when a choice was pending, so stray
        // checks show no toast.
        if (currentSSID.equals(targetSSID)) {
            targetSSID = null;
            goConfig();
        } else {
            if (targetSSID != null) {
                targetSSID = null;
                Toast.makeText(ApModeNoticeActivity.this, getString(R.string.connection_connect_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the four configuration extras unchanged with mode 2. This activity is not finished,
     * so returning to it finds scanning still running.
     */
    private void goConfig() {
        Intent intent = new Intent(ApModeNoticeActivity.this, WifiConfigActivity.class);
        intent.putExtra("config_pid", getIntent().getStringExtra("config_pid"));
        intent.putExtra("config_ssid", getIntent().getStringExtra("config_ssid"));
        intent.putExtra("config_pwd", getIntent().getStringExtra("config_pwd"));
        intent.putExtra("config_token", getIntent().getStringExtra("config_token"));
        intent.putExtra("config_mode", 2);
        startActivity(intent);
    }

    /**
     * Rebuilds the list from the scan, then shows the list and stops the animation when anything
     * matched, or hides the list and plays the animation when nothing did. The visibility checks
     * make repeated calls with the same outcome change nothing.
     */
    private void addWifiItem(List<ScanResult> scanResults) {
        wifiList.clear();
        for (ScanResult result : scanResults) {
            //过滤一下设备
            if (result.SSID.contains("KYVOL")
                    || result.SSID.startsWith("TuyaSmart")
                    || result.SSID.startsWith("SmartLife")) {
                wifiList.add(result);
            }
        }
        adapter.notifyDataSetChanged();
        if (wifiList.size() != 0) {
            if (apListLayout.getVisibility() == View.GONE) {
                apListLayout.setVisibility(View.VISIBLE);
            }
            if (lottieAnimationView.getVisibility() == View.VISIBLE) {
                lottieAnimationView.setVisibility(View.GONE);
            }
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
        } else {
            if (apListLayout.getVisibility() == View.VISIBLE) {
                apListLayout.setVisibility(View.GONE);
            }
            if (lottieAnimationView.getVisibility() == View.GONE) {
                lottieAnimationView.setVisibility(View.VISIBLE);
            }
            if (!lottieAnimationView.isAnimating()) {
                lottieAnimationView.playAnimation();
            }
        }
    }
}
