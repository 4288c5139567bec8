/*
 * Shows a bottom-sheet picker of cooking temperatures whose steps depend on the device's unit and
 * on whether its mode is dehydrate. initData builds the list of displayed values. initView must
 * call it before it configures the picker, which then starts at the index nearest the temperature
 * argument. Confirm parses the selected label back to an int, passes it to the onTemperatureSelect
 * callback and always closes the dialog, while cancel just closes it. Both buttons send a tracking
 * event: 1.0 for confirm and 0.0 for cancel.
 */
package com.smart.fryer.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.smart.common.base.BaseBottomDialogFragment;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.tracker.SmartTracker;

public class CookTemperatureSelectorFragment extends BaseBottomDialogFragment {
    private static final String TEMPERATURE = "temperature";
    private NumberPickerView np_temperature;
    private int temperature;
    private String[] temperatures;
    private String temperatureUnit;
    private TextView tv_temperature_unit;

    public static CookTemperatureSelectorFragment newInstance(int temperature) {
        CookTemperatureSelectorFragment fragment = new CookTemperatureSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(TEMPERATURE, temperature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            temperature = getArguments().getInt(TEMPERATURE);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_temperature_picker;
    }

    private void initData() {
        // Reads data point "3" of the current device as a String; the value "dehydrate" selects
        // the shorter lists below.
        boolean isDehydrate = ((String) Fryer.getInstance().getCurDevice().getDps().get("3")).equals("dehydrate");
        temperatureUnit = Fryer.getInstance().getTemperatureUnit();
        // Each list steps by 5 from its lowest value, so its last entry is the start plus 5 times
        // (length - 1).
        if (temperatureUnit.equals("℉")) {
            //100-400℉ (增量5℉)    61 13
            if (isDehydrate) {
                // 13 entries give 100 to 160 ℉ in dehydrate mode.
                int length = 13;
                temperatures = new String[length];
                for (int i=0;i<temperatures.length;i++)
                    temperatures[i] = String.valueOf(100 + i * 5);
            } else {
                // 61 entries give 100 + 60 * 5 = 400 ℉ as the top value.
                int length = 61;
                temperatures = new String[length];
                for (int i=0;i<temperatures.length;i++)
                    temperatures[i] = String.valueOf(100 + i * 5);
            }
        } else if (temperatureUnit.equals("℃")) {
            //40-200℃ (增量5℃)      33 7
            if (isDehydrate) {
                // 7 entries give 40 to 70 ℃ in dehydrate mode.
                int length = 7;
                temperatures = new String[length];
                for (int i=0;i<temperatures.length;i++)
                    temperatures[i] = String.valueOf(40 + i * 5);
            } else {
                // 33 entries give 40 + 32 * 5 = 200 ℃ as the top value.
                int length = 33;
                temperatures = new String[length];
                for (int i=0;i<temperatures.length;i++)
                    temperatures[i] = String.valueOf(40 + i * 5);
            }
        }
    }

    @Override
    protected void initView(View view) {
        initData();
        np_temperature = view.findViewById(R.id.np_temperature);
        // The picker's value is an index from 0 to length - 1 into temperatures, and the text it
        // shows is the entry at that index.
        np_temperature.setDisplayedValues(temperatures);
        np_temperature.setMinValue(0);
        np_temperature.setMaxValue(temperatures.length -1);
        if (temperatureUnit.equals("℉")) {
            // Maps degrees to a picker index: 350 ℉ gives (350-100)/5 = 50; integer division
            // rounds 352 down to the same step. A temperature outside the mode's range takes its
            // nearest end.
            np_temperature.setValue(Math.max(0, Math.min(temperatures.length - 1, (temperature - 100) / 5)));
        } else {
            // Uses the same mapping starting from 40 ℃: 180 ℃ gives (180-40)/5 = 28. In dehydrate
            // mode, 100 ℃ gives 12, which is clamped to index 6 and shown as 70.
            np_temperature.setValue(Math.max(0, Math.min(temperatures.length - 1, (temperature - 40) / 5)));
        }
        view.findViewById(R.id.tv_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTemperatureSelect != null) {
                    // Converts back through the displayed string, so the callback gets a multiple
                    // of 5 inside the mode's range rather than the original argument.
                    onTemperatureSelect.onTemperature(Integer.parseInt(temperatures[np_temperature.getValue()]));
                }
                dismiss();
                //Tracker
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTempConfirmClick","CookingTempChange",1.0f);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                //Tracker
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTempConfirmClick","CookingTempChange",0.0f);
            }
        });
        tv_temperature_unit = view.findViewById(R.id.tv_temperature_unit);
        // The label reads the unit from Fryer again instead of using the value initData stored in
        // temperatureUnit.
        tv_temperature_unit.setText(Fryer.getInstance().getTemperatureUnit());
    }

    private onTemperatureSelect onTemperatureSelect;

    public interface onTemperatureSelect {
        /**
         * 设置温度
         */
        void onTemperature(int temperature);

    }

    public void setOnTemperatureSelect(onTemperatureSelect onTemperatureSelect) {
        this.onTemperatureSelect = onTemperatureSelect;
    }
}
