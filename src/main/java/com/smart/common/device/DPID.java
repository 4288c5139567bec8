/*
 * Maps the reported values of two laser-robot data points to string resources. DevState goes by
 * the status word the robot sends, and FaultCode by the bit position in the fault value. Callers
 * read valueId to get the text to show.
 */
package com.smart.common.device;

import com.smart.common.R;

/** Values of the laser robots' data points, each with the text shown for it. */
public class DPID {

    /** The work status (dp 105), named as the robot reports it. */
    public enum DevState {
        totaling(R.string.device_cleaning),
        areaing(R.string.device_state_areaing),
        pointing(R.string.device_state_pointing),
        selectroom(R.string.device_state_selectroom),
        curpointing(R.string.device_state_curpointing),
        pause(R.string.device_state_pause),
        idle(R.string.device_standby),
        chargring(R.string.device_status_charging),
        fullcharge(R.string.device_status_ready_clean),
        dormant(R.string.device_status_sleeping),
        tocharge(R.string.device_status_charging_to_base_now),
        sweep(R.string.device_state_sweep),
        mop(R.string.device_state_mop),
        remotectl(R.string.device_state_remotectl),
        dustCenter(R.string.device_state_dust_center),
        fault(R.string.device_state_fault);

        /**
         * The string resource shown for this status.
         */
        public final int valueId;

        DevState(int valueId) {
            this.valueId = valueId;
        }
    }

    /** The faults, by the position of their bit in the fault data point (dp 122), from 1. */
    public enum FaultCode {
        /**
         * fault1 has ordinal 0, so the bit at position n (value 2^(n-1)) is values()[n - 1]: bit
         * 3, value 4, is fault3, the main brush.
         */
        fault1(R.string.alert_fault_side_wheel),
        fault2(R.string.alert_fault_side_brush),
        fault3(R.string.alert_fault_main_brush),
        fault4(R.string.alert_fault_fan_abnormal),
        fault5(R.string.alert_fault_bumper_issue),
        fault6(R.string.alert_fault_anti_drop),
        fault7(R.string.alert_fault_low_battery),
        fault8(R.string.alert_fault_out_of_ground),
        fault9(R.string.alert_fault_water_dust),
        fault10(R.string.alert_fault_charge_base),
        fault11(R.string.alert_fault_gyro),
        fault12(R.string.device_geomagnetic_abnormal),
        fault13(R.string.device_dust_bag_issue),
        fault14(R.string.device_dust_empty_error),
        fault15(R.string.device_no_dust_bag);

        /**
         * The string resource of the fault's message.
         */
        public final int valueId;

        FaultCode(int valueId) {
            this.valueId = valueId;
        }
    }
}
