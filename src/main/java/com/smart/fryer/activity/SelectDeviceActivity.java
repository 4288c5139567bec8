/*
 * SelectDeviceViewModel publishes the categories and the product sections as LiveData. showTypes
 * and showDevices rebuild plain LinearLayouts whenever new values arrive. rightRows keeps the
 * right-hand views in section order, headers included. A category's startIndex therefore names the
 * view to scroll to. addDevice saves the chosen model and brand to SharedPreferences and then
 * opens a pairing screen chosen by product category.
 */
package com.smart.fryer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.activity.add.AddDeviceModeActivity;
import com.smart.app.activity.add.FlutterBindActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.UiUtils;
import com.smart.common.bean.SmartRobot;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.fryer.data.model.LeftModel;
import com.smart.fryer.data.model.MySection;
import com.smart.fryer.viewmodel.SelectDeviceViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose the type of the device to add: the categories on the left scroll the list of products on
 * the right to their section. A product opens its pairing flow: robot vacuums the Wi-Fi flow, the
 * fryer its own add screen, the other devices the Flutter pairing screen.
 */
public class SelectDeviceActivity extends BaseToolbarActivity {
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ScrollView rightScroll;
    /**
     * One view per section, in the same order as the sections list. LeftModel.startIndex indexes
     * into this list.
     */
    private final List<View> rightRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_select_device);
        setActivityTitle(getString(R.string.home_device_addition));
        leftLayout = findViewById(R.id.ll_device_type);
        rightLayout = findViewById(R.id.ll_device_list);
        rightScroll = findViewById(R.id.sv_device_list);

        // A custom factory is needed because the view model's constructor takes a context. The
        // application context is passed, not the activity.
        SelectDeviceViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SelectDeviceViewModel(getApplicationContext());
            }
        }).get(SelectDeviceViewModel.class);
        viewModel.getRightModes().observe(this, this::showDevices);
        viewModel.getLeftModels().observe(this, this::showTypes);
        viewModel.initData();
    }

    private void showTypes(List<LeftModel> types) {
        // Both lists are rebuilt from scratch whenever new types arrive.
        leftLayout.removeAllViews();
        for (LeftModel type : types) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_device_type, leftLayout, false);
            row.setText(type.getName());
            row.setOnClickListener(v -> {
                // Only the tapped row ends up selected; every other category row is cleared.
                for (int i = 0; i < leftLayout.getChildCount(); i++) {
                    leftLayout.getChildAt(i).setSelected(leftLayout.getChildAt(i) == v);
                }
                // Scrolls so the category's first row sits at the top. startIndex must be a valid
                // index into rightRows, so the sections must already be shown when a category is
                // tapped.
                rightScroll.smoothScrollTo(0, rightRows.get(type.getStartIndex()).getTop());
            });
            leftLayout.addView(row);
        }
        // The first category starts out selected; with no categories, nothing is selected.
        if (leftLayout.getChildCount() > 0) leftLayout.getChildAt(0).setSelected(true);
    }

    private void showDevices(List<MySection> sections) {
        rightLayout.removeAllViews();
        // Cleared together with the layout so indexes stay aligned with the new sections.
        rightRows.clear();
        for (MySection section : sections) {
            View row;
            // Header rows show only the section title and take no clicks.
            if (section.isHeader()) {
                TextView header = (TextView) LayoutInflater.from(this).inflate(R.layout.item_device_section, rightLayout, false);
                header.setText(section.getTitle());
                row = header;
            } else {
                SmartRobot.RobotBean bean = section.getBean();
                row = LayoutInflater.from(this).inflate(R.layout.item_searching_device, rightLayout, false);
                ((TextView) row.findViewById(R.id.tv_device_name)).setText(bean.getMode());
                ((ImageView) row.findViewById(R.id.iv_device_image)).setImageResource(UiUtils.getMipmap(bean.getHomeImage()));
                row.setOnClickListener(v -> addDevice(bean));
            }
            // Every row, header or product, is recorded, which keeps rightRows index-aligned with
            // sections.
            rightRows.add(row);
            rightLayout.addView(row);
        }
    }

    /** The pairing screens read the chosen model (to keep only its scan results) and brand back. */
    private void addDevice(SmartRobot.RobotBean bean) {
        // The model is looked up from the product id before it is stored.
        SharedPreferencesUtil.putString(this, "bind_device_type", ProductInfo.getModelByPid(bean.getPid()));
        SharedPreferencesUtil.putString(this, "bind_device_brand", bean.getBrand());
        Intent intent;
        if (ProductInfo.PRODUCT_CATEGORY_SWEEPER.equals(bean.getProductCategory())) {
            intent = new Intent(this, AddDeviceModeActivity.class);
            // Robot vacuums get DEV_TYPE 1 when their function mode is M_S31 and 0 otherwise, and
            // the product id as DEV_NAME.
            intent.putExtra(AddDeviceModeActivity.DEV_TYPE, ProductInfo.M_S31.equals(bean.getFunctionMode()) ? 1 : 0);
            intent.putExtra(AddDeviceModeActivity.DEV_NAME, bean.getPid());
        } else if (ProductInfo.PRODUCT_CATEGORY_FRYER.equals(bean.getProductCategory())) {
            intent = new Intent(this, AddFryerDeviceActivity.class);
        } else {
            // Every category other than sweeper and fryer goes to the Flutter pairing screen on a
            // new engine.
            intent = FlutterBindActivity.withNewEngine().build(this);
        }
        ActivityUtils.startActivity(this, intent, 0, false);
    }
}
