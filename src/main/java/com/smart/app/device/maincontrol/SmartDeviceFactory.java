/*
 * Maps a device to the panel controller class for its product. The product id looks up a robot
 * bean, and that bean's function-mode string picks one of six SmartDevice subclasses, each built
 * from the same device and robot beans.
 */
package com.smart.app.device.maincontrol;

import com.smart.clock.ClockDevice;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.maincontrol.GyroscopeSweeperDevice;
import com.smart.common.device.maincontrol.LaserSweeperDevice;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.LogUtil;
import com.smart.fryer.maincontrol.FryerDevice;
import com.smart.humidifier.maicontrol.HumidifierDevice;
import com.smart.purifier.PurifierDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 设备面板控制类工厂
 */
public class SmartDeviceFactory {
    /**
     * Returns null when the mode matches none of the listed strings. The comparisons are exact and
     * case-sensitive, so "e20" or "EA200WIFI" fall to that branch.
     */
    public SmartDevice createDevice(DeviceBean deviceBean) {

        SmartRobot.RobotBean robotBean = ProductInfo.getRobotBean(deviceBean.getProductId());
        String mode = robotBean.getFunctionMode();
        // Four modes share the gyroscope sweeper controller.
        if (mode.equals("E20")
                || mode.equals("D3")
                || mode.equals("E30")
                || mode.equals("E25S")) {

            return new GyroscopeSweeperDevice(deviceBean, robotBean);
        }
        else if (mode.equals("S31")) {
            return new LaserSweeperDevice(deviceBean, robotBean);
        }
        else if (mode.equals("AF600")) {
            return new FryerDevice(deviceBean, robotBean);
        }
        else if (mode.equals("EA200(WIFI)")) {
            return new HumidifierDevice(deviceBean, robotBean);
        }
        else if (mode.equals("EA320WIFI")) {
            return new PurifierDevice(deviceBean, robotBean);
        }
        else if (mode.equals("E80S")) {
            return new ClockDevice(deviceBean, robotBean);
        }
        else {
            // Logs the name and product id of the unmatched device before giving up.
            LogUtil.logggerD("SmartDeviceFactory", "device %s, and pid is %s not exist", deviceBean.name, deviceBean.productId);
            return null;
        }
    }
}
