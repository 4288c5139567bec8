// Stand-in for the Tuya IoT SDK (not served by any registry): cloud API calls by name, answered from the in-memory cloud.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cleaning records: each is {uuid, time, area, duration, map: [strings of 6-hex-digit points]}.
 * - m.smart.scale.history.get.list {devId, offset, limit}: {"totalCount": n, "datas": [records without map, newest first]}
 * - tuya.m.device.media.detail {devId, subRecordId, start, size} and tuya.m.device.media.latest {devId, start, size}:
 *   a page of the record's map, {"dataList": [...], "hasNext": bool, "startRow": "next start"}
 * - m.smart.scale.history.delete {devId, uuid: "a,b,"}: true
 * Names of data points (voice assistants):
 * - s.m.dev.dp.get {devId}: [{"dpId": 101, "name": "..."}]; s.m.dev.dp.name.update {devId, dpId, name}: true
 * The fryer's cloud recipes, {id, name, mode, time, steps}:
 * - m.fryer.recipe.list {devId, lang}: [recipes]; m.fryer.recipe.detail {devId, lang, id}: the recipe
 */
public class TuyaRequestManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    /**
     * Only the API names listed above get an answer, and every call needs the devId of a bound
     * device and a signed-in user. The version goes only into the error text, whereas the SDK
     * sends any name and version on to the Tuya cloud.
     */
    public void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback) {
        Object result;
        String error;
        synchronized (cloud) {
            String devId = String.valueOf(params.get("devId"));
            error = cloud.user == null ? TuyaStandIn.SESSION_LOSS_MSG
                    : !cloud.devices.containsKey(devId) ? "The device does not exist" : null;
            result = error == null ? answer(apiName, devId, params) : null;
            if (error == null && result == null) {
                error = "No answer to " + apiName + " " + version + " " + params;
            }
        }
        String msg = error;
        cloud.post(() -> {
            if (msg == null) callback.onSuccess(result);
            else callback.onFailure("REQUEST_FAILED", msg);
        });
    }

    private Object answer(String api, String devId, Map<String, Object> params) {
        JSONArray records = cloud.records.get(devId);
        switch (api) {
            case "m.smart.scale.history.get.list": {
                JSONArray datas = new JSONArray();
                for (int i = records.size() - 1; i >= 0; i--) {
                    JSONObject r = (JSONObject) records.getJSONObject(i).clone();
                    r.remove("map");
                    datas.add(r);
                }
                int from = Math.min(number(params.get("offset"), 0), datas.size());
                int to = Math.min(from + number(params.get("limit"), datas.size()), datas.size());
                JSONObject page = new JSONObject();
                page.put("totalCount", datas.size());
                page.put("datas", new JSONArray(datas.subList(from, to)));
                return page;
            }
            case "tuya.m.device.media.detail":
            case "tuya.m.device.media.latest": {
                JSONObject record = null;
                for (int i = 0; i < records.size(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    boolean wanted = api.endsWith("latest")
                            ? record == null || r.getLongValue("time") > record.getLongValue("time")
                            : r.getString("uuid").equals(String.valueOf(params.get("subRecordId")));
                    if (wanted) {
                        record = r;
                    }
                }
                if (record == null) {
                    return null;
                }
                JSONArray map = record.getJSONArray("map");
                int from = Math.min(number(params.get("start"), 0), map.size());
                int to = Math.min(from + number(params.get("size"), map.size()), map.size());
                JSONObject page = new JSONObject();
                page.put("dataList", new JSONArray(map.subList(from, to)));
                page.put("hasNext", to < map.size());
                page.put("startRow", String.valueOf(to));
                return page;
            }
            case "m.smart.scale.history.delete": {
                List<String> uuids = Arrays.asList(String.valueOf(params.get("uuid")).split(","));
                records.removeIf(r -> uuids.contains(((JSONObject) r).getString("uuid")));
                return true;
            }
            case "s.m.dev.dp.get": {
                JSONArray names = new JSONArray();
                for (Map.Entry<String, String> e : cloud.dpNames.get(devId).entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("dpId", Integer.valueOf(e.getKey()));
                    item.put("name", e.getValue());
                    names.add(item);
                }
                return names;
            }
            case "m.fryer.recipe.list":
                return cloud.recipes.clone();
            case "m.fryer.recipe.detail":
                for (int i = 0; i < cloud.recipes.size(); i++) {
                    if (cloud.recipes.getJSONObject(i).getIntValue("id") == number(params.get("id"), -1)) {
                        return cloud.recipes.getJSONObject(i).clone();
                    }
                }
                return null;
            case "s.m.dev.dp.name.update":
                cloud.dpNames.get(devId).put(String.valueOf(params.get("dpId")), String.valueOf(params.get("name")));
                return true;
            default:
                return null;
        }
    }

    /** A number given as a number or as text; the default when it is missing or empty. */
    private static int number(Object value, int fallback) {
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? fallback : Integer.parseInt(text);
    }
}
