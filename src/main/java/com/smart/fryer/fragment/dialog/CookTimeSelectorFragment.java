/*
 * Shows a bottom-sheet picker of cooking hours and minutes, preset from the cookTime argument in
 * minutes, with a longer hour range when the current device's mode is dehydrate. Confirm sends a
 * tracking event and passes the picked hour and minute to the onTimeSelect callback. It then
 * closes the dialog only when the total is 1 to 360 minutes in dehydrate mode, or 1 to 60 minutes
 * otherwise. Cancel sends its own tracking event and closes the dialog.
 */
package com.smart.fryer.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.smart.common.base.BaseBottomDialogFragment;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.tracker.SmartTracker;

public class CookTimeSelectorFragment extends BaseBottomDialogFragment {
    private static final String COOKTIME = "cookTime";
    private int cookTime;
    private boolean isDehydrate;
    private onTimeSelect onTimeSelect;
    private NumberPickerView np_time_hour;
    private NumberPickerView np_time_minute;

    public static CookTimeSelectorFragment newInstance(int cookTime) {
        CookTimeSelectorFragment fragment = new CookTimeSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(COOKTIME, cookTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cookTime = getArguments().getInt(COOKTIME);
        }
        // The page is tracked once, when the fragment is created, rather than on every resume.
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "TimerSettingPage-"});
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_cook_time_picker;
    }

    @Override
    protected void initView(View view) {
        // Kept in a field because the confirm handler chooses its range check from it.
        isDehydrate = ((String) Fryer.getInstance().getCurDevice().getDps().get("3")).equals("dehydrate");
        np_time_hour = view.findViewById(R.id.np_cook_time_hour);
        np_time_hour.setMinValue(0);
        if (isDehydrate) {
            np_time_hour.setMaxValue(6);
        } else {
            // The picker still offers 1 h 59 min, which confirm rejects unless minute is 0.
            np_time_hour.setMaxValue(1);
        }
        // For example, cookTime 45 presets 0 h here and 45 min below.
        np_time_hour.setValue(cookTime / 60);

        np_time_minute = view.findViewById(R.id.np_cook_time_minute);
        np_time_minute.setMinValue(0);
        np_time_minute.setMaxValue(59);
        np_time_minute.setValue(cookTime % 60);

        view.findViewById(R.id.tv_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTimeConfirmClick", "CookingTimeChange",1.0f);
                if (onTimeSelect != null) {
                    // Runs before the range check, whether or not the dialog then closes, so the
                    // callback can receive out-of-range values such as 1 h 30 min.
                    onTimeSelect.onTimeSelect(np_time_hour.getValue(), np_time_minute.getValue());
                }
                // Total minutes: 1 h 0 min gives 60, which is accepted outside dehydrate mode,
                // while 1 h 1 min gives 61 and leaves the dialog open.
                int realMinute = np_time_hour.getValue() * 60 + np_time_minute.getValue();
                // keep the dialog open while the time is outside the allowed range for the mode
                if (isDehydrate) {
                    if (realMinute < 1 || realMinute > 360){
                        return;
                    }
                } else {
                    if (realMinute < 1 || realMinute > 60){
                        return;
                    }
                }
                // Dismisses directly, with no delayed handler message as in the schedule dialog.
                dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTimeConfirmClick", "CookingTimeChange",0.0f);
                dismiss();
            }
        });
    }


    public void setOnTimeSelect(onTimeSelect onTimeSelect) {
        this.onTimeSelect = onTimeSelect;
    }

    public interface onTimeSelect {
        /**
         * 设置时间
         */
        void onTimeSelect(int hour, int minute);

    }
}
