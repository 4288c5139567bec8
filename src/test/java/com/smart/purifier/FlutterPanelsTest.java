/*
 * Robolectric tests of the Flutter purifier and clock panels, driven through the engine's
 * BinaryMessenger as the Dart side would. open posts the device bean as current_device, builds the
 * panel from a new-engine intent and keeps the messenger in dart. The tests send channel calls
 * with handle, read what the panel sent with takeSent and check the beans held by TuyaHomeSdk.
 * setUp signs in before every test, and a test must call open before using dart.
 */
package com.smart.purifier;

import static com.smart.app.testing.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.testing.Phone;
import com.smart.clock.activity.ClockActivity;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.ISmartTuya;
import com.smart.common.device.SmartTuya;
import com.smart.purifier.activity.PurifierActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The purifier and clock panels (Flutter): data points to and from the device, Alexa names, the device's own actions. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPanelsTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Set only by open; a test that never opens a panel leaves it null.
     */
    private BinaryMessenger dart;

    @Before
    public void setUp() {
        TuyaStandIn.signIn("1", "amy@example.com");
        Phone.signIn();
        Phone.ready("HomeWifi", 2437);
    }

    private <T extends FlutterFragmentActivity> T open(Class<T> cls, FlutterFragmentActivity.NewEngineIntentBuilder builder, String devId) {
        LiveEventBus.get("current_device", DeviceBean.class).post(TuyaHomeSdk.getDataInstance().getDeviceBean(devId));
        T panel = Robolectric.buildActivity(cls, builder.build(app)).setup().get();
        idle(0);
        dart = panel.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Taken here and dropped, so what the panel sent while starting never counts in lastDps.
        dart.takeSent();
        return panel;
    }

    /**
     * Returns the arguments of the newest sent call, which must be a JSON String. With nothing
     * sent since the last take, get(-1) throws IndexOutOfBoundsException.
     */
    private String lastDps() {
        List<BinaryMessenger.Sent> sent = dart.takeSent();
        return (String) sent.get(sent.size() - 1).call.arguments;
    }

    @Test
    public void thePurifierPanelReadsAndSetsDataPointsOnTheDevice() {
        open(PurifierActivity.class, PurifierActivity.withNewEngine().initialRoute("/home/air_purifier"), "vdev_purifier_01");
        // The get request is answered by sending the device's data points back as JSON; before any
        // change, 4 reads 2speed.
        dart.handle("flutter_device_dp_channel", "flutter_device_get_dp_req", "{}");
        assertEquals("2speed", JSON.parseObject(lastDps()).getString("4"));
        // Setting 4 to 3speed must reach the bean held by TuyaHomeSdk and also come back to Dart
        // as the latest data points.
        dart.handle("flutter_device_dp_channel", "flutter_device_set_dp_req", "{\"4\":\"3speed\"}");
        idle(0);
        assertEquals("3speed", TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_01").getDps().get("4"));
        assertEquals("3speed", JSON.parseObject(lastDps()).getString("4"));
    }

    @Test
    public void aSecondDeviceEndsTheUpdatesOfTheFirst() {
        // Purifier is a singleton. Initialising it for vdev_purifier_03 after vdev_purifier_01
        // must stop the first device's reports, so a report for 01 leaves the listener, set after
        // both inits, with nothing.
        Purifier.getInstance().init(app, "vdev_purifier_01", TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_01"));
        Purifier.getInstance().init(app, "vdev_purifier_03", TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_03"));
        List<String> updates = new ArrayList<>();
        Purifier.getInstance().setOnDpValueChange(updates::add);
        TuyaStandIn.report("vdev_purifier_01", "4", "3speed");
        idle(0);
        assertEquals("[]", updates.toString());
    }

    @Test
    public void theSettingsScreensRenameShareAndDeleteThroughPurifier() {
        open(PurifierActivity.class, PurifierActivity.withNewEngine(), "vdev_purifier_01");
        ISmartTuya device = SmartTuya.getInstance().getSmartTuya();
        List<String> done = new ArrayList<>();
        IResultCallback ok = new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                done.add(error);
            }

            @Override
            public void onSuccess() {
                done.add("ok");
            }
        };
        device.reNameDevice("Bedroom Purifier", ok);
        List<String> ids = new ArrayList<>();
        // ids starts empty, and the call fills it with the shared device's id; the member's name
        // comes back through onSuccess.
        device.addUserShare(1001, "1", "amy@example.com", ids, new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean member) {
                done.add(member.getUserName());
            }

            @Override
            public void onError(String code, String error) {
                done.add(error);
            }
        });
        idle(0);
        // Both callbacks land during idle, in call order: the rename's ok, then the shared
        // member's name.
        assertEquals("[ok, amy@example.com]", done.toString());
        assertEquals("[vdev_purifier_01]", ids.toString());
        assertEquals("Bedroom Purifier", Purifier.getInstance().getLatestName());
        List<Boolean> deleted = new ArrayList<>();
        // observeForever is not bound to a lifecycle, so the observer stays for the rest of the
        // test; each event's value is read as the delete result.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observeForever(e -> deleted.add((Boolean) e.getValue()));
        device.deleteDevice("vdev_purifier_01", false);
        idle(0);
        assertEquals("[true]", deleted.toString());
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_01"));
    }

    @Test
    public void theClockPanelKeepsAlexaNamesAndWarnsWhenTheClockGoesOffline() {
        open(ClockActivity.class, ClockActivity.withNewEngine().initialRoute("/clock/main"), "vdev_clock_01");
        Map<String, Object> name = new HashMap<>();
        name.put("dpId", "101");
        name.put("name", "Lamp");
        BinaryMessenger.Reply set = dart.handle("flutter_alexa_channel", "set_alexa_call_name", name);
        idle(0);
        assertEquals("{101=Lamp}", String.valueOf(set.getValue()));
        BinaryMessenger.Reply get = dart.handle("flutter_alexa_channel", "get_alexa_call_name", null);
        idle(0);
        assertEquals("Lamp", ((Map<?, ?>) get.getValue()).get("101"));
        // 121 was never set in this test, so the get reply carries names the panel already held
        // alongside the new one.
        assertEquals("Sleep", ((Map<?, ?>) get.getValue()).get("121"));

        // Going online must show no dialog, and only the switch to offline must leave one showing.
        // Robolectric clears the latest dialog between tests, so null means none appeared.
        TuyaStandIn.setOnline("vdev_clock_01", true);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        TuyaStandIn.setOnline("vdev_clock_01", false);
        idle(0);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline != null && offline.isShowing());
    }
}
