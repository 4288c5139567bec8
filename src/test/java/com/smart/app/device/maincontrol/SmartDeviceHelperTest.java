/*
 * Covers SmartDeviceHelper, the singleton that makes a controller for each device bean and passes
 * device events on over LiveEventBus. setUp signs in to TuyaStandIn, and one observer gathers
 * every event of three keys into events. tearDown removes that observer and destroys the helper,
 * so each test starts with a new singleton. device registers a single bean and returns its
 * controller, and heard searches the gathered events. ShadowLooper.idleMainLooper runs the answers
 * the SDK posts before anything is checked.
 */
package com.smart.app.device.maincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.clock.ClockDevice;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.maincontrol.GyroscopeSweeperDevice;
import com.smart.common.device.maincontrol.LaserSweeperDevice;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.fryer.maincontrol.FryerDevice;
import com.smart.humidifier.maicontrol.HumidifierDevice;
import com.smart.purifier.PurifierDevice;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** C-J37 the controller of each home device, C-J38 the device operations they share. */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceHelperTest {
    private final List<LiveDataMsgEvent> events = new ArrayList<>();
    /**
     * A single observer instance, so tearDown can remove exactly what setUp added.
     */
    private final Observer<LiveDataMsgEvent> collect = events::add;

    @Before
    public void setUp() {
        TuyaStandIn.signIn("1", "me@example.com");
        // observeForever has no lifecycle to end it, which is why tearDown must remove it.
        for (String key : new String[]{"home_device_dp", "command_result", "live_data_msg_event"}) {
            LiveEventBus.get(key, LiveDataMsgEvent.class).observeForever(collect);
        }
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"home_device_dp", "command_result", "live_data_msg_event"}) {
            LiveEventBus.get(key, LiveDataMsgEvent.class).removeObserver(collect);
        }
        // Destroying the singleton makes the next getInstance build a fresh helper, as the
        // home-screen test shows.
        SmartDeviceHelper.getInstance().destroy();
    }

    private static DeviceBean bean(String devId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    /**
     * A one-bean list is enough for initAllDevice to make this device's controller.
     */
    private static SmartDevice device(String devId) {
        List<DeviceBean> list = new ArrayList<>();
        list.add(bean(devId));
        SmartDeviceHelper.getInstance().initAllDevice(list);
        return SmartDeviceHelper.getInstance().getSmartDevice(devId);
    }

    /**
     * For calls whose outcome the tests read from events or from the SDK's data instead.
     */
    private static final IResultCallback NONE = new IResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String code, String error) {
        }
    };

    /**
     * Matches by equals, so type counts: the boolean true and the string "true" are different
     * values.
     */
    private boolean heard(String key, Object value) {
        for (LiveDataMsgEvent e : events) {
            if (key.equals(e.getKey()) && value.equals(e.getValue())) return true;
        }
        return false;
    }

    @Test
    public void eachProductGetsTheControllerOfItsFunctionMode() {
        // ids and types are parallel: the controller class for ids[i] is types[i], so both gyro
        // products get the same class.
        String[] ids = {"vdev_gyro_01", "vdev_e25s_01", "vdev_laser_01", "vdev_fryer_01", "vdev_humidifier_01",
                "vdev_purifier_01", "vdev_clock_01"};
        Class<?>[] types = {GyroscopeSweeperDevice.class, GyroscopeSweeperDevice.class, LaserSweeperDevice.class,
                FryerDevice.class, HumidifierDevice.class, PurifierDevice.class, ClockDevice.class};
        List<DeviceBean> list = new ArrayList<>();
        for (String id : ids) list.add(bean(id));
        SmartDeviceHelper helper = SmartDeviceHelper.getInstance();
        helper.initAllDevice(list);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], types[i], helper.getSmartDevice(ids[i]).getClass());
        }
        SmartDevice gyro = helper.getSmartDevice("vdev_gyro_01");
        // Initialising again with the same beans keeps the existing controller rather than
        // replacing it.
        helper.initAllDevice(list);
        assertSame(gyro, helper.getSmartDevice("vdev_gyro_01"));
    }

    @Test
    public void cardsHearTheirDevicesOnlyWhileTheHomeScreenShows() {
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SmartDeviceHelper helper = SmartDeviceHelper.getInstance();
        // The helper follows the activity's lifecycle, which decides whether reports are passed
        // on.
        home.get().getLifecycle().addObserver(helper);
        device("vdev_gyro_01");
        home.pause().stop();
        // Reported while the activity is stopped, so nothing may reach events.
        TuyaStandIn.report("vdev_gyro_01", "101", "CLEANING");
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
        home.restart().resume();
        TuyaStandIn.report("vdev_gyro_01", "101", "CHARGING_STA");
        ShadowLooper.idleMainLooper();
        // After resuming, the report arrives with the data point id as key and the device id as
        // value.
        assertTrue(heard("101", "vdev_gyro_01"));
        home.destroy();
        // Destroying the observed activity also drops the helper, so getInstance now returns
        // another object.
        assertNotSame(helper, SmartDeviceHelper.getInstance());
    }

    @Test
    public void commandsRenameAndFirmwareReachTheDevice() {
        SmartDevice gyro = device("vdev_gyro_01");
        // The command sets dp 112 to "1" on the device and is confirmed by an event with key 112
        // and value true.
        gyro.sendCmd("112", "1");
        gyro.reNameDevice("Hall Vacuum", NONE);
        // The firmware check answers on the ota_upgrade key; starting the upgrade then posts
        // progress and success on the same key.
        gyro.checkFirmWareVer("vdev_gyro_01");
        ShadowLooper.idleMainLooper();
        assertEquals("1", bean("vdev_gyro_01").getDps().get("112"));
        assertTrue(heard("112", true));
        assertEquals("Hall Vacuum", gyro.getLatestName());
        assertTrue(heard("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS));
        gyro.startOta();
        ShadowLooper.idleMainLooper();
        assertTrue(heard("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_PROGRESS));
        assertTrue(heard("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_SUCCESS));
    }

    @Test
    public void sharingResetAndDeleteReportTheirResults() {
        SmartDevice purifier = device("vdev_purifier_01");
        List<SharedUserInfoBean> shared = new ArrayList<>();
        ITuyaResultCallback<List<SharedUserInfoBean>> users = new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> list) {
                shared.clear();
                shared.addAll(list);
            }

            @Override
            public void onError(String code, String error) {
            }
        };
        // Shares the device with another account in home 1001; the result is read back through
        // getShareUsers, not through this callback.
        purifier.addUserShare(1001, "1", "friend@example.com", new ArrayList<>(), new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean user) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        ShadowLooper.idleMainLooper();
        purifier.getShareUsers(users);
        ShadowLooper.idleMainLooper();
        assertEquals("friend@example.com", shared.get(0).getUserName());
        // Removal uses the member id the list returned, and a second read finds the list empty.
        purifier.removeUserShare(shared.get(0).getMemberId(), NONE);
        purifier.getShareUsers(users);
        ShadowLooper.idleMainLooper();
        assertTrue(shared.isEmpty());
        // Reset and delete are confirmed only by their events, and the deleted device's bean is
        // gone from the SDK's data.
        purifier.resetFactory();
        device("vdev_clock_01").deleteDevice("vdev_clock_01", false);
        ShadowLooper.idleMainLooper();
        assertTrue(heard("reset_device_factory", true));
        assertTrue(heard("delete_device", true));
        assertEquals(null, bean("vdev_clock_01"));
    }
}
