/*
 * Shows the current map and the saved cloud maps. Each onResume claims KYSweeper's listeners and
 * reloads the list. Maps arrive one per OnAddCloudMap call together with the total count, and only
 * when that count is reached is the list sorted, shown and marked as loaded. Saving either calls
 * saveMap or, at MAX_MAPS, opens SelectMapActivity. A successful save reloads the list.
 */
package com.smart.app.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.adapter.SelectMapListAdapter;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.MapOperateListener;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.lasermap.CloudMap;
import com.smart.common.map.MapView;
import com.smart.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The laser sweeper's map now and its saved maps, newest first. Saving keeps the current map;
 * when MAX_MAPS are saved already, the user picks one to replace (SelectMapActivity).
 */
public class MyMapsActivity extends BaseToolbarActivity implements AddCloudMapListener, MapOperateListener {
    static final int MAX_MAPS = 3;
    private final List<CloudMap> maps = new ArrayList<>();
    private LaserSweeper laserSweeper;
    private SelectMapListAdapter adapter;
    /**
     * False while the list is still filling. Saves are ignored then, so the MAX_MAPS check always
     * counts the full list.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_my_maps);
        setActivityTitle(getString(R.string.laser_setting_my_maps));
        laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        // With no current map, the save button is disabled and no map is drawn.
        boolean noMap = laserSweeper.isMapEmpty();
        findViewById(R.id.tv_no_map).setVisibility(noMap ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_save_map).setEnabled(!noMap);
        if (!noMap) {
            ((MapView) findViewById(R.id.map_view)).drawMapX8(laserSweeper.getCurrentMap().getPoints());
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectMapListAdapter(this, maps);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_save_map).setOnClickListener(v -> {
            if (!loaded) return;
            if (maps.size() >= MAX_MAPS) {
                startActivity(new Intent(this, SelectMapActivity.class));
            } else {
                ProgressUtil.showLoading(this, "");
                laserSweeper.saveMap();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectMapActivity takes the listeners while it is open.
        KYSweeper.getInstance().setOnAddCloudMapListener(this);
        KYSweeper.getInstance().setOnMapMapOperateListener(this);
        // Reloading on every return picks up a map replaced in SelectMapActivity.
        refresh();
    }

    private void refresh() {
        loaded = false;
        maps.clear();
        laserSweeper.getMaps();
    }

    @Override
    public void OnAddCloudMap(CloudMap cloudMap, int mapSize) {
        // A mapSize of -1 only shows a toast, and loaded stays false.
        if (mapSize == -1) {
            ToastUtil.showToast(this, getString(R.string.network_disable_check_now));
            return;
        }
        if (cloudMap != null) {
            maps.add(cloudMap);
        }
        // Example: with mapSize 3, the first two calls only add a map, and the third adds one and
        // completes the list. mapSize 0 means there are no saved maps, so an empty list is shown
        // as loaded. The sort puts the largest time first.
        if (maps.size() == mapSize || mapSize == 0) {
            maps.sort((lhs, rhs) -> Long.compare(rhs.getTime(), lhs.getTime()));
            adapter.updateData(maps);
            loaded = true;
        }
    }

    @Override
    public void OnMapSaveSuccess() {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, getString(R.string.device_save_success));
        // refresh sets loaded back to false and fetches the list again, so the new map shows up in
        // it.
        refresh();
    }

    @Override
    public void OnMapSaveFailed(int code, String msg) {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, msg + " " + code);
    }

    @Override
    public void OnMapDeleteSuccess() {
    }

    @Override
    public void OnMapDeleteFailed(int code, String msg) {
    }

    @Override
    public void OnMapSetSuccess() {
    }

    @Override
    public void OnMapSetFailed(int code, String msg) {
    }
}
