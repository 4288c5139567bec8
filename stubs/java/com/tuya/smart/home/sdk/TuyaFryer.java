// Stand-in for the Tuya IoT SDK (not served by any registry): how the air fryer of the in-memory cloud answers its commands.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

/**
 * The fryer's work status (5) follows its commands: start (2 true) cooks at once, or waits when a
 * delay (8, minutes) comes with it, which it reports as the remaining time (10); stop (2 false)
 * and power off (1 false) go back to standby; a new mode (3) after a finished cook does too.
 */
final class TuyaFryer {
    static final String PRODUCT_ID = "cgajqrvmix3mkli1";

    private TuyaFryer() {
    }

    /** Adds to the published data points those the fryer changes in answer. */
    static void react(DeviceBean bean, Map<String, Object> dps) {
        if (!PRODUCT_ID.equals(bean.productId)) {
            return;
        }
        Object start = dps.get("2");
        if (Boolean.FALSE.equals(dps.get("1")) || Boolean.FALSE.equals(start)) {
            dps.put("5", "standby");
            dps.put("13", false);
            dps.put("10", 0);
        } else if (Boolean.TRUE.equals(start)) {
            int delay = dps.get("8") instanceof Integer ? (Integer) dps.get("8") : 0;
            dps.put("5", delay > 0 ? "appointment" : "cooking");
            dps.put("13", false);
            dps.put("10", delay);
            if (delay == 0) {
                dps.put("106", 0);
            }
        } else if (dps.containsKey("3") && "done".equals(bean.dps.get("5"))) {
            dps.put("5", "standby");
        }
    }
}
