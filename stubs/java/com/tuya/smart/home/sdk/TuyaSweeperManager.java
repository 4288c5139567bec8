// Stand-in for the Tuya IoT SDK (not served by any registry): a robot vacuum's saved maps and voice packs, in the in-memory cloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.optimus.sweeper.api.ISweeperDataCallback;
import com.tuya.smart.optimus.sweeper.api.ISweeperProgressCallback;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperCloudMapBean;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperFileListInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved maps: a save copies the map the robot has now (the one it streams on the transfer channel).
 * Voice packs: a download reports 0, 25, 50, 75 and 100 percent, then the pack is the one in use.
 */
public class TuyaSweeperManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public void getCloudMapList(String devId, ISweeperDataCallback<List<SweeperCloudMapBean>> callback) {
        List<SweeperCloudMapBean> list;
        synchronized (cloud) {
            if (missing(devId, callback)) return;
            list = new ArrayList<>(cloud.cloudMaps.get(devId));
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    public void deleteCloudMap(String devId, int id, ISweeperDataCallback<Boolean> callback) {
        synchronized (cloud) {
            if (missing(devId, callback)) return;
            if (!cloud.cloudMaps.get(devId).removeIf(m -> m.getId() == id)) {
                fail(callback, 2, "The map does not exist");
                return;
            }
        }
        cloud.post(() -> callback.onSuccess(true));
    }

    public void saveCloudMap(String devId, ISweeperDataCallback<Boolean> callback) {
        synchronized (cloud) {
            if (missing(devId, callback)) return;
            byte[] map = cloud.sweeperMaps.get(devId);
            if (map == null || map.length <= 3) {
                fail(callback, 3, "The robot has no map");
                return;
            }
            cloud.cloudMaps.get(devId).add(new SweeperCloudMapBean((int) cloud.newId(), System.currentTimeMillis(), map.clone()));
        }
        cloud.post(() -> callback.onSuccess(true));
    }

    public void getVoiceFileList(String devId, ISweeperDataCallback<List<SweeperFileListInfoBean>> callback) {
        List<SweeperFileListInfoBean> list;
        synchronized (cloud) {
            if (missing(devId, callback)) return;
            list = new ArrayList<>(cloud.voices.get(devId));
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    public void getCurrentVoice(String devId, ISweeperDataCallback<String> callback) {
        String voice;
        synchronized (cloud) {
            if (missing(devId, callback)) return;
            voice = cloud.currentVoice.get(devId);
        }
        cloud.post(() -> callback.onSuccess(voice));
    }

    public void downloadVoice(String devId, String voiceId, String url, ISweeperProgressCallback callback) {
        synchronized (cloud) {
            boolean known = false;
            for (SweeperFileListInfoBean f : cloud.voices.containsKey(devId) ? cloud.voices.get(devId) : new ArrayList<SweeperFileListInfoBean>()) {
                known |= f.getOfficialUrl().equals(url);
            }
            if (!known) {
                cloud.post(() -> callback.onFailure(4, "No such voice pack"));
                return;
            }
        }
        // This stub reports fixed steps 300 ms apart (0 at 0 ms, 25 at 300 ms, up to 100 at 1200
        // ms) and then success at 1500 ms, on a schedule of its own rather than from a real
        // download.
        for (int step = 0; step <= 4; step++) {
            int progress = step * 25;
            cloud.postDelayed(() -> callback.onProgress(progress), 300L * step);
        }
        cloud.postDelayed(() -> {
            synchronized (cloud) {
                cloud.currentVoice.put(devId, voiceId);
            }
            callback.onSuccess();
        }, 1500);
    }

    private boolean missing(String devId, ISweeperDataCallback<?> callback) {
        if (cloud.devices.containsKey(devId)) {
            return false;
        }
        fail(callback, 1, "The device does not exist");
        return true;
    }

    private void fail(ISweeperDataCallback<?> callback, int code, String msg) {
        cloud.post(() -> callback.onFailure(code, msg));
    }
}
