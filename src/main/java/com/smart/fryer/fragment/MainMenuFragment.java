/*
 * Builds the idle control screen that shows the bake temperature and time and a paged grid of
 * cooking modes. The view is built in onCreateView, and observers are registered in
 * onActivityCreated against a ShareViewModel scoped to the activity, so it shares state with
 * RecipeFragment and WorkingFragment. When the cook menu list arrives, it is split into pages of
 * six, and each page becomes a RecipeFragment shown in a ViewPager2 with one tab per page. Taps on
 * temperature, time or schedule only raise flags in the view model and log a tracking event.
 * Device temperature and time arrive from the view model and from a sticky "current_device" bus
 * event.
 */
package com.smart.fryer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.adapter.PageAdapter;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends Fragment {

    private TextView tv_temperature_unit;
    private TextView tv_bake_temperature;
    private TextView tv_bake_time;
    private AppCompatButton btn_schedule;
    private Context context;
    private ShareViewModel mViewModel;
    private TabLayout tab_layout;
    private ViewPager2 vp2_recipe;
    /**
     * Latest non-null cook menu delivered by getCookMode; a null extra leaves the previous value
     * in place.
     */
    private CookMenu curCookMenu;
    /**
     * One RecipeFragment per page of up to six recipes, cleared and refilled on each cook menu
     * delivery and passed to PageAdapter.
     */
    private List<RecipeFragment> fragments = new ArrayList<>();

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_menu_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("FryerActivity","onActivityCreated  MainMenuFragment");
        // Scoping the view model to requireActivity() gives every fragment in the activity the
        // same instance. RecipeFragment relies on this to post getCurrentPage back here.
        // onActivityCreated runs after onCreateView, so the views from initView exist and
        // getViewLifecycleOwner is available.
        mViewModel = new ViewModelProvider(requireActivity()).get(ShareViewModel.class);
        observeData();
    }

    private void initView(View view) {
        tab_layout = view.findViewById(R.id.tab_layout);
        btn_schedule = view.findViewById(R.id.btn_schedule);
        tv_bake_time = view.findViewById(R.id.tv_bake_time);
        tv_temperature_unit = view.findViewById(R.id.tv_temperature_unit);
        // The unit text is read from Fryer once, when the view is built, and is not observed
        // afterwards.
        tv_temperature_unit.setText(Fryer.getInstance().getTemperatureUnit());
        tv_bake_temperature = view.findViewById(R.id.tv_bake_temperature);
        tv_bake_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not edit anything here; it posts true to a flag LiveData for
                // whatever observes getSetCookTemperature. The time and schedule buttons below
                // follow the same pattern.
                mViewModel.getSetCookTemperature().postValue(true);
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTempClick");
            }
        });
        tv_bake_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.getSetCookTime().postValue(true);
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingTimeClick");
            }
        });

        btn_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.getSetSchedule().postValue(true);
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","TimerButtonClick");
            }
        });
        vp2_recipe = view.findViewById(R.id.vp2_recipe);
        // Keeps up to two pages on each side of the visible one alive rather than recreating them
        // on swipe.
        vp2_recipe.setOffscreenPageLimit(2);
    }

    private void observeData() {
        mViewModel.getCurrentPage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Skipping a page that is already current avoids a redundant smooth scroll when a
                // RecipeFragment on the visible page reports its own index.
                if(integer == vp2_recipe.getCurrentItem()) {
                    return;
                }
                vp2_recipe.setCurrentItem(integer,true);
            }
        });
        mViewModel.getCookMenuMutableLiveData().observe(getViewLifecycleOwner(), new Observer<List<CookMenu>>() {
            @Override
            public void onChanged(List<CookMenu> cookMenus) {
                fragments.clear();
                // The first menu entry is dropped and the rest copied, so the list delivered must
                // hold at least one element.
                List<CookMenu> recipes = new ArrayList<>(cookMenus.subList(1,cookMenus.size()));
                // Ceiling division by six: 14 recipes give 14 / 6 = 2 with remainder 2, so
                // pageSize becomes 3.
                int pageSize = recipes.size() / 6;

                if(recipes.size() % 6 != 0) {
                    pageSize++;
                }
                for(int i = 0; i< pageSize;i++) {
                    RecipeFragment recipeFragment = RecipeFragment.newInstance();
                    Bundle bundle = new Bundle();
                    int start = i * 6;
                    int end = start + 6;
                    // Clamps the last page: with 14 recipes, page 2 has start 12 and end 18,
                    // clamped to 14, so it holds two recipes.
                    if(end >= recipes.size()) {
                        end = recipes.size();
                    }
                    List<CookMenu> subMenus = new ArrayList<>(recipes.subList((i * 6), end));
                    // The cast holds because subMenus is a fresh ArrayList. RecipeFragment reads
                    // these recipes and the page index back under the same keys in its initData.
                    bundle.putParcelableArrayList(RecipeFragment.KEY_RECIPES, (ArrayList<? extends Parcelable>) subMenus);
                    bundle.putInt(RecipeFragment.KEY_PAGE_INDEX, i);
                    recipeFragment.setArguments(bundle);
                    fragments.add(recipeFragment);
                    // Each page gets an empty-text tab, so the TabLayout acts as a page indicator.
                    tab_layout.addTab(tab_layout.newTab().setText(""));
                }
                PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager(),getLifecycle(),fragments);
                vp2_recipe.setAdapter(pageAdapter);
                // autoRefresh is false and the strategy leaves tabs untouched, so the mediator
                // only links tab selection to pager position.
                new TabLayoutMediator(tab_layout, vp2_recipe, false, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                    }
                }).attach();
            }
        });
        mViewModel.getCookMode().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                // Only the extra is used here; an event without a CookMenu is ignored.
                CookMenu cookMenu = liveDataMsgEvent.getExtraWithType();
                if(cookMenu != null) {
                    curCookMenu = cookMenu;
                }
            }
        });
        mViewModel.getCookTime().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                tv_bake_time.setText(String.valueOf(liveDataMsgEvent.getValue()));
            }
        });
        mViewModel.getCookTemperature().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                tv_bake_temperature.setText(String.valueOf(liveDataMsgEvent.getValue()));
            }
        });

        LiveEventBus
                .get("current_device", DeviceBean.class)
                .observeSticky(this, new Observer<DeviceBean>() {
                    @Override
                    public void onChanged(DeviceBean deviceBean) {
                        // observeSticky delivers the last posted device on subscription, so the
                        // fields fill at once. The dps values under keys "6" and "9" are shown as
                        // temperature and time.
                        tv_bake_temperature.setText(String.valueOf(deviceBean.getDps().get("6")));
                        tv_bake_time.setText(String.valueOf(deviceBean.getDps().get("9")));
                    }
                });
        // Starts the menu query whose result the getCookMenuMutableLiveData observer above turns
        // into pages.
        mViewModel.queryCookMenu(false,context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FryerActivity","onActivityCreated  onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
