// Stand-in for the Tuya IoT SDK (not served by any registry): how the robot vacuums of the in-memory cloud answer their commands.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A robot's work status follows its commands. The gyroscope robots (E20, E25S): a work mode starts
 * that kind of cleaning and turns the clean switch on, the dock mode sends it home with the switch
 * off, and the switch turned off halts it. The laser robot (S31): start (101), pause (102) and
 * recharge (103) set its status (105).
 */
final class TuyaSweeper {
    /** By product: mode dp, status dp, switch dp, switch on, switch off, halted status, then mode and status pairs (the dock last). */
    private static final Map<String, Object[]> GYRO = new HashMap<>();
    static {
        GYRO.put("i6hyjg3af7doaswm", new Object[]{"102", "101", "112", "1", "0", "HALTING",
                "clean_auto", "CLEANING", "clean_spot", "CLEANING", "clean_wall", "CLEANING", "find_sta", "FIND_STA"});
        GYRO.put("sbuznbacs3ibks8h", new Object[]{"3", "5", "2", true, false, "standby",
                "smart", "smart_clean", "random", "random_clean", "spiral", "spot_clean", "wall_follow", "wall_clean", "chargego", "goto_charge"});
    }
    private static final String LASER = "mdqiqgtpolsuxo30";

    private TuyaSweeper() {
    }

    /** Adds to the published data points those the robot changes in answer. */
    static void react(DeviceBean bean, Map<String, Object> dps) {
        if (LASER.equals(bean.productId)) {
            if (dps.get("101") instanceof Boolean) {
                dps.put("105", (Boolean) dps.get("101") ? "totaling" : "idle");
            } else if (dps.get("102") instanceof Boolean) {
                dps.put("105", (Boolean) dps.get("102") ? "pause" : "totaling");
            } else if (Boolean.TRUE.equals(dps.get("103"))) {
                dps.put("105", "tocharge");
            }
            return;
        }
        Object[] m = GYRO.get(bean.productId);
        if (m == null) {
            return;
        }
        Object mode = dps.get(m[0]);
        for (int i = 6; mode != null && i < m.length; i += 2) {
            if (m[i].equals(mode)) {
                dps.put((String) m[1], m[i + 1]);
                dps.put((String) m[2], i == m.length - 2 ? m[4] : m[3]);
            }
        }
        if (mode == null && m[4].equals(dps.get(m[2]))) {
            dps.put((String) m[1], m[5]);
        }
    }
}
