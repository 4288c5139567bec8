/*
 * Builds a two-pane device picker from the robot catalogue held in DataHolder. The right pane is a
 * flat list of MySection headers, each followed by its device rows. The left pane holds one
 * LeftModel per category with the inclusive index range of its entries in the right list. initData
 * fills both lists in one pass, using addAllTypeDevice to append the shown devices of one series,
 * and the getters hold nothing until it runs.
 */
package com.smart.fryer.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smart.common.bean.SmartRobot;
import com.smart.common.config.DataHolder;
import com.smart.fryer.R;
import com.smart.fryer.data.model.LeftModel;
import com.smart.fryer.data.model.MySection;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceViewModel extends ViewModel {

    private MutableLiveData<List<MySection>> rightModels = new MutableLiveData<>();
    private MutableLiveData<List<LeftModel>> leftModels = new MutableLiveData<>();

    private SmartRobot robot;
    private Context mContext;

    public SelectDeviceViewModel(Context context) {
        mContext = context;
    }

    public MutableLiveData<List<LeftModel>> getLeftModels() {
        return leftModels;
    }

    public MutableLiveData<List<MySection>> getRightModes() {
        return rightModels;
    }

    public void initData() {
        robot = DataHolder.getInstance().getSmartRobotBean();
        List<LeftModel> lefts = new ArrayList<>();
        List<MySection> rights = new ArrayList<>();
        // The "Education" brand gets untitled headers and vacuum, fryer and clock categories.
        // Every other brand gets titled headers, one per vacuum series, and humidifier and air
        // purifier categories instead of clock.
        if (robot.getBrand().equals("Education")) {
            rights.add(new MySection(true, ""));
            addAllTypeDevice("E", rights);
            addAllTypeDevice("D", rights);
            addAllTypeDevice("S", rights);
            addAllTypeDevice("L", rights);
            addAllTypeDevice("R", rights);
            // Ranges run from the category's header to its last row. With four shown vacuum
            // devices, the header is at 0 and the range is 0 to 4.
            lefts.add(new LeftModel(mContext.getString(R.string.device_robot_vacuum), 0, rights.size() - 1));

            // The size is captured before the header is added, so each range starts at its header.
            // Continuing the example, the fryer header lands at 5, and two fryers give a range of
            // 5 to 7. A category with no shown devices spans only its header.
            int oldSize = rights.size();
            rights.add(new MySection(true, ""));
            addAllTypeDevice("Fryer", rights);
            lefts.add(new LeftModel(mContext.getString(R.string.device_air_fryer), oldSize, rights.size() - 1));

            oldSize = rights.size();
            rights.add(new MySection(true, ""));
            addAllTypeDevice("Clock", rights);
            lefts.add(new LeftModel(mContext.getString(R.string.adddevice_alarm_name), oldSize, rights.size() - 1));

            leftModels.setValue(lefts);
            rightModels.setValue(rights);
        } else {
            rights.add(new MySection(true, mContext.getString(R.string.device_mode_e)));
            addAllTypeDevice("E", rights);
            rights.add(new MySection(true, mContext.getString(R.string.device_mode_d)));
            addAllTypeDevice("D", rights);
            rights.add(new MySection(true, mContext.getString(R.string.device_mode_s)));
            addAllTypeDevice("S", rights);
            rights.add(new MySection(true, mContext.getString(R.string.device_mode_l)));
            addAllTypeDevice("L", rights);
            rights.add(new MySection(true, mContext.getString(R.string.device_mode_r)));
            addAllTypeDevice("R", rights);
            // Here one left entry covers all five series headers and their rows, from 0 to the
            // last vacuum row.
            lefts.add(new LeftModel(mContext.getString(R.string.device_robot_vacuum), 0, rights.size() - 1));

            int oldSize = rights.size();
            rights.add(new MySection(true, mContext.getString(R.string.device_air_fryer)));
            addAllTypeDevice("Fryer", rights);
            lefts.add(new LeftModel(mContext.getString(R.string.device_air_fryer), oldSize, rights.size() - 1));

            oldSize = rights.size();
            rights.add(new MySection(true, mContext.getString(R.string.device_humidifier)));
            addAllTypeDevice("Humidifier", rights);
            lefts.add(new LeftModel(mContext.getString(R.string.device_humidifier), oldSize, rights.size() - 1));

            oldSize = rights.size();
            rights.add(new MySection(true, mContext.getString(R.string.device_airpurifier)));
            addAllTypeDevice("AirPurifier", rights);
            lefts.add(new LeftModel(mContext.getString(R.string.device_airpurifier), oldSize, rights.size() - 1));

            Log.d("SelectDeviceViewModel", lefts.toString());
            leftModels.setValue(lefts);
            rightModels.setValue(rights);
        }
    }

    /**
     * Devices keep catalogue order. A device is added only when its series matches exactly and its
     * show flag is set, and a null series never matches.
     */
    private void addAllTypeDevice(String seriesName, List<MySection> deviceList) {
        for (SmartRobot.RobotBean bean : robot.getDevice()) {
            if (seriesName.equals(bean.getSeries()) && bean.isShow()) {
                deviceList.add(new MySection(false, bean));
            }
        }
    }
}
