/*
 * Lets the user browse the robot's saved cloud maps and delete one. A pull-to-refresh asks the
 * laser sweeper for its maps, and they come back one per OnAddCloudMap call, each carrying the
 * total count. cMapList, currentMapNum and isRefreshing hold that refresh's state until the count
 * is reached; then the list is sorted newest first and handed to the adapter. Tapping a row asks
 * for confirmation, then runs delete, then save, then a delayed finish, with each step started
 * from the previous step's success callback.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.adapter.SelectMapListAdapter;
import com.smart.app.adapter.SpaceItemDecoration;
import com.smart.app.device.listener.MapListClickListener;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.MapOperateListener;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.lasermap.CloudMap;
import com.smart.common.utils.DensityUtils;
import com.smart.common.utils.ToastUtil;
import com.smart.common.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectMapActivity extends BaseToolbarActivity implements MapListClickListener, MapOperateListener,
        AddCloudMapListener {
    /**
     * Collects maps as they arrive during one refresh; it is cleared when each refresh starts and
     * when the network fails.
     */
    public List<CloudMap> cMapList = new ArrayList<>();
    /**
     * Number of maps received in the current refresh, compared with the total that each callback
     * reports.
     */
    public int currentMapNum = 0;
    private RecyclerView recyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private SelectMapListAdapter adapter;
    private WeakHandler weakHandler;
    private SmartRefreshLayout refreshLayout;
    /**
     * True from the start of a fetch until OnAddCloudMap sees the full list, an empty result or a
     * network failure; while it is false, incoming maps are ignored.
     */
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_select_map);
        String mapName = getResources().getString(R.string.device_choose_map);
        setActivityTitle(mapName);
        initData();
        initView();
    }

    private void initData() {
        weakHandler = new WeakHandler();
        // Registers this activity on the shared sweeper singleton, so delete, save and set results
        // and map arrivals are all routed to the callbacks below.
        KYSweeper.getInstance().setOnMapMapOperateListener(this);
        KYSweeper.getInstance().setOnAddCloudMapListener(this);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A second pull during a fetch is dropped, so results from two fetches never land
                // in the same list or counter.
                if (isRefreshing) {
                    Log.i("SelectMapActivity", "map list is refreshing");
                    return;
                }
                isRefreshing = true;
                // The counter and list are reset before getMaps because the arrival callback
                // counts from zero against the reported total.
                currentMapNum = 0;
                cMapList.clear();
                ((LaserSweeper) KYSweeper.getInstance().getISweeper()).getMaps();
            }
        });
        // The adapter starts empty and is only filled through updateData once a fetch completes or
        // fails.
        adapter = new SelectMapListAdapter(this, new ArrayList<CloudMap>());
        adapter.setOnMapItemClickListener(this);
        mLayoutManager = createLayoutManager();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 20)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Protected, so a subclass can supply a different layout manager.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void OnMapItemClick(int itemId, int deleteID) {
        ConfirmDialogLogOut dialog = new ConfirmDialogLogOut(this);
        dialog.setTitle(getString(R.string.device_toast_replace_schedules_invalid));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                // The loading indicator stays up until the delete fails or the later save succeeds
                // or fails.
                ProgressUtil.showLoading(SelectMapActivity.this, "");
                //要删除的地图Id
                ((LaserSweeper) KYSweeper.getInstance().getISweeper()).delMap(adapter.getMap(itemId).getMap().getMapId(),
                        adapter.getMap(itemId).getId());
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();

    }

    /**
     * A successful delete is followed by a save; OnMapSaveSuccess then closes the page.
     */
    @Override
    public void OnMapDeleteSuccess() {
        ((LaserSweeper) KYSweeper.getInstance().getISweeper()).saveMap();
    }

    @Override
    public void OnMapSetSuccess() {

    }

    @Override
    public void OnMapSetFailed(int code, String msg) {

    }

    @Override
    public void OnMapDeleteFailed(int code, String msg) {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, msg + " " + code);
    }

    @Override
    public void OnMapSaveSuccess() {
        // Waits 5000 ms before hiding the loading indicator, showing the toast and finishing.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.hideLoading();
                Log.i("replace", "OnMapSaveSuccess: ");
                ToastUtil.showToast(SelectMapActivity.this, getString(R.string.device_save_success));
                finish();
            }
        }, 5000);
    }

    @Override
    public void OnMapSaveFailed(int code, String msg) {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, msg + " " + code);
    }

    @Override
    public void OnAddCloudMap(CloudMap cloudMap, int mapSize) {
        // Maps delivered outside a refresh started here are ignored.
        if (!isRefreshing) return;
        // A size of -1 signals a network failure: the list is emptied, the adapter gets the empty
        // list and the refresh ends.
        if (mapSize == -1) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_disable_check_now));
            cMapList.clear();
            refreshLayout.finishRefresh();
            adapter.updateData(cMapList);
            isRefreshing = false;
            return;
        }
        // A size of zero ends the refresh without calling updateData.
        if (mapSize == 0) {
            refreshLayout.finishRefresh();
            isRefreshing = false;
            return;
        }
        currentMapNum += 1;
        cMapList.add(cloudMap);
        // For example, with mapSize 3 the third call brings currentMapNum to 3, and only then is
        // the list sorted and shown.
        if (currentMapNum == mapSize) {
            refreshLayout.finishRefresh();
            Collections.sort(cMapList, new Comparator<CloudMap>() {
                @Override
                public int compare(CloudMap lhs, CloudMap rhs) {
                    // Sorts in descending order of time because rhs comes first; times 100 and 200
                    // come out as 200 then 100.
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
            adapter.updateData(cMapList);
            isRefreshing = false;
        }
    }
}
