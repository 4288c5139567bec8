/*
 * Lists the device's daily timers from the Tuya timer service and lets the user add one or switch
 * one on or off. onCreate reads the device id from the current sweeper and builds an inline
 * adapter over the shared timers list. It then calls load. Every change goes through save, whose
 * success callback calls load again, so the rows are always rebuilt from the server's answer and
 * never edited in place. Only load's success callback replaces the contents of timers.
 */
package com.smart.app.activity.device;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The laser sweeper's daily cleaning times, kept as Tuya timers of the task "task01": each starts
 * a cleaning ({"101": true}) at its time. A switch turns one on or off; "Add" picks a new time.
 */
public class ScheduleActivity extends BaseToolbarActivity {
    /**
     * Task name used both to read and to write timers; load and save must use the same one or an
     * added timer would not appear in the list.
     */
    private static final String TASK = "task01";
    /**
     * The loops value given to every timer this screen writes: seven day flags, all set.
     */
    private static final String EVERY_DAY = "1111111";
    private final List<Timer> timers = new ArrayList<>();
    private String devId;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_schedule);
        setActivityTitle(getString(R.string.laser_setting_schedule));
        // The cast is unchecked, so this screen needs the current sweeper to be a LaserSweeper;
        // any other kind throws ClassCastException here.
        devId = ((LaserSweeper) KYSweeper.getInstance().getISweeper()).getmDevId();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(ScheduleActivity.this).inflate(R.layout.item_schedule, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Timer timer = timers.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(timer.getTime());
                ToggleButton toggle = holder.itemView.findViewById(R.id.tgl_enable);
                if (timer.getStatus() == 1) toggle.setToggleOn();
                else toggle.setToggleOff();
                // The switch writes back the timer's own id and time with only the status changed,
                // so the update keeps the time shown in the row.
                toggle.setOnToggleChanged(on -> save(timer.getTimerId(), timer.getTime(), on));
            }

            @Override
            public int getItemCount() {
                return timers.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // The picker opens at 09:00 in 24-hour mode. The chosen time is zero-padded to "HH:mm"
        // (for example, 7 and 5 become "07:05") and saved as a new timer that is on.
        findViewById(R.id.btn_add).setOnClickListener(v -> new TimePickerDialog(this,
                (picker, hour, minute) -> save(null, String.format(Locale.US, "%02d:%02d", hour, minute), true), 9, 0, true).show());
        load();
    }

    private void load() {
        TuyaHomeSdk.getTimerInstance().getTimerList(TASK, devId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask task) {
                // Cleared before refilling, so a reload after save replaces the rows instead of
                // adding duplicates.
                timers.clear();
                timers.addAll(task.getTimerList());
                // The empty hint shows only when the server returned no timers.
                findViewById(R.id.tv_empty).setVisibility(timers.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String error) {
                ToastUtil.showErrorMsgToast(error, code);
            }
        });
    }

    /** Adds a timer (timerId null) or changes one, then reloads the list. */
    private void save(String timerId, String time, boolean on) {
        // The action stored with each timer: the data point to set, and the time of day it fires.
        JSONObject actions = new JSONObject();
        actions.put("dps", JSON.parseObject("{\"101\":true}"));
        actions.put("time", time);
        TuyaTimerBuilder.Builder builder = new TuyaTimerBuilder.Builder().taskName(TASK).devId(devId)
                .deviceType(TimerDeviceTypeEnum.DEVICE).actions(actions.toJSONString()).loops(EVERY_DAY)
                .status(on ? 1 : 0).appPush(false);
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onSuccess() {
                load();
            }

            @Override
            public void onError(String code, String error) {
                ToastUtil.showErrorMsgToast(error, code);
            }
        };
        // A null id means a new timer. Otherwise the id, which Timer holds as a string, is parsed
        // to the long the builder takes; a non-numeric id would throw NumberFormatException.
        if (timerId == null) {
            TuyaHomeSdk.getTimerInstance().addTimer(builder.build(), callback);
        } else {
            TuyaHomeSdk.getTimerInstance().updateTimer(builder.timerId(Long.parseLong(timerId)).build(), callback);
        }
    }
}
