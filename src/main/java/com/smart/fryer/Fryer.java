/*
 * Keeps a process-wide singleton for the fryer being controlled. init stores the device bean,
 * hands this object to SmartTuya and registers a listener that reposts removal and online changes
 * on the event bus. dispatchOnDpUpdate merges reported data points into the stored bean and then
 * posts each one. Commands go out through sendCmd or sendCmdMap from SmartDevice. destroy releases
 * the SDK device handles and clears the singleton only while it is still this instance.
 */
package com.smart.fryer;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.SmartTuya;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LanguageUtils;
import com.smart.fryer.bean.RecipeDetailBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The fryer open in the control screen. Each data point the device reports is posted on
 * "fryer_dp" as a LiveDataMsgEvent(dpId, value); commands go to the device as data points.
 * destroy() drops the instance, so the next fryer starts from a fresh one.
 */
public class Fryer extends SmartDevice {
    public static final String API_RECIPE_DETAIL = "m.fryer.recipe.detail";
    public static final String API_RECIPE_LIST = "m.fryer.recipe.list";

    /**
     * Created by getInstance on first use and cleared by destroy, so a call after destroy builds a
     * new fryer.
     */
    private static Fryer instance;
    private DeviceBean curDevice;
    private SmartRobot.RobotBean robotBean;
    private boolean isDegree;
    private boolean haveOta;

    public static Fryer getInstance() {
        if (instance == null) {
            synchronized (Fryer.class) {
                if (instance == null) {
                    instance = new Fryer();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String devId, DeviceBean deviceBean) {
        this.type = TYPE_FRYER;
        this.curDevice = deviceBean;
        // Passes whatever setRobotBean stored earlier, so setRobotBean has to come before init for
        // the bean to reach this call.
        init(deviceBean, robotBean);
        SmartTuya.getInstance().setSmartTuya(this);
        iTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
                LiveEventBus.get(" device_removed", Boolean.class).post(true);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // true when the fryer is online, as FryerActivity reads it
                LiveEventBus.get(" device_offline", Boolean.class).post(online);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String dps) {
        // dps is a JSON object keyed by data point id: {"1":true,"3":180} updates two entries and
        // posts two events.
        JSONObject jsonObject = JSON.parseObject(dps);
        if (curDevice != null) {
            // Merged before posting, so a subscriber that reads getCurDevice() already sees the
            // new values.
            curDevice.getDps().putAll(jsonObject);
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            LiveEventBus.get("fryer_dp", LiveDataMsgEvent.class).post(new LiveDataMsgEvent(entry.getKey(), entry.getValue()));
        }
    }

    @Override
    public void setRobotBean(SmartRobot.RobotBean robotBean) {
        this.robotBean = robotBean;
    }

    public DeviceBean getCurDevice() {
        return curDevice;
    }

    /** The SDK's cached bean of the device, or the one given to init when the cache lacks it. */
    public DeviceBean getCurDeviceByTuya() {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(getmDevId());
        // Falls back to the bean from init when the SDK cache does not have this device id.
        return deviceBean != null ? deviceBean : curDevice;
    }

    /** true: the fryer shows ℃, false: ℉. */
    public void setDegree(boolean isDegree) {
        this.isDegree = isDegree;
    }

    public String getTemperatureUnit() {
        // Gives ℉ until setDegree(true) is called, since isDegree starts false.
        return isDegree ? "℃" : "℉";
    }

    public String getLanguage(Context context) {
        return LanguageUtils.getAppLanguage(context);
    }

    public void setHaveOta(boolean haveOta) {
        this.haveOta = haveOta;
    }

    public void powerOn() {
        sendCmd(FryerDp.FRYER_SWITCH, true);
    }

    public void powerOff() {
        sendCmd(FryerDp.FRYER_SWITCH, false);
    }

    public void startCook() {
        sendCmd(FryerDp.FRYER_START, true);
    }

    public void stopCook() {
        sendCmd(FryerDp.FRYER_START, false);
    }

    public void pauseCook() {
        sendCmd(FryerDp.FRYER_PAUSE, true);
    }

    public void continueCook() {
        sendCmd(FryerDp.FRYER_PAUSE, false);
    }

    /** Keeps the finished food warm: the reheat mode, started at once. */
    public void reHeatCook() {
        // Both points go in one map, so the mode and the start reach the device in a single
        // command.
        HashMap<String, Object> command = new HashMap<>();
        command.put(FryerDp.FRYER_MODE, FryerDp.RECIPE_REHEAT);
        command.put(FryerDp.FRYER_START, true);
        sendCmdMap(command);
    }

    /** A delay in minutes and the start flag in one command: (0, true) starts now, (0, false) cancels. */
    public void setSchedule(int time, boolean start) {
        // For example, setSchedule(30, true) sends a 30-minute delay with start set in the same
        // command.
        HashMap<String, Object> command = new HashMap<>();
        command.put(FryerDp.FRYER_APPOINTMENT_TIME, time);
        command.put(FryerDp.FRYER_START, start);
        sendCmdMap(command);
    }

    public void setCookTime(int minutes) {
        sendCmd(FryerDp.FRYER_COOK_TIME, minutes);
    }

    public void setCookTemperature(int temperature) {
        sendCmd(FryerDp.FRYER_COOK_TEMPERATURE, temperature);
    }

    public void setCookMode(String mode) {
        sendCmd(FryerDp.FRYER_MODE, mode);
    }

    /** Clears the one-step cloud recipe. */
    public void setCloudRecipe() {
        sendCmd(FryerDp.FRYER_CLOUD_RECIPE, 0);
    }

    /**
     * Asks the cloud for a recipe. The answer is posted on "recipe__detail": value true with the
     * RecipeDetailBean as extra, or false with the error; extra2 is the caller's type.
     */
    public void getRecipeDetails(String language, int id, String type) {
        // The cloud request carries the device id, the language and the recipe id.
        Map<String, Object> params = new HashMap<>();
        params.put("devId", getmDevId());
        params.put("lang", language);
        params.put("id", id);
        TuyaHomeSdk.getRequestInstance().requestWithApiName(API_RECIPE_DETAIL, "1.0", params, new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is written to JSON text and parsed back so it maps onto
                // RecipeDetailBean.
                RecipeDetailBean bean = JSON.parseObject(JSON.toJSONString(data), RecipeDetailBean.class);
                LiveDataMsgEvent event = new LiveDataMsgEvent("recipe_detail", true, bean);
                event.setExtra2(type);
                LiveEventBus.get("recipe__detail", LiveDataMsgEvent.class).post(event);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.i(TAG, "recipe " + id + ": " + code + " " + msg);
                LiveDataMsgEvent event = new LiveDataMsgEvent("recipe_detail", false, msg, code);
                event.setExtra2(type);
                LiveEventBus.get("recipe__detail", LiveDataMsgEvent.class).post(event);
            }
        });
    }

    public void destroy() {
        // Skipped when there is no device handle, though the singleton is still cleared below.
        if (iTuyaDevice != null) {
            iTuyaDevice.unRegisterDevListener();
            iTuyaDevice.onDestroy();
            // Also releases an OTA handle for the same device id.
            TuyaHomeSdk.newOTAInstance(getmDevId()).onDestroy();
        }
        synchronized (Fryer.class) {
            // Cleared only if no newer instance has taken its place, so a late destroy of an old
            // fryer leaves the current one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
