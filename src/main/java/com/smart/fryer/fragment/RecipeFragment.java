/*
 * Shows one page of up to six cooking modes in a three-column grid and sends the chosen mode to
 * the device. MainMenuFragment creates it with a recipe list and page index in its arguments.
 * onCreateView builds the adapter and then loads those arguments into it. The getCookMode observer
 * highlights the current mode and, when this page holds that mode, posts this page's index so
 * MainMenuFragment scrolls to it.
 */
package com.smart.fryer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.adapter.BaseQuickAdapter;
import com.smart.fryer.adapter.CookMenuAdapter;
import com.smart.fryer.adapter.SpaceItemDecoration;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipeFragment extends Fragment {

    /**
     * Argument keys shared with MainMenuFragment, which writes the page's recipes and index under
     * them.
     */
    public static String KEY_RECIPES = "key_recipes";
    public static String KEY_PAGE_INDEX = "page_index";

    private Context context;
    private RecyclerView rv_cook_menu;
    private CookMenuAdapter cookMenuAdapter;
    /**
     * Zero-based page position, taken from the arguments and posted to getCurrentPage when this
     * page holds the active mode.
     */
    private int pageIndex;
    private ShareViewModel mViewModel;

    public static RecipeFragment newInstance() {
        return new RecipeFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe, container, false);
        initView(view);
        // Must follow initView, since initData writes into the adapter created there.
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(ShareViewModel.class);
        mViewModel.getCookMode().observe(getViewLifecycleOwner(), new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                CookMenu cookMenu = liveDataMsgEvent.getExtraWithType();
                if(cookMenu != null) {
                    if(cookMenuAdapter != null) {
                        // Only the page whose adapter holds the mode's attribute posts its index.
                        // setSelectCookMenu still runs on every page, whether or not that page
                        // holds it.
                        boolean contains = cookMenuAdapter.isContainsCookMenu(cookMenu.getAttribute());
                        if(contains) {
                            mViewModel.getCurrentPage().postValue(pageIndex);
                        }
                        cookMenuAdapter.setSelectCookMenu(cookMenu.getAttribute());
                    }
                }
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            pageIndex = arguments.getInt(KEY_PAGE_INDEX,0);
            // The parcelled list is wrapped read-only before going to the adapter.
            List<CookMenu> recipes = Collections.unmodifiableList(arguments.getParcelableArrayList(KEY_RECIPES));
            cookMenuAdapter.updateData(recipes);
        }

    }

    private void initView(View view) {
        cookMenuAdapter = new CookMenuAdapter(context,R.layout.item_cook_menu, new ArrayList<>());
        rv_cook_menu = view.findViewById(R.id.rv_cook_menu);
        // Three columns with six recipes per page give at most two rows.
        rv_cook_menu.setLayoutManager(new GridLayoutManager(getContext(),3, RecyclerView.VERTICAL,false));
        rv_cook_menu.addItemDecoration(new SpaceItemDecoration(18,40));
        rv_cook_menu.setAdapter(cookMenuAdapter);
        cookMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item at the clicked position ends the handler without tracking or sending
                // anything.
                CookMenu menu = cookMenuAdapter.getData(position);
                if(menu == null) {
                    return;
                }
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-","CookingModeSelect","CookingModeId",menu.getTag());
                // Only the device command is sent here; the adapter's selection changes only
                // through the getCookMode observer above.
                Fryer.getInstance().setCookMode(menu.getAttribute());
            }
        });

    }
}
