/*
 * Shows a gyro sweeper's cleaning map along with the cleaned area and time. The starting area and
 * time come from the launching intent, and later values arrive as EventBus messages. Map points
 * arrive either as hex strings from the latest cleaning record, which is requested in onCreate, or
 * as raw bytes in transfer data. Both paths decode each point into an (x, y, z) AreaBean, append
 * it to areaBeans, and redraw the whole list. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.GyroSweeper;
import com.smart.app.event.MsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.map.AreaBean;
import com.smart.common.map.MapView;
import com.smart.common.utils.Utils;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.home.sdk.bean.TransferDataBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SweepMapActivity extends BaseToolbarActivity {
    MapView areaRoom;
    TextView tv_clean_area, tv_clean_time;
    /**
     * Points gathered from every message so far; it is never cleared, so each redraw includes all
     * earlier points.
     */
    List<AreaBean> areaBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_sweep_map);
        setActivityTitle(getString(R.string.device_clean_map));
        EventBus.getDefault().register(this);
        initView();
        ((GyroSweeper) KYSweeper.getInstance().getISweeper()).getLatestRecord();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "MapPage-"});
    }

    private void initView() {
        areaRoom = findViewById(R.id.area_view);
        tv_clean_area = findViewById(R.id.tv_clean_area);
        tv_clean_time = findViewById(R.id.tv_clean_time);
        String area = getIntent().getStringExtra("AREA");
        String time = getIntent().getStringExtra("TIME");
        // The intent must carry AREA as a numeric string, because it is parsed straight to a
        // float.
        tv_clean_area.setText(Utils.formatArea(Float.parseFloat(area), this));
        tv_clean_time.setText(time + getResources().getString(R.string.common_min));
    }


    /**
     * MAIN thread mode delivers events on the UI thread, so the handlers can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        if (msgEvent.getId().equals("TransferData")) {
            TransferDataBean dataBean = (TransferDataBean) msgEvent.getContent();
            Log.i("ttt", "onMsgEvent:  mapdata map data ");
            mapDataHandle(dataBean.getData());
        } else if (msgEvent.getId().equals("onCleanAreaChange")) {
            int cleanArea = (int) msgEvent.getContent();
            // The area arrives as an integer in tenths: 125 is shown as 12.5.
            tv_clean_area.setText(Utils.formatArea(cleanArea / 10.0f, this));
        } else if (msgEvent.getId().equals("onCleanTimeChange")) {
            String time = (String) msgEvent.getContent();
            tv_clean_time.setText(time + getResources().getString(R.string.common_min));
        } else if (msgEvent.getId().equals("getLatestRecordSuccess")) {
            List<String> list = (List<String>) msgEvent.getContent();
            dataHandle(list);
        } else if (msgEvent.getId().equals("getLatestRecordFailure")) {
            Log.i("record", "onMsgEvent: " + msgEvent.getContent());
        }
    }

    /**
     * All record strings are decoded before the single redraw.
     */
    private void dataHandle(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            StrHandle(list.get(i));
        }
        areaRoom.drawMapX8(areaBeans);
    }

    /**
     * Every 6 hex characters make one point, two each for x, y and z; "0A0B01" gives x 10, y 11, z
     * 1. Integer division drops a trailing group shorter than 6 characters.
     */
    private void StrHandle(String data) {
        int m = data.length() / 6;
        for (int i = 0; i < m; i++) {
            String xh = data.substring(i * 6 + 0, i * 6 + 2);
            String yh = data.substring(i * 6 + 2, i * 6 + 4);
            String zh = data.substring(i * 6 + 4, i * 6 + 6);
            Log.i("fff", "Data :  x " + xh + "    y " + yh + "    z " + zh);
            int x = Integer.parseInt(xh, 16);
            int y = Integer.parseInt(yh, 16);
            int z = Integer.parseInt(zh, 16);
            AreaBean areaBean = new AreaBean(x, y, z);
            areaBeans.add(areaBean);
        }
    }

    private void mapDataHandle(byte[] data) {
        // Frames shorter than 14 bytes are ignored.
        if (data.length < 14) return;
        String temp = "";
        // Point data starts at byte 13 and stops before the last two bytes; each pass reads three
        // bytes.
        for (int i = 13; i < data.length - 2; ) {
            // x and y are masked to unsigned 0–255, but z keeps its sign, so a byte of 0xFF gives
            // x 255 but z -1.
            int x = data[i++] & 0XFF;
            int y = data[i++] & 0xFF;
            int z = data[i++];
            AreaBean areaBean = new AreaBean(x, y, z);
            Log.i("SweepMapActivity", "AreaBean  " + areaBean.toString());
            areaBeans.add(areaBean);
            temp += areaBean.toString();
        }
        areaRoom.drawMapX8(areaBeans);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no event reaches destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
