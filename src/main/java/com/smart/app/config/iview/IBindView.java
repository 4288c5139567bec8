/*
 * Callbacks BindPresenter sends to the bind screen as pairing moves from finding the device to
 * activating and binding it.
 */
package com.smart.app.config.iview;

/** What the bind screen shows while BindPresenter pairs a device. */
public interface IBindView {
    void onDeviceFound(String localId);

    void onConfigProgress(float progress, int gwType);

    void onActiveFailed();

    void onNetWorkError();

    void onActiveSuccess();

    void onBindDeviceSuccess();
}
