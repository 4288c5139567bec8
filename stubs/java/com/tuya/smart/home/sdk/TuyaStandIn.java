// Stand-in for the Tuya IoT SDK (not served by any registry): the in-memory cloud and devices behind TuyaHomeSdk.
package com.tuya.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.R;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.TransferDataBean;
import com.tuya.smart.home.sdk.callback.ITuyaTransferCallback;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperCloudMapBean;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperFileListInfoBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The cloud and the devices behind TuyaHomeSdk, in memory: accounts, homes, devices with their data
 * points, devices waiting to be paired, shares, timers, messages, firmware and cleaning records. It
 * is loaded from stubs/res/raw/tuya_home.json once for each Application instance, so every
 * Robolectric test starts from that file. Callbacks and listeners run on the main thread, later,
 * as the SDK's do.
 *
 * Entry points for tests and the launcher (callable from any thread):
 * - report(devId, dpId, value): the device reports a data point, as a real one would: the value is
 *   stored in its DeviceBean and sent to its IDevListeners as onDpUpdate(devId, {"dpId":value}).
 * - parseValue(text): the launcher's `device DEVID DPID VALUE` text as a value: true/false give a
 *   Boolean, a whole number an Integer, "quoted" text a String, any other text itself.
 * - setOnline(devId, online): the device goes online or offline (onStatusChanged).
 * - transfer(devId, data): the device streams a frame of map data to the transfer listeners.
 * - signIn(countryCode, uid): signs a user in at once, creating the account when it is missing.
 */
public final class TuyaStandIn {
    private static final String TAG = "TuyaStandIn";
    static final String SESSION_LOSS = "USER_SESSION_LOSS";
    static final String SESSION_LOSS_MSG = "Session is not exist and need login again";

    private static TuyaStandIn current;
    static Application initApp;

    static final class Account {
        final String uid;
        String password;
        final String countryCode;
        final long memberId;

        Account(String uid, String password, String countryCode, long memberId) {
            this.uid = uid;
            this.password = password;
            this.countryCode = countryCode;
            this.memberId = memberId;
        }
    }

    /** A device that is not bound yet; scan is set when it shows up in Bluetooth scans. */
    static final class Unbound {
        final DeviceBean bean;
        final ScanDeviceBean scan;

        Unbound(DeviceBean bean, ScanDeviceBean scan) {
            this.bean = bean;
            this.scan = scan;
        }
    }

    static final class Firmware {
        final int type;
        String current;
        final String latest;
        final String desc;

        Firmware(int type, String current, String latest, String desc) {
            this.type = type;
            this.current = current;
            this.latest = latest;
            this.desc = desc;
        }

        UpgradeInfoBean bean() {
            return new UpgradeInfoBean(type, current.equals(latest) ? 0 : 1, 0, current, latest, desc);
        }
    }

    final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextId = 5000;

    User user;
    final Map<String, Account> accounts = new HashMap<>();
    /** The homes; each bean holds the live beans of its own and its shared devices. */
    final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    final Map<String, Long> deviceHome = new HashMap<>();
    final Map<String, Map<String, Object>> factoryDps = new HashMap<>();
    final List<Unbound> unbound = new ArrayList<>();
    final Map<String, List<Firmware>> firmware = new HashMap<>();
    final Map<String, IOtaListener> otaListeners = new HashMap<>();
    final Map<String, List<SharedUserInfoBean>> shares = new HashMap<>();
    /** devId, then task name. */
    final Map<String, Map<String, TimerTask>> timers = new HashMap<>();
    final List<MessageBean> messages = new ArrayList<>();
    final Map<String, JSONArray> records = new HashMap<>();
    final Map<String, Map<String, String>> dpNames = new HashMap<>();
    /** The fryer's cloud recipes: {id, name, mode, time, steps}. */
    final JSONArray recipes = new JSONArray();
    /** Robot vacuums: the map each has now (a map frame), its saved maps, its voice packs and the one in use. */
    final Map<String, byte[]> sweeperMaps = new HashMap<>();
    final Map<String, List<SweeperCloudMapBean>> cloudMaps = new HashMap<>();
    final Map<String, List<SweeperFileListInfoBean>> voices = new HashMap<>();
    final Map<String, String> currentVoice = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** When each pairing token stops being good (the app clock, ms). */
    final Map<String, Long> tokenEnds = new HashMap<>();
    final List<TuyaDevice> handles = new ArrayList<>();
    final Map<Long, List<ITuyaHomeStatusListener>> homeListeners = new HashMap<>();
    final List<ITuyaHomeChangeListener> homeChangeListeners = new ArrayList<>();
    final List<ITuyaDataCallback<TransferDataBean>> transferListeners = new ArrayList<>();
    final List<ITuyaTransferCallback> transferCallbacks = new ArrayList<>();
    final Set<String> subscribed = new HashSet<>();
    boolean transferConnected;
    int scanGeneration;

    private TuyaStandIn(Application app) {
        this.app = app;
        load();
    }

    /** The cloud of the running Application, loaded on first use. */
    static synchronized TuyaStandIn cloud() {
        Application app = currentApplication();
        if (current == null || current.app != app) {
            current = new TuyaStandIn(app);
        }
        return current;
    }

    static synchronized void init(Application app) {
        initApp = app;
        current = new TuyaStandIn(app);
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back on the Application given to init
        }
        return initApp;
    }

    // ----- entry points for tests and the launcher -----

    /** The device reports a data point, as a real one would. */
    public static void report(String devId, String dpId, Object value) {
        Map<String, Object> dps = new LinkedHashMap<>();
        dps.put(dpId, value);
        cloud().reportDps(devId, dps);
    }

    public static Object parseValue(String text) {
        String t = text.trim();
        if (t.equals("true") || t.equals("false")) {
            return Boolean.valueOf(t);
        }
        if (t.matches("-?\\d{1,9}")) {
            return Integer.valueOf(t);
        }
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            return t.substring(1, t.length() - 1);
        }
        return t;
    }

    public static void setOnline(String devId, boolean online) {
        TuyaStandIn c = cloud();
        synchronized (c) {
            DeviceBean bean = c.devices.get(devId);
            if (bean == null) {
                return;
            }
            bean.isOnline = online;
        }
        c.notifyDevice(devId, l -> l.onStatusChanged(devId, online));
    }

    public static void transfer(String devId, byte[] data) {
        TuyaStandIn c = cloud();
        c.post(() -> {
            List<ITuyaDataCallback<TransferDataBean>> listeners;
            synchronized (c) {
                if (!c.transferConnected || !c.subscribed.contains(devId)) {
                    return;
                }
                listeners = new ArrayList<>(c.transferListeners);
            }
            for (ITuyaDataCallback<TransferDataBean> l : listeners) {
                l.onSuccess(new TransferDataBean(devId, data));
            }
        });
    }

    /**
     * Signs in with no password and no verification code, which the SDK's own login calls require.
     */
    public static User signIn(String countryCode, String uid) {
        TuyaStandIn c = cloud();
        synchronized (c) {
            Account a = c.accounts.get(uid);
            if (a == null) {
                a = c.addAccount(uid, "", countryCode);
            }
            c.user = new User("tuya" + a.memberId, a.uid, a.countryCode);
            return c.user;
        }
    }

    // ----- shared by the SDK classes -----

    void post(Runnable r) {
        main.post(r);
    }

    void postDelayed(Runnable r, long ms) {
        main.postDelayed(r, ms);
    }

    synchronized boolean signedIn() {
        return user != null;
    }

    synchronized long newId() {
        return nextId++;
    }

    Account addAccount(String uid, String password, String countryCode) {
        Account a = new Account(uid, password, countryCode.replace("+", ""), newId());
        accounts.put(uid, a);
        return a;
    }

    /** Stores the data points in the device and sends them to its listeners. */
    void reportDps(String devId, Map<String, Object> dps) {
        synchronized (this) {
            DeviceBean bean = devices.get(devId);
            if (bean == null) {
                Log.w(TAG, "no bound device " + devId);
                return;
            }
            bean.dps.putAll(dps);
        }
        String json = JSON.toJSONString(dps);
        notifyDevice(devId, l -> l.onDpUpdate(devId, json));
    }

    /** Runs the call later on the main thread for each listener registered for the device then. */
    void notifyDevice(String devId, Consumer<IDevListener> call) {
        post(() -> {
            List<IDevListener> listeners = new ArrayList<>();
            synchronized (this) {
                for (TuyaDevice h : handles) {
                    if (h.devId.equals(devId)) {
                        listeners.addAll(h.listeners);
                    }
                }
            }
            for (IDevListener l : listeners) {
                call.accept(l);
            }
        });
    }

    void notifyHome(long homeId, Consumer<ITuyaHomeStatusListener> call) {
        post(() -> {
            List<ITuyaHomeStatusListener> listeners;
            synchronized (this) {
                List<ITuyaHomeStatusListener> list = homeListeners.get(homeId);
                listeners = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            for (ITuyaHomeStatusListener l : listeners) {
                call.accept(l);
            }
        });
    }

    void notifyHomeChange(Consumer<ITuyaHomeChangeListener> call) {
        post(() -> {
            List<ITuyaHomeChangeListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(homeChangeListeners);
            }
            for (ITuyaHomeChangeListener l : listeners) {
                call.accept(l);
            }
        });
    }

    /** A copy of the home, whose lists the caller may change; the device beans are the live ones. */
    static HomeBean copy(HomeBean home) {
        HomeBean c = new HomeBean();
        c.setHomeId(home.getHomeId());
        c.setName(home.getName());
        c.setGeoName(home.getGeoName());
        c.setLon(home.getLon());
        c.setLat(home.getLat());
        c.setDeviceList(new ArrayList<>(home.getDeviceList()));
        c.setSharedDeviceList(new ArrayList<>(home.getSharedDeviceList()));
        return c;
    }

    /** Binds a paired device to the home; null when someone else bound it first. */
    DeviceBean bind(Unbound u, long homeId) {
        synchronized (this) {
            HomeBean home = homes.get(homeId);
            if (home == null || !unbound.remove(u)) {
                return null;
            }
            DeviceBean bean = u.bean;
            bean.isOnline = true;
            bean.isShare = false;
            devices.put(bean.devId, bean);
            deviceHome.put(bean.devId, homeId);
            home.getDeviceList().add(bean);
        }
        notifyHome(homeId, l -> l.onDeviceAdded(u.bean.devId));
        return u.bean;
    }

    /**
     * Takes a device out of the account and tells the callback, then the listeners. An owned device
     * goes back to the devices waiting to be paired (with its first data points after a factory
     * reset); a shared one only leaves this account.
     */
    void unbind(String devId, boolean shared, boolean factory, IResultCallback callback, String errorCode) {
        long homeId;
        String error = null;
        synchronized (this) {
            DeviceBean bean = devices.get(devId);
            if (bean == null) {
                error = "The device does not exist";
            } else if (bean.isShare != shared) {
                error = shared ? "The device is not shared with you" : "Only the owner can remove the device";
            }
            if (error != null) {
                String msg = error;
                post(() -> callback.onError(errorCode, msg));
                return;
            }
            devices.remove(devId);
            homeId = deviceHome.remove(devId);
            HomeBean home = homes.get(homeId);
            if (shared) {
                home.getSharedDeviceList().remove(bean);
            } else {
                home.getDeviceList().remove(bean);
                shares.remove(devId);
                timers.remove(devId);
                if (factory) {
                    bean.dps = new HashMap<>(factoryDps.get(devId));
                }
                unbound.add(new Unbound(bean, null));
            }
        }
        post(callback::onSuccess);
        notifyDevice(devId, l -> l.onRemoved(devId));
        if (shared) {
            List<DeviceBean> list;
            synchronized (this) {
                list = new ArrayList<>(homes.get(homeId).getSharedDeviceList());
            }
            notifyHomeChange(l -> l.onSharedDeviceList(list));
        } else {
            notifyHome(homeId, l -> l.onDeviceRemoved(devId));
        }
    }

    // ----- the data file -----

    private void load() {
        JSONObject root;
        try (InputStream in = app.getResources().openRawResource(R.raw.tuya_home)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            root = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the Tuya stand-in data", e);
        }
        for (Object o : root.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            addAccount(a.getString("uid"), a.getString("password"), a.getString("countryCode"));
        }
        for (Object o : root.getJSONArray("homes")) {
            JSONObject h = (JSONObject) o;
            HomeBean home = new HomeBean();
            home.setHomeId(h.getLongValue("homeId"));
            home.setName(h.getString("name"));
            home.setGeoName(h.getString("geoName"));
            homes.put(home.getHomeId(), home);
        }
        for (Object o : root.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            DeviceBean bean = device(d, d.getJSONObject("dps"));
            bean.isOnline = d.getBooleanValue("online");
            bean.isShare = d.getBooleanValue("share");
            long homeId = d.getLongValue("homeId");
            devices.put(bean.devId, bean);
            deviceHome.put(bean.devId, homeId);
            HomeBean home = homes.get(homeId);
            (bean.isShare ? home.getSharedDeviceList() : home.getDeviceList()).add(bean);
        }
        for (Object o : root.getJSONArray("unbound")) {
            JSONObject d = (JSONObject) o;
            JSONObject dps = d.getJSONObject("dps");
            if (dps == null) {
                for (DeviceBean b : devices.values()) {
                    if (b.productId.equals(d.getString("productId"))) {
                        dps = new JSONObject(factoryDps.get(b.devId));
                        break;
                    }
                }
            }
            DeviceBean bean = device(d, dps);
            JSONObject ble = d.getJSONObject("ble");
            ScanDeviceBean scan = ble == null ? null : new ScanDeviceBean(bean.devId, ble.getString("uuid"), bean.productId,
                    ble.getString("mac"), ble.getString("address"), ble.getIntValue("deviceType"), ble.getIntValue("flag"));
            unbound.add(new Unbound(bean, scan));
        }
        if (root.getJSONArray("recipes") != null) {
            recipes.addAll(root.getJSONArray("recipes"));
        }
        for (Object o : root.getJSONArray("messages")) {
            messages.add(((JSONObject) o).toJavaObject(MessageBean.class));
        }
    }

    /** A device bean from its entry, with its firmware, cleaning records and data point names. */
    private DeviceBean device(JSONObject d, JSONObject dps) {
        DeviceBean bean = new DeviceBean();
        bean.devId = d.getString("devId");
        bean.name = d.getString("name");
        bean.productId = d.getString("productId");
        Map<String, Object> map = new HashMap<>();
        if (dps != null) {
            map.putAll(dps);
        }
        bean.dps = new HashMap<>(map);
        factoryDps.put(bean.devId, map);
        List<Firmware> list = new ArrayList<>();
        JSONArray ota = d.getJSONArray("ota");
        if (ota == null) {
            ota = JSON.parseArray("[[0, \"1.0.0\", \"1.0.0\"], [9, \"1.0.0\", \"1.0.0\"]]");
        }
        for (Object o : ota) {
            JSONArray f = (JSONArray) o;
            list.add(new Firmware(f.getIntValue(0), f.getString(1), f.getString(2), f.size() > 3 ? f.getString(3) : ""));
        }
        firmware.put(bean.devId, list);
        JSONArray recs = d.getJSONArray("records");
        records.put(bean.devId, recs == null ? new JSONArray() : recs);
        Map<String, String> names = new LinkedHashMap<>();
        JSONObject n = d.getJSONObject("dpNames");
        if (n != null) {
            for (String k : n.keySet()) {
                names.put(k, n.getString(k));
            }
        }
        dpNames.put(bean.devId, names);
        JSONObject robotMap = d.getJSONObject("map");
        if (robotMap != null) {
            sweeperMaps.put(bean.devId, mapFrame(robotMap));
        }
        List<SweeperCloudMapBean> saved = new ArrayList<>();
        JSONArray maps = d.getJSONArray("cloudMaps");
        for (int i = 0; maps != null && i < maps.size(); i++) {
            JSONObject m = maps.getJSONObject(i);
            saved.add(new SweeperCloudMapBean(m.getIntValue("id"), m.getLongValue("time"), mapFrame(m)));
        }
        cloudMaps.put(bean.devId, saved);
        List<SweeperFileListInfoBean> packs = new ArrayList<>();
        JSONArray v = d.getJSONArray("voices");
        for (int i = 0; v != null && i < v.size(); i++) {
            JSONObject f = v.getJSONObject(i);
            packs.add(new SweeperFileListInfoBean(f.getLongValue("id"), f.getString("name"), f.getString("desc"), f.getString("url")));
        }
        voices.put(bean.devId, packs);
        currentVoice.put(bean.devId, d.getString("voice"));
        return bean;
    }

    /** A map frame from {mapId, cells: hex text, 6 digits a cell (x, y, z)}: 1, the id in 2 bytes, the cells. */
    private static byte[] mapFrame(JSONObject map) {
        String cells = map.getString("cells");
        byte[] frame = new byte[3 + cells.length() / 2];
        frame[0] = 1;
        frame[1] = (byte) (map.getIntValue("mapId") >> 8);
        frame[2] = (byte) map.getIntValue("mapId");
        for (int i = 3; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(cells.substring(2 * i - 6, 2 * i - 4), 16);
        }
        return frame;
    }
}
