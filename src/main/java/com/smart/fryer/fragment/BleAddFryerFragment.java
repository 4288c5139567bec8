/*
 * First step of adding a fryer in BLE mode. The Next button stays disabled until the user ticks a
 * confirmation checkbox, and pressing it opens PermissionActivity. Page views are tracked when the
 * view is created and again on every resume. Checkbox toggles and the Next click send their own
 * tracking events.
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
import com.smart.fryer.activity.PermissionActivity;
import com.smart.tracker.SmartTracker;

public class BleAddFryerFragment extends Fragment implements View.OnClickListener {

    private MyButton btn_gonext;
    private CheckBox checkBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_add_fryer, container, false);
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-","BLEMode-"});
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-","CommonPage-","ConnectionInstructions-"});
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    private void initView(View view){
        btn_gonext = view.findViewById(R.id.btn_gonext);
        btn_gonext.setOnClickListener(this);
        // The checkbox id is taken from com.smart.fryer.R, unlike the layout and button ids, which
        // come from com.smart.app.R.
        checkBox = view.findViewById(com.smart.fryer.R.id.checkbox);
        // Seeds the button state from the checkbox before the listener exists, so the listener
        // handles only later changes; an unchecked box at start gives a disabled button.
        btn_gonext.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every toggle sends the tracking event, whether the box became checked or
                // unchecked.
                btn_gonext.setEnabled(isChecked);
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-","CheckIndicatorIsFlashing");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_gonext is registered with this listener, so this id check is the sole branch.
        if (v.getId() == R.id.btn_gonext) {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-","ClickToNext");
            Intent intent = new Intent(getActivity(), PermissionActivity.class);
            ActivityUtils.startActivity(getActivity(),intent,0,false);
        }
    }
}
