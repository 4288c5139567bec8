/*
 * Each of the three map operations (delete, set and save) answers through its own pair of success
 * and failure callbacks.
 */
package com.smart.common.device.listener;

/**
 * Results of the operations on a laser sweeper's saved maps. Failures carry the error code and
 * message.
 */
public interface MapOperateListener {
    void OnMapDeleteSuccess();

    void OnMapSetSuccess();

    void OnMapSetFailed(int code, String msg);

    void OnMapDeleteFailed(int code, String msg);

    void OnMapSaveSuccess();

    void OnMapSaveFailed(int code, String msg);
}
