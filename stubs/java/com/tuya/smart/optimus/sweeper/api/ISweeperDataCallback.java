// Stand-in for the Tuya IoT SDK (not served by any registry): the result of a robot vacuum's map or file request.
package com.tuya.smart.optimus.sweeper.api;

public interface ISweeperDataCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
