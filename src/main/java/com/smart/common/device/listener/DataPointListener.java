package com.smart.common.device.listener;

/** Receives the raw data points of a robot vacuum (GyroSweeper takes it and reports none). */
public interface DataPointListener {
}
