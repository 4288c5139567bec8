/*
 * Lists cleaning records by asking the sweeper held by KYSweeper and then waiting for EventBus
 * MsgEvents on the main thread. The screen registers before the first request and unregisters on
 * destroy. Each success rebuilds the whole list. A delete shows a loading dialog, and its success
 * triggers a new fetch rather than a local removal, so the list always shows what the robot
 * returned last. Failures hide the loading dialog and toast the event's content.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.event.MsgEvent;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.device.KYSweeper;
import com.smart.common.utils.ToastUtil;
import com.smart.common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The robot's cleaning records (when, area in tenths of a square metre, minutes), newest first,
 * each of which can be deleted. They come from the sweeper's record calls, whose results arrive as
 * MsgEvents.
 */
public class CleanRecordActivity extends BaseToolbarActivity {
    private LinearLayout llRecords;
    private TextView tvNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_clean_record);
        setActivityTitle(getString(R.string.device_clean_record));
        llRecords = findViewById(R.id.ll_records);
        tvNoRecord = findViewById(R.id.tv_no_record);
        // Registered before the request so an early answer is still delivered.
        EventBus.getDefault().register(this);
        KYSweeper.getInstance().getISweeper().getSweepRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.getId()) {
            case "getSweepRecordSuccess":
                // The content's text form is parsed as JSON and its "datas" array shown; a missing
                // array leaves only the empty message.
                showRecords(JSON.parseObject(String.valueOf(msgEvent.getContent())).getJSONArray("datas"));
                break;
            case "delSweepRecordSuccess":
                ProgressUtil.hideLoading();
                // Fetches again rather than removing the row locally, so the list matches the
                // robot.
                KYSweeper.getInstance().getISweeper().getSweepRecord();
                break;
            case "getSweepRecordFailed":
            case "delSweepRecordFailed":
                ProgressUtil.hideLoading();
                ToastUtil.showToast(this, String.valueOf(msgEvent.getContent()));
                break;
            default:
                break;
        }
    }

    private void showRecords(JSONArray records) {
        llRecords.removeAllViews();
        // A missing or empty array shows the empty text; an empty array then adds no rows.
        tvNoRecord.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
        if (records == null) {
            return;
        }
        // One format serves all rows; each record's time is read as milliseconds since the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_clean_record, llRecords, false);
            ((TextView) row.findViewById(R.id.tv_record)).setText(getString(R.string.device_record_summary,
                    format.format(new Date(record.getLongValue("time"))),
                    Utils.formatArea(record.getIntValue("area") / 10f, this),
                    record.getIntValue("duration")));
            // Captured per row so each delete button removes only its own record.
            String uuid = record.getString("uuid");
            row.findViewById(R.id.tv_record_delete).setOnClickListener(v -> {
                ProgressUtil.showLoading(this, "");
                KYSweeper.getInstance().getISweeper().delSweepRecord(Collections.singletonList(uuid));
            });
            llRecords.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
