/*
 * Shows the screen for a scheduled cook: the cook mode or recipe name, temperature, cook time and
 * remaining time, all read from the activity-scoped ShareViewModel. onCreateView builds and wires
 * the views. onActivityCreated then fetches the ViewModel and registers observers tied to the view
 * lifecycle, so updates stop when the view is destroyed. Taps on the progress ring, temperature
 * and time post true to ViewModel flags that other code observes. The cancel button asks for
 * confirmation before calling Fryer.setSchedule(0, false), and each tap is also reported to
 * SmartTracker.
 */
package com.smart.fryer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.widget.CircleProgressView;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.util.Utils;
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;

public class AppointingFragment extends Fragment {

    /**
     * Shared with the activity and its other fragments. It is assigned in onActivityCreated, after
     * initView has attached the click listeners, which read it only at click time.
     */
    private ShareViewModel mViewModel;
    private Context context;
    private TextView tv_cook_recipe,tv_bake_temperature,tv_bake_used_time,tv_remain_time;
    private int maxTime;
    private CircleProgressView progress_circular;
    private AppCompatButton btn_cancel_schedule;
    private TextView tv_temperature_unit_appointment;

    public static AppointingFragment newInstance() {
        return new AppointingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointing_fragment,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(ShareViewModel.class);
        observeData();
    }

    private void initView(View view){
        progress_circular = view.findViewById(R.id.progress_circular);
        tv_bake_temperature = view.findViewById(R.id.tv_bake_temperature);
        tv_remain_time = view.findViewById(R.id.tv_remain_time);
        tv_bake_used_time = view.findViewById(R.id.tv_bake_used_time);
        tv_cook_recipe = view.findViewById(R.id.tv_cook_recipe);
        tv_temperature_unit_appointment = view.findViewById(R.id.tv_temperature_unit_appointment);
        // The unit label is set once from Fryer when the view is built and is not observed
        // afterwards.
        tv_temperature_unit_appointment.setText(Fryer.getInstance().getTemperatureUnit());
        btn_cancel_schedule = view.findViewById(R.id.btn_cancel_schedule);
        btn_cancel_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainTimer-","TimerCancelClick");
                // The schedule is cleared only from the dialog's confirm callback; closing the
                // dialog any other way leaves it in place.
                new CommonConfirmDialog.Builder()
                        .setType(1)
                        .setCancelOutSide(true)
                        .setContent(getResources().getString(R.string.common_cancel_booking_tips))
                        .setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                Fryer.getInstance().setSchedule(0,false);
                            }
                        }).build()
                        .show(getParentFragmentManager(),"cancel_appoint");
            }
        });

        progress_circular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainTimer-","TimerChangeClick");
                // This fragment does not edit the schedule itself. It raises the flag with
                // postValue and leaves the editing to whatever observes getSetSchedule.
                mViewModel.getSetSchedule().postValue(true);
            }
        });

        tv_bake_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the schedule flag, this only signals the request; the temperature editor
                // lives with the observer of getSetCookTemperature.
                mViewModel.getSetCookTemperature().postValue(true);
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainTimer-","CookingTempClick");

            }
        });
        tv_bake_used_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.getSetCookTime().postValue(true);
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainTimer-","CookingTimeClick");

            }
        });
    }
    /**
     * LiveData replays its latest value to a newly active observer, so each label fills as soon as
     * the view starts if the ViewModel already holds a value.
     */
    private void observeData() {
        // In recipe mode a non-empty recipe name takes priority over the mode name. An empty or
        // null recipe name falls back to getModeName. getAttribute must be non-null here.
        mViewModel.getCookMode().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent event) {
                // getExtraWithType yields the CookMenu carried by the event; a null extra leaves
                // the label unchanged.
                CookMenu cookMode = event.getExtraWithType();
                if (cookMode != null) {
                    if (cookMode.getAttribute().equals("recipe")) {
                        String mRecipeName = mViewModel.getRecipeName().getValue();
                        if (!TextUtils.isEmpty(mRecipeName)) {
                            tv_cook_recipe.setText(mRecipeName);
                            Log.i("AppointingFragment", "getCookMode：  " + cookMode.getName() + "---------------" + mRecipeName);
                            return;
                        }
                    }
                    Log.i("AppointingFragment", "getCookMode：  " + cookMode.getName());
                    tv_cook_recipe.setText(cookMode.getModeName(requireContext()));
                }
            }
        });
        mViewModel.getRecipeName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String recipeName) {
                Log.i("AppointingFragment", "recipe name change:  " + recipeName);
                // Recipe name changes show up only while the device's dps entry under key "3"
                // equals "recipe"; in any other mode the label keeps the mode name. The entry is
                // cast to String and compared directly, so it must be present.
                String cookMode= (String) Fryer.getInstance().getCurDevice().getDps().get("3");
                if (cookMode.equals("recipe"))
                    tv_cook_recipe.setText(recipeName);
            }
        });
        mViewModel.getCookTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent event) {
                // Time and temperature are shown as raw values through String.valueOf, with no
                // formatting or unit conversion here.
                tv_bake_used_time.setText(String.valueOf(event.getValue()));
            }
        });

        mViewModel.getCookTemperature().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent event) {
                tv_bake_temperature.setText(String.valueOf(event.getValue()));
            }
        });
        mViewModel.getRemainTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent event) {
                // Remaining time is the only value passed through Utils.formatRemainTime before it
                // is displayed.
                tv_remain_time.setText(Utils.formatRemainTime(event.getValueWithType()));
            }
        });
    }
}
