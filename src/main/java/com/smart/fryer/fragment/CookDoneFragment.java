/*
 * Shows the result of a finished cook: the ring starts full, and temperature, cooked time and mode
 * label come from the activity-scoped ShareViewModel. The ViewModel is fetched in
 * onActivityCreated. observeData then takes a one-time snapshot of those values 200 ms later and
 * keeps only the cooked time observed. It also schedules a call to Fryer.setCloudRecipe 30 seconds
 * later. The start-new-cook button makes that call at once and also sets the mode to "default".
 * None of this is set up when Fryer has no current device.
 */
package com.smart.fryer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;

public class CookDoneFragment extends Fragment {
    private ShareViewModel mViewModel;
    private TextView tv_bake_temperature, tv_bake_used_time, tv_cook_recipe;
    private CircleProgressView progress_circular;
    private AppCompatButton btn_start_new_cook;
    /**
     * Latches after the first completion sweep so that later time events do not restart the
     * animation.
     */
    private boolean progressAnimated;
    private TextView tv_cooking_temperature_unit;

    public static CookDoneFragment newInstance() {
        return new CookDoneFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cook_done_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(ShareViewModel.class);
        observeData();
    }

    private void initView(View view) {
        tv_cook_recipe = view.findViewById(R.id.tv_cook_recipe);
        progress_circular = view.findViewById(R.id.progress_circular);
        tv_bake_temperature = view.findViewById(R.id.tv_bake_temperature);
        tv_bake_used_time = view.findViewById(R.id.tv_bake_used_time);
        // The ring is drawn full from the start, and the later animation runs toward the same
        // value of 100.
        progress_circular.setCurrent(100);
        tv_cooking_temperature_unit = view.findViewById(R.id.tv_cooking_temperature_unit);
        tv_cooking_temperature_unit.setText(Fryer.getInstance().getTemperatureUnit());
        btn_start_new_cook = view.findViewById(R.id.btn_start_new_cook);
        btn_start_new_cook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainFinished-","HomepageBtnClick");
                // Makes the same call the 30 s timer makes, but immediately, and then also sets
                // the mode to "default".
                Fryer.getInstance().setCloudRecipe();
                Fryer.getInstance().setCookMode("default");
            }
        });
    }

    private void observeData(){
        // Without a current device the method returns before any snapshot, observer or timer is
        // set up, so the labels keep their layout text.
        if (Fryer.getInstance().getCurDevice() == null) return;
        // A single read of current values, not an observation. Temperature and mode changes after
        // these 200 ms are not shown, and each value is skipped when its event is null.
        tv_cook_recipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveDataMsgEvent mEvent = mViewModel.getCookTemperature().getValue();
                if (mEvent != null)
                    tv_bake_temperature.setText(String.valueOf(mEvent.getValue()));
                mEvent = mViewModel.getCookedTime().getValue();
                if (mEvent != null)
                    tv_bake_used_time.setText(String.valueOf(mEvent.getValue()));
                mEvent = mViewModel.getCookMode().getValue();
                if (mEvent != null) {
                    CookMenu cookMode = mEvent.getExtraWithType();
                    if (cookMode != null) {
                        // Same rule as the appointing screen: recipe mode shows the stored recipe
                        // name when there is one, otherwise getModeName.
                        if (cookMode.getAttribute().equals("recipe")) {
                            String mRecipeName = mViewModel.getRecipeName().getValue();
                            if (!TextUtils.isEmpty(mRecipeName))
                                tv_cook_recipe.setText(mRecipeName);
                            else
                                tv_cook_recipe.setText(cookMode.getModeName(requireContext()));
                        } else {
                            tv_cook_recipe.setText(cookMode.getModeName(requireContext()));
                        }
                    }
                }
            }
        },200);

        mViewModel.getCookedTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {

            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                // The value is unboxed to int. For example, events carrying 0, 1, 1, 2 update the
                // label each time but start the sweep only on the first 1.
                int time = (int) liveDataMsgEvent.getValue();
                tv_bake_used_time.setText(String.valueOf(time));
                // progressAnimated is never reset, so the 3000 ms sweep to 100 runs at most once per fragment
                // instance, on the first event whose time is 1.
                if (time == 1 && !progressAnimated) {
                    progressAnimated = true;
                    progress_circular.startAnimProgress(100, 3000);
                    Log.i("zgy", "startAnimProgress:" + progressAnimated);
                }
            }
        });
        //烘烤完成后30s自动切回默认烘烤模式
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("Fryer", "烘烤完成，30s发送默认烘烤模式~~~~~~~~~~~~~~~~~~~");
                // The posted runnable is not removed when the fragment goes away, so this isAdded
                // check is what keeps a departed screen from sending setCloudRecipe.
                if (isAdded())
                    Fryer.getInstance().setCloudRecipe();
            }
        },30000);
    }

}
