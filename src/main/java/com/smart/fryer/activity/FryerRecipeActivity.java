/*
 * Fetches the device's cloud recipes, keeps those whose localized mode name equals the "cook_mode"
 * extra, and lists their names. Tapping a row asks Fryer for that recipe's details. The answer
 * comes back on the "recipe__detail" event bus channel, where only events tagged with DETAIL_TYPE
 * open a dialog. The recipes list and the adapter rows are filled in the same order, so a tap
 * position indexes the recipe directly.
 */
package com.smart.fryer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.utils.ToastUtil;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.bean.RecipeDetailBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud recipes of the fryer, those of the mode named by the extra "cook_mode" when it has
 * any; tapping one shows its details.
 */
public class FryerRecipeActivity extends BaseToolbarActivity {
    /**
     * Sent with each detail request and checked against the event's extra2, so detail events
     * carrying any other tag are ignored here.
     */
    private static final String DETAIL_TYPE = "1";
    /**
     * Holds the recipes in the same order as the adapter's names, so a list position from a tap
     * indexes this list.
     */
    private final List<RecipeDetailBean> recipes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_fryer_recipe);
        setActivityTitle(getString(R.string.fryer_cloud_recipes));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView lv_recipe = findViewById(R.id.lv_recipe);
        lv_recipe.setAdapter(adapter);
        lv_recipe.setOnItemClickListener((parent, view, position, id) -> Fryer.getInstance()
                .getRecipeDetails(Fryer.getInstance().getLanguage(this), recipes.get(position).getId(), DETAIL_TYPE));
        // Registered with this activity as the lifecycle owner, so events are delivered only while
        // the screen is active.
        LiveEventBus.get("recipe__detail", LiveDataMsgEvent.class).observe(this, event -> {
            if (!DETAIL_TYPE.equals(event.getExtra2WithType())) {
                return;
            }
            // On failure the error message is toasted and no dialog opens.
            if (!(boolean) event.getValueWithType()) {
                ToastUtil.showToast(this, event.getErrorMsg());
                return;
            }
            RecipeDetailBean recipe = event.getExtraWithType();
            new CommonConfirmDialog.Builder().setType(2).setCancelOutSide(true).setTitle(recipe.getName())
                    .setContent(getString(R.string.fryer_recipe_detail, modeName(recipe), recipe.getTime(), recipe.getSteps()))
                    .build().show(getSupportFragmentManager(), "recipe_detail");
        });
        loadRecipes(getIntent().getStringExtra("cook_mode"));
    }

    private String modeName(RecipeDetailBean recipe) {
        // Builds a temporary CookMenu from the raw mode and returns its localized name.
        // loadRecipes compares this name with cook_mode, so the extra must carry the display name,
        // not the raw mode value.
        return new CookMenu(recipe.getMode(), recipe.getMode(), 0).getModeName(this);
    }

    private void loadRecipes(String cookMode) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", Fryer.getInstance().getmDevId());
        params.put("lang", Fryer.getInstance().getLanguage(this));
        TuyaHomeSdk.getRequestInstance().requestWithApiName(Fryer.API_RECIPE_LIST, "1.0", params, new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Writing the SDK's result object to a JSON string and parsing it back turns it
                // into RecipeDetailBean objects.
                List<RecipeDetailBean> all = JSON.parseArray(JSON.toJSONString(data), RecipeDetailBean.class);
                for (RecipeDetailBean recipe : all) {
                    // A missing or empty cook_mode keeps every recipe.
                    if (TextUtils.isEmpty(cookMode) || modeName(recipe).equals(cookMode)) {
                        recipes.add(recipe);
                    }
                }
                // When nothing matches the mode, the whole list is shown instead. For example, a
                // cook_mode that no recipe's name equals yields all recipes.
                if (recipes.isEmpty()) {
                    recipes.addAll(all);
                }
                // Names are added in recipes order, so adapter position i is recipes index i.
                for (RecipeDetailBean recipe : recipes) {
                    adapter.add(recipe.getName());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(FryerRecipeActivity.this, msg);
            }
        });
    }
}
