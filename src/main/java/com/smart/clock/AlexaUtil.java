/*
 * Provides two static wrappers around the Tuya SDK's named-API request: one reads a device's
 * data-point entries, and one renames a single data point. Both build a parameter map and return
 * the result asynchronously through the caller's callback.
 */
package com.smart.clock;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class AlexaUtil {

    /**
     * 获取设备的通话指令和介绍
     * @param devId
     * @param callback
     */
        public static void getVoiceName(String devId, IRequestCallback callback) {
            Map<String, Object> params = new HashMap<>();
            params.put("devId", devId);
            // The device id is sent a second time under the gwId key.
            params.put("gwId", devId);
    
            // The call is asynchronous, and the result or error arrives only through the callback.
            TuyaHomeSdk.getRequestInstance().requestWithApiName("s.m.dev.dp.get", "2.0", params, callback);
        }



    /**
     * 修改设备dp的语音通话名称
     * @param devId
     * @param dpId
     * @param name
     * @param callback
     */
    public static void setVoiceName(String devId, String dpId, String name, IRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", devId);
        params.put("dpId", dpId);
        params.put("name", name);

        // This uses API version 1.0, while getVoiceName uses 2.0.
        TuyaHomeSdk.getRequestInstance().requestWithApiName("s.m.dev.dp.name.update", "1.0", params, callback);
    }

}
