/*
 * Plays the Dart side of FlutterBindActivity's method channels through the engine's
 * BinaryMessenger. dart.handle sends a method call as if it came from Flutter, and dart.takeSent
 * returns what the activity sent back to Dart. setUp stores a bind_device_type preference, builds
 * the screen with a new engine and clears the startup messages, so each test sees only its own
 * traffic. call checks that a reply succeeded and parses it as JSON; bind builds the devBind
 * arguments on top of it.
 */
package com.smart.app.activity.add;

import static com.smart.app.testing.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.testing.Phone;
import com.smart.app.utils.ActivityUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.Matomo;
import org.matomo.sdk.TrackMe;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Flutter pairing screen's channels, played from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBindActivityTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private FlutterBindActivity screen;
    private BinaryMessenger dart;

    @Before
    public void setUp() {
        Phone.signIn();
        Phone.ready("HomeWifi", 2437);
        // Stored before the activity is built; the scanned device's devName below is expected to
        // end with this value.
        SharedPreferencesUtil.putString(app, "bind_device_type", "EA320WIFI");
        screen = Robolectric.buildActivity(FlutterBindActivity.class, FlutterBindActivity.withNewEngine().build(app)).setup().get();
        dart = screen.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Drops the messages sent to Dart during setup, so later takeSent lists hold only what
        // each test triggers.
        dart.takeSent();
    }

    /**
     * Idles before reading the outcome, so replies that arrive later, such as the EZ failure after
     * its timeout, are already delivered. A non-success outcome fails with the reply's text as the
     * message.
     */
    private JSONObject call(String channel, String method, Object arguments, long ms) {
        BinaryMessenger.Reply reply = dart.handle(channel, method, arguments);
        idle(ms);
        assertEquals(reply.toString(), "success", reply.getOutcome());
        // A String value is parsed as it is; any other value is serialized first, so both shapes
        // give a JSONObject.
        return JSON.parseObject(reply.getValue() instanceof String ? (String) reply.getValue() : JSON.toJSONString(reply.getValue()));
    }

    private JSONObject bind(String ssid, int bindType, long ms) {
        // Only ssid and bindType vary. The password is fixed, and the uuid is the one bleScanning
        // reports.
        String args = "{\"ssid\":\"" + ssid + "\",\"password\":\"pw\",\"bindType\":" + bindType + ",\"uuid\":\"uuid-purifier-02\"}";
        return call("flutter_bind_channel", "devBind", args, ms);
    }

    @Test
    public void scanPreBindAndEveryBindTypeAnswerWithWellFormedJson() {
        // bleScanning answers with an outgoing bleScanningCallBack message rather than a reply, so
        // the test reads takeSent and keeps only those messages.
        dart.handle("flutter_bind_channel", "bleScanning", null);
        idle(0);
        List<BinaryMessenger.Sent> found = dart.takeSent();
        found.removeIf(s -> !s.call.method.equals("bleScanningCallBack"));
        assertEquals(1, found.size());
        JSONObject device = JSON.parseObject((String) found.get(0).call.arguments).getJSONObject("data");
        assertEquals("uuid-purifier-02", device.getString("uuid"));
        assertEquals("air purifier-EA320WIFI", device.getString("devName"));

        assertEquals(0, call("flutter_bind_channel", "devPreBind", null, 0).getIntValue("errorCode"));
        // Bind types 0, 1 and 2 all answer errorCode 0. After type 0 the purifier device is in the
        // home data, and after type 2 the humidifier device is.
        assertEquals(0, bind("HomeWifi", 0, 0).getIntValue("errorCode"));
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_02"));
        assertEquals(0, bind("HomeWifi", 1, 0).getIntValue("errorCode"));
        assertEquals(0, bind("HomeWifi", 2, 0).getIntValue("errorCode"));
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_humidifier_02"));
        // Without a Wi-Fi name no device joins: EZ answers the failure once its timeout is over.
        assertEquals(-1, bind("", 2, 100_000).getIntValue("errorCode"));
    }

    @Test
    public void permissionBaseInfoRouterAndTrackingChannelsServeTheDartSide() {
        // The status query takes a list of permission names and answers one object per name.
        JSONObject status = call("flutter_permission_channel", "get_native_permission_status", Arrays.asList("location", "ble"), 0);
        assertEquals(1, status.getJSONObject("location").getIntValue("status"));
        assertTrue(status.getJSONObject("ble").getBooleanValue("isOpen"));
        assertEquals("HomeWifi", call("flutter_baseinfo_channel", "get_native_ssid", null, 0).getString("data"));
        assertEquals("jiyue", call("flutter_baseinfo_channel", "get_app_channel", null, 0).getString("data"));

        Map<String, Object> page = new HashMap<>();
        page.put("url", "https://help.example/bind");
        page.put("title", "Help");
        // gotoWebView takes a map with url and title; the started web activity must carry the same
        // url extra.
        dart.handle("flutter_router_channel", "gotoWebView", page);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityUtils.WEB_ACTIVITY, web.getComponent().getClassName());
        assertEquals("https://help.example/bind", web.getStringExtra("url"));
        // backToRoot starts the home activity.
        dart.handle("flutter_router_channel", "backToRoot", null);
        assertEquals(ActivityUtils.HOME_ACTIVITY, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Map<String, Object> event = new HashMap<>();
        event.put("Category", "Bind");
        event.put("Action", "Done");
        event.put("Name", "Result");
        event.put("Value", true);
        // The Boolean Value true is recorded as event value "1.0" on the most recent Matomo hit.
        dart.handle("flutter_tracking_channel", "event_tracking", event);
        List<TrackMe> hits = Matomo.getInstance(app).getHits();
        assertEquals("1.0", hits.get(hits.size() - 1).get(TrackMe.EVENT_VALUE));
    }

    @Test
    public void aLocationGrantBeforeAnyStatusQueryIsPushedToDart() {
        // The grant is delivered straight to onRequestPermissionsResult after the request and
        // before any status query. The activity must still push native_permission_status_changed
        // to Dart with location status 1.
        dart.handle("flutter_permission_channel", "request_native_permission", Arrays.asList("location"));
        screen.onRequestPermissionsResult(7501, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        List<BinaryMessenger.Sent> sent = dart.takeSent();
        sent.removeIf(s -> !s.call.method.equals("native_permission_status_changed"));
        assertEquals(1, JSON.parseObject(JSON.toJSONString(sent.get(0).call.arguments)).getJSONObject("location").getIntValue("status"));
    }

    @Test
    public void aClosedScreenStopsListeningToTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback count is taken first, and the screen from setUp stays registered in both
        // counts, so only callbacks left behind by this second, destroyed screen would change it.
        int listening = shadowOf(cm).getNetworkCallbacks().size();
        Robolectric.buildActivity(FlutterBindActivity.class, FlutterBindActivity.withNewEngine().build(app)).setup().destroy();
        assertEquals(listening, shadowOf(cm).getNetworkCallbacks().size());
    }
}
