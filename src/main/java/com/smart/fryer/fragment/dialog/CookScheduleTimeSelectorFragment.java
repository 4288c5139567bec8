/*
 * Shows a bottom-sheet picker of hours (0 to 6) and minutes (0 to 59) for a scheduled cook. The
 * pickers start from the remainTime argument, and a label is rewritten whenever either picker
 * moves; the mode text comes from the cook_mode argument. Confirm hands the chosen hour and minute
 * to the OnTimeSelect callback. It then closes the dialog 100 ms later through a WeakHandler,
 * unless a callback is set and the total lies outside 1 to 360 minutes. Cancel closes the dialog
 * at once, and each button also sends a tracking event.
 */
package com.smart.fryer.fragment.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.smart.common.base.BaseBottomDialogFragment;
import com.smart.common.utils.WeakHandler;
import com.smart.fryer.R;
import com.smart.tracker.SmartTracker;

public class CookScheduleTimeSelectorFragment extends BaseBottomDialogFragment {
    public static final String REMAINTIME = "remainTime";
    public static final String KEY_COOK_MODE = "cook_mode";
    private NumberPickerView np_time_hour;
    private NumberPickerView np_time_minute;
    private int remainTime;
    private TextView tv_schedule_cook_time;
    private TextView tv_cook_schedule_mode;

    /**
     * Sets no arguments, so remainTime stays 0 and no mode text is shown unless the caller sets a
     * Bundle holding REMAINTIME and KEY_COOK_MODE before the fragment is created.
     */
    public static CookScheduleTimeSelectorFragment newInstance() {
        return new CookScheduleTimeSelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // remainTime is a count of minutes, which initView splits into an hour and a minute.
            remainTime = getArguments().getInt(REMAINTIME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "IdlePage-", "TimerSettingPage-"});
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_cook_schedule_time_picker;
    }

    /**
     * Runs at the end of initView because it writes into tv_cook_schedule_mode, which initView
     * binds; an empty or missing mode leaves the layout's own text in place.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String cook_mode = arguments.getString(KEY_COOK_MODE);
            if (!TextUtils.isEmpty(cook_mode)){
                tv_cook_schedule_mode.setText(cook_mode);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // Any message sent to this handler closes the dialog; confirm posts one with a 100 ms
        // delay instead of dismissing directly.
        WeakHandler handler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                dismiss();
                return false;
            }
        });
        tv_schedule_cook_time = view.findViewById(R.id.tv_schedule_cook_time);
        tv_cook_schedule_mode = view.findViewById(R.id.tv_cook_schedule_mode);
        np_time_hour = view.findViewById(R.id.np_cook_time_hour);
        np_time_hour.setMinValue(0);
        np_time_hour.setMaxValue(6);

        np_time_minute = view.findViewById(R.id.np_cook_time_minute);
        np_time_minute.setMinValue(0);
        np_time_minute.setMaxValue(59);
        // Splits the minutes, so remainTime 125 gives minute 125 % 60 = 5 and hour 125 / 60 = 2.
        np_time_minute.setValue(remainTime % 60);
        np_time_hour.setValue(remainTime / 60);
        // Fills the label once with the preset values; the two listeners below keep it in step
        // afterwards.
        tv_schedule_cook_time.setText(getResources().getString(R.string.device_control_booking_time_tips,
                            np_time_hour.getValue() + "", np_time_minute.getValue() + ""));
        np_time_hour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // getResources needs the fragment attached to a context, so value changes that
                // arrive while it is not added leave the label unchanged.
                if (isAdded()) {
                    tv_schedule_cook_time.setText(getResources().getString(R.string.device_control_booking_time_tips,
                            newVal + "", np_time_minute.getValue() + ""));
                }
            }
        });

        np_time_minute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if (isAdded()) {
                    tv_schedule_cook_time.setText(getResources().getString(R.string.device_control_booking_time_tips,
                            np_time_hour.getValue() + "", newVal + ""));
                }
            }
        });

        view.findViewById(R.id.tv_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, the range check is skipped and the dialog closes whatever
                // time was picked.
                if (onTimeSelect != null) {
                    int hour = np_time_hour.getValue();
                    int minute = np_time_minute.getValue();
                    // The callback receives the values before the range check, so it also sees 0 h
                    // 0 min or 6 h 1 min, whose totals of 0 and 361 keep the dialog open.
                    onTimeSelect.onTimeSelect(hour, minute);
                    //Tracker
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","TimerConfirmClick","SetTime",(hour*60+minute));
                    // keep the dialog open while the total time is outside 1..360 minutes
                    if ((hour * 60 + minute) < 1 || (hour * 60 + minute) > 360){
                        return;
                    }
                }
                // Reached when the time is accepted or no callback exists; the delayed message
                // makes the handler call dismiss.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports -1 as the time, a value no confirm can send because confirmed
                // totals are never negative.
                dismiss();
                //Tracker
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","TimerConfirmClick","SetTime",-1.0f);
            }
        });
        initData();
    }

    private OnTimeSelect onTimeSelect;

    public interface OnTimeSelect {
        /**
         * 设置预约时间
         */
        void onTimeSelect(int selected_hour, int selected_minute);

    }

    public void setOnTimeSelect(OnTimeSelect onTimeSelect) {
        this.onTimeSelect = onTimeSelect;
    }
}
