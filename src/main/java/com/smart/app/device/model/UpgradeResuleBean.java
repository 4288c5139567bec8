/*
 * Carries the outcome of one OTA upgrade step: a success flag, the OTA type, a progress value, an
 * error code and text, and the SDK's OTA error message bean. The all-arguments constructor sets
 * every field, and each one can be changed afterwards through its setter.
 */
package com.smart.app.device.model;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public class UpgradeResuleBean {

    /**
     * Fields are package-private, so code in the same package can read them without the getters.
     */
    boolean isSuccess;
    int otaType;
    int progress;
    String code;
    String error;
    OTAErrorMessageBean messageBean;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getOtaType() {
        return otaType;
    }

    public void setOtaType(int otaType) {
        this.otaType = otaType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public OTAErrorMessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(OTAErrorMessageBean messageBean) {
        this.messageBean = messageBean;
    }

    /**
     * There is no no-argument constructor, so every instance is built with all six values.
     */
    public UpgradeResuleBean(boolean isSuccess, int otaType, int progress, String code, String error, OTAErrorMessageBean messageBean) {
        this.isSuccess = isSuccess;
        this.otaType = otaType;
        this.progress = progress;
        this.code = code;
        this.error = error;
        this.messageBean = messageBean;
    }
}
