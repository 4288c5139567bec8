/*
 * Checks ProductInfo's lookups from a product ID: the model name, the RobotBean product data, its
 * control type and function mode, the per-type lists and the brand list. One test walks every
 * public field ending in _PID by reflection, so a new constant of that kind without matching
 * product data fails it.
 */
package com.smart.common.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.smart.common.bean.SmartRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** A-J28: models and product data by product id (assets/smart_robot.json). */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    @Test
    public void modelByPid() {
        assertEquals("E30", ProductInfo.getModelByPid(ProductInfo.E30_MAX_PID));
        assertEquals("D3", ProductInfo.getModelByPid(ProductInfo.D3_PID_H));
        assertEquals("EA320WIFI", ProductInfo.getModelByPid(ProductInfo.EA320_Factory_PID));
        // An unknown ID gives the fixed text UNKNOW MODEL, never null.
        assertEquals("UNKNOW MODEL", ProductInfo.getModelByPid("nope"));
    }

    @Test
    public void everyKnownPidHasProductDataWithItsModel() throws IllegalAccessException {
        for (Field field : ProductInfo.class.getFields()) {
            if (!field.getName().endsWith("_PID")) {
                continue;
            }
            // field.get(null) works because these are static fields; the cast expects every _PID
            // field to hold a String.
            String pid = (String) field.get(null);
            SmartRobot.RobotBean bean = ProductInfo.checkRobotBean(pid);
            assertNotNull(field.getName(), bean);
            // The field name is the message, so a failure names the constant that broke.
            assertEquals(field.getName(), ProductInfo.getModelByPid(pid), bean.getMode());
        }
    }

    @Test
    public void controlTypeAndControllerPerDeviceKind() {
        // Control types run from 1 to 6, and two different IDs share type 1.
        assertKind(ProductInfo.E20_PID, 1, "E20");
        assertKind(ProductInfo.E25S_PID, 1, "E25S");
        assertKind(ProductInfo.S31_PID, 2, "S31");
        assertKind(ProductInfo.AF600_PID, 3, "AF600");
        assertKind(ProductInfo.HUMIDIFIER_PID, 4, "EA200(WIFI)");
        assertKind(ProductInfo.EA320_WIFI_PID, 5, "EA320WIFI");
        assertKind(ProductInfo.E80S_PID, 6, "E80S");
    }

    private static void assertKind(String pid, int controlType, String functionMode) {
        SmartRobot.RobotBean bean = ProductInfo.getRobotBean(pid);
        assertEquals(pid, controlType, bean.getControlType());
        assertEquals(pid, functionMode, bean.getFunctionMode());
    }

    @Test
    public void unknownPidAndBrandLists() {
        // checkRobotBean is the lookup that gives null, while getRobotBean below never does.
        assertNull(ProductInfo.checkRobotBean("nope"));
        // getRobotBean falls back to the first product
        assertEquals(ProductInfo.E20_PID, ProductInfo.getRobotBean("nope").getPid());
        // getRobotBeanList(2) must return only control type 3. An empty list would pass the loop,
        // so its size of eleven is checked too.
        for (SmartRobot.RobotBean bean : ProductInfo.getRobotBeanList(2)) {
            assertEquals(3, bean.getControlType());
        }
        assertEquals(11, ProductInfo.getRobotBeanList(2).size());
        assertEquals("Cybovac", ProductInfo.getBrandInfo().get(0).getBrand());
    }
}
