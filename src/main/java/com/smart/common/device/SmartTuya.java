/*
 * A holder with one mutable slot: setSmartTuya replaces whatever was there, getSmartTuya returns
 * it, and reset empties it.
 */
package com.smart.common.device;

/**
 * Holds the device that the settings, share and firmware screens act on. Each device controller or
 * settings screen sets itself when its device is opened, so the last one set wins; the home
 * screen clears it with reset when it comes back.
 */
public class SmartTuya {

    private static volatile SmartTuya instance;

    private ISmartTuya smartTuya;

    public static SmartTuya getInstance() {
        if (instance == null) {
            synchronized (SmartTuya.class) {
                if (instance == null) {
                    instance = new SmartTuya();
                }
            }
        }
        return instance;
    }

    /**
     * Null before the first set and after reset, so callers must check it before use.
     */
    public ISmartTuya getSmartTuya() {
        return smartTuya;
    }

    public void setSmartTuya(ISmartTuya smartTuya) {
        this.smartTuya = smartTuya;
    }

    public void reset() {
        smartTuya = null;
    }
}
