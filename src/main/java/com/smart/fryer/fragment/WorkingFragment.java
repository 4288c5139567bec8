/*
 * Shows a running or paused cook: mode or recipe name, temperature, remaining and elapsed time,
 * and a progress ring. All values arrive through observers on the activity-scoped ShareViewModel,
 * registered in onActivityCreated after the views exist. Elapsed and remaining times come from
 * separate LiveData. Both observers recompute the ring's maximum as their sum, so whichever
 * arrives last updates the ring consistently. Taps on temperature or the ring raise edit flags in
 * the view model. The stop button sends a cloud recipe call and then, 200 ms later, a stop
 * command.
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
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.util.Utils;
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;

public class WorkingFragment extends Fragment {

    private CircleProgressView progress_circular;
    private TextView tv_bake_temperature;
    private TextView tv_remain_time;
    private TextView tv_bake_used_time;
    private AppCompatButton btn_end_immediately;
    private ShareViewModel mViewModel;
    private Context context;
    private TextView tv_cook_recipe;
    private TextView tv_unit;
    /**
     * Set by getPauseContinue. It picks the tracking prefix for every click and the colours of the
     * remaining time and ring.
     */
    private boolean isPause;
    /**
     * Last remaining time from getCookTime, added to cookedTime to give maxTime.
     */
    private volatile int remainTime;
    /**
     * Last elapsed time from getCookedTime; stays 0 until the first delivery.
     */
    private int cookedTime = 0;
    /**
     * Ring maximum, always recomputed as cookedTime + remainTime by whichever time observer fires.
     */
    private volatile int maxTime;

    public static WorkingFragment newInstance() {
        return new WorkingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.working_fragment, container, false);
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

    private void initView(View view) {
        progress_circular = view.findViewById(R.id.progress_circular);
        tv_bake_temperature = view.findViewById(R.id.tv_bake_temperature);
        tv_remain_time = view.findViewById(R.id.tv_remain_time);
        tv_bake_used_time = view.findViewById(R.id.tv_bake_used_time);
        tv_cook_recipe = view.findViewById(R.id.tv_cook_recipe);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_unit.setText(Fryer.getInstance().getTemperatureUnit());
        btn_end_immediately = view.findViewById(R.id.btn_end_immediately);
        btn_end_immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix(isPause ?
                        "RobotControlMainPause-" : "RobotControlMainCooking-","CookingStopClick");
                // setCloudRecipe goes out first. stopCook is posted 200 ms later on the button's
                // view, so the two device calls never run back to back.
                Fryer.getInstance().setCloudRecipe();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fryer.getInstance().stopCook();
                    }
                },200);

            }
        });
        tv_bake_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix(isPause ?
                        "RobotControlMainPause-" : "RobotControlMainCooking-","CookingTempClick");
                mViewModel.getSetCookTemperature().postValue(true);
            }
        });
        // This looks up the same view as progress_circular, so tapping the ring opens the time
        // edit.
        View ring = view.findViewById(R.id.progress_circular);
        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix(isPause ?
                        "RobotControlMainPause-" : "RobotControlMainCooking-","CookingTimeClick");
                mViewModel.getSetCookTime().postValue(true);
            }
        });
    }

    private void observeData() {
        mViewModel.getCookMode().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                CookMenu cookMenu = liveDataMsgEvent.getExtraWithType();
                if(cookMenu != null) {
                    // For a "recipe" mode, the stored recipe name wins when it is non-empty.
                    // Otherwise, including when no name is known yet, the mode's localized name is
                    // shown.
                    if(cookMenu.getAttribute().equals("recipe")) {
                        String recipeName = mViewModel.getRecipeName().getValue();
                        if(!TextUtils.isEmpty(recipeName)) {
                            tv_cook_recipe.setText(recipeName);
                            Log.i("AppointingFragment", "getCookMode：  " + cookMenu.getName() + "---------------" + recipeName);
                            return;
                        }
                    }
                    Log.i("AppointingFragment", "getCookMode：  " + cookMenu.getName());
                    tv_cook_recipe.setText(cookMenu.getModeName(requireContext()));
                }
            }
        });
        mViewModel.getRecipeName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String recipeName) {
                // The mode is read straight from the device's dps under key "3". The name is
                // applied only when that mode is "recipe", so a name arriving during another mode
                // leaves the label alone.
                String mode = (String) Fryer.getInstance().getCurDevice().getDps().get("3");
                Log.i("WorkingFragment-Fryer","recipe name change:  " + recipeName + "   " +mode);
                // An empty mode or empty name leaves the current label as it is.
                if(TextUtils.isEmpty(mode)) {
                    return;
                }
                if(TextUtils.isEmpty(recipeName)) {
                    return;
                }
                if(mode.equals("recipe")) {
                    tv_cook_recipe.setText(recipeName);
                }
            }
        });
        mViewModel.getCookTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                remainTime = liveDataMsgEvent.getValueWithType();
                // With cookedTime 5 and a new remainTime 15, maxTime becomes 20 and the ring shows
                // 5 of 20.
                maxTime = cookedTime + remainTime;
               progress_circular.setCurrent(cookedTime,maxTime);
                tv_remain_time.setText(Utils.formatRemainTime(liveDataMsgEvent.getValueWithType()));
            }
        });
        mViewModel.getCookTemperature().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                tv_bake_temperature.setText(String.valueOf(liveDataMsgEvent.getValue()));
            }
        });
        mViewModel.getPauseContinue().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                isPause = liveDataMsgEvent.getValueWithType();
                // Both the remaining-time text and the ring background switch together: one colour
                // while paused, the other while cooking.
                tv_remain_time.setTextColor(isPause ? getResources().getColor(R.color.color_82878d) : getResources().getColor(R.color.color_ff7b2a));
                progress_circular.setBgColor(isPause ? getResources().getColor(R.color.color_82878d) : getResources().getColor(R.color.color_ff7b2a));
            }
        });
        mViewModel.getCookedTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                cookedTime = liveDataMsgEvent.getValueWithType();
                // Recomputed here as well, so a new elapsed value keeps the sum right. For
                // example, cookedTime 6 with remainTime 14 keeps maxTime at 20.
                maxTime = cookedTime + remainTime;
                // Elapsed time is shown as the raw number, unlike remaining time, which goes
                // through Utils.formatRemainTime.
                tv_bake_used_time.setText(String.valueOf(cookedTime));
                progress_circular.setCurrent(cookedTime,maxTime);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("WorkingFragment-Fryer","on resume");
    }
}
