/*
 * Asks the laser sweeper for its cleaning records, then receives the results as MsgEvent ids on
 * the EventBus. The list result replaces records, which backs the adapter. Tapping a row asks for
 * that record's detail by uuid. The detail result is parsed cell string by cell string into map
 * points that mapView draws. The failure ids of both requests show their content as a toast.
 * Registering with the EventBus comes before the first request.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.event.MsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.lasermap.SweepMap;
import com.smart.common.map.AreaBean;
import com.smart.common.map.MapView;
import com.smart.common.utils.ToastUtil;
import com.smart.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The laser sweeper's cleaning records, newest first, each with its time, area and duration; a
 * tap shows that cleaning's map above the list.
 */
public class LaserSweeperCleanRecordActivity extends BaseToolbarActivity {
    /**
     * Owned by this screen and read by the adapter by position. Each list result replaces it as a
     * whole.
     */
    private final JSONArray records = new JSONArray();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_laser_clean_record);
        setActivityTitle(getString(R.string.laser_setting_clean_record));
        mapView = findViewById(R.id.map_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A bare anonymous holder; onBindViewHolder looks up its views on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(LaserSweeperCleanRecordActivity.this)
                        .inflate(R.layout.item_laser_clean_record, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                JSONObject record = records.getJSONObject(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_record_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", record.getLongValue("time")));
                ((TextView) holder.itemView.findViewById(R.id.tv_record_info)).setText(getString(R.string.laser_record_info,
                        Utils.formatArea(record.getFloatValue("area"), LaserSweeperCleanRecordActivity.this), record.getIntValue("duration")));
                // The tap only sends the request; the map appears when the detail event comes
                // back.
                holder.itemView.setOnClickListener(v -> KYSweeper.getInstance().getISweeper().getSweepRecordDetail(record.getString("uuid")));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        KYSweeper.getInstance().getISweeper().getSweepRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.getId()) {
            case "getSweepRecordSuccess":
                records.clear();
                // The content's string form is parsed as a JSON object and its "datas" array is
                // taken. An empty array shows tv_empty.
                records.addAll(JSON.parseObject(event.getContent().toString()).getJSONArray("datas"));
                findViewById(R.id.tv_empty).setVisibility(records.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case "getSweepRecordDelitalSuccess":
                List<AreaBean> points = new ArrayList<>();
                // The content is a list. Each element is turned into a string and parsed by
                // SweepMap.parseCells, and all cells are merged into one list of points, so the
                // map is drawn in one pass.
                for (Object cells : (List<?>) event.getContent()) {
                    points.addAll(SweepMap.parseCells(String.valueOf(cells)));
                }
                mapView.drawMapX8(points);
                break;
            case "getSweepRecordFailed":
            case "getSweepRecordDelitalFailure":
                ToastUtil.showToast(this, String.valueOf(event.getContent()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
