// Stand-in for the Tuya IoT SDK (not served by any registry): the progress of a robot vacuum's file download.
package com.tuya.smart.optimus.sweeper.api;

public interface ISweeperProgressCallback {
    void onProgress(int progress);

    void onSuccess();

    void onFailure(int code, String msg);
}
