/*
 * First step of adding a fryer in AP mode. The Next button is enabled only while the confirmation
 * checkbox is ticked, and pressing it opens AddFryerDeviceWifiActivity with its CONFIG_MODE extra
 * set to AP_MODE. A page view is tracked when the view is created, and checkbox toggles and the
 * Next click each send a tracking event.
 */
package com.smart.fryer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.MyButton;
import com.smart.fryer.activity.AddFryerDeviceWifiActivity;
import com.smart.tracker.SmartTracker;

public class HandAddFryerFragment extends Fragment implements View.OnClickListener {
    private MyButton btn_gonext;
    private CheckBox checkBox;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand_add_fryer,container,false);
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-","ApMode-"});
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        btn_gonext = view.findViewById(R.id.btn_gonext);
        btn_gonext.setOnClickListener(this);
        checkBox = view.findViewById(com.smart.fryer.R.id.checkbox);
        // The initial enabled state copies the checkbox before the listener is attached; after
        // that, each toggle sets it directly.
        btn_gonext.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                btn_gonext.setEnabled(isChecked);
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotManuMode-","CheckIndicatorIsFlashing");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gonext) {
            // requireContext and requireActivity throw IllegalStateException if the fragment is
            // detached when the click arrives.
            Intent intent = new Intent(requireContext(), AddFryerDeviceWifiActivity.class);
            // The AP_MODE extra is the only data passed on, and the tracking event is sent after
            // the launch call.
            intent.putExtra(AddFryerDeviceWifiActivity.CONFIG_MODE, AddFryerDeviceWifiActivity.AP_MODE);
            ActivityUtils.startActivity(requireActivity(), intent, 0, false);
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotManuMode-","ClickToNextDevice");
        }
    }
}
