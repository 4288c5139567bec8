/*
 * Holds one LiveData per fryer value and per UI request, shared between an activity and its
 * fragments. Device values come in through the post methods as LiveDataMsgEvent, and observers
 * read them through the getters. Every post uses postValue, so callers may be on any thread;
 * observers receive values on the main thread, and only the latest one when posts come faster than
 * delivery. The cook menu is built once from MODES and cached, and cookMode looks modes up in that
 * cache, so queryCookMenu(true) also changes which CookMenu instances later mode events carry.
 */
package com.smart.fryer.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.fryer.bean.CookMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The fryer's state shared by FryerActivity and its fragments: the device's values as events
 * (value = the data point), the requests to open a picker, and the cook menu.
 */
public class ShareViewModel extends ViewModel {
    /** The cook modes (data point 3) in menu order; the first, "default", is not in the grid. */
    private static final String[] MODES = {"default", "frech", "Chicken", "beef", "seafood", "vagetable",
            "dessert", "Toast", "defrost", "dehydrate", "Preheat", "reheat"};

    /**
     * The only event stream with no post method here: callers write it through the MutableLiveData
     * that its getter returns.
     */
    private final MutableLiveData<LiveDataMsgEvent> currentWorkStatus = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> cookMode = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> cookTime = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> cookTemperature = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> remainTime = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> cookedTime = new MutableLiveData<>();
    private final MutableLiveData<LiveDataMsgEvent> pauseContinue = new MutableLiveData<>();
    /**
     * These fields and currentPage have no post methods. Their getters hand out the
     * MutableLiveData itself, so callers set the values directly and observers react to them.
     */
    private final MutableLiveData<Integer> oneStepRecipe = new MutableLiveData<>();
    private final MutableLiveData<String> recipeName = new MutableLiveData<>();
    private final MutableLiveData<Boolean> setCookTime = new MutableLiveData<>();
    private final MutableLiveData<Boolean> setCookTemperature = new MutableLiveData<>();
    private final MutableLiveData<Boolean> setSchedule = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentPage = new MutableLiveData<>();
    private final MutableLiveData<List<CookMenu>> cookMenuMutableLiveData = new MutableLiveData<>();
    /**
     * Cache of the built menu: null until the first menus() call, and null again after
     * queryCookMenu(true).
     */
    private List<CookMenu> cookMenus;

    /**
     * Posts the cook menu; refresh builds it again, otherwise the one already built is posted.
     */
    public void queryCookMenu(boolean refresh, Context context) {
        // Dropping the cache makes menus() build new CookMenu objects, so observers receive a new
        // list instance.
        if (refresh) {
            cookMenus = null;
        }
        cookMenuMutableLiveData.postValue(menus());
    }

    /**
     * Builds one entry per mode on first use, each with its index in MODES as the third argument:
     * "default" gets 0 and "reheat" gets 11.
     */
    private List<CookMenu> menus() {
        if (cookMenus == null) {
            List<CookMenu> list = new ArrayList<>();
            for (int i = 0; i < MODES.length; i++) {
                list.add(new CookMenu(MODES[i], MODES[i], i));
            }
            cookMenus = list;
        }
        return cookMenus;
    }

    /**
     * The device's mode (data point 3) as an event whose extra is its menu entry; a mode outside
     * the menu (e.g. "recipe") gets an entry of its own.
     */
    public void cookMode(String attribute) {
        // The whole list is scanned without stopping, so with duplicate attributes the last match
        // would win. A null attribute matches nothing and is posted with a null menu.
        CookMenu menu = null;
        for (CookMenu m : menus()) {
            if (m.getAttribute().equals(attribute)) {
                menu = m;
            }
        }
        if (menu == null && attribute != null) {
            // An unknown mode such as "recipe" gets a fresh entry with -1 in place of a menu
            // index, built anew on every report.
            menu = new CookMenu(attribute, attribute, -1);
        }
        // The event's value is "3", the data point; the mode string and its menu entry follow as
        // the event's other fields.
        cookMode.postValue(new LiveDataMsgEvent("3", attribute, menu));
    }

    public void postCookTemperature(LiveDataMsgEvent event) {
        cookTemperature.postValue(event);
    }

    public void postCookTime(LiveDataMsgEvent event) {
        cookTime.postValue(event);
    }

    public void postCookedTime(LiveDataMsgEvent event) {
        cookedTime.postValue(event);
    }

    public void postPauseStop(LiveDataMsgEvent event) {
        pauseContinue.postValue(event);
    }

    public void postScheduleRemainTime(LiveDataMsgEvent event) {
        remainTime.postValue(event);
    }

    public MutableLiveData<LiveDataMsgEvent> getCurrentWorkStatus() {
        return currentWorkStatus;
    }

    public LiveData<LiveDataMsgEvent> getCookMode() {
        return cookMode;
    }

    public LiveData<LiveDataMsgEvent> getCookTime() {
        return cookTime;
    }

    public LiveData<LiveDataMsgEvent> getCookTemperature() {
        return cookTemperature;
    }

    public LiveData<LiveDataMsgEvent> getRemainTime() {
        return remainTime;
    }

    public LiveData<LiveDataMsgEvent> getCookedTime() {
        return cookedTime;
    }

    public LiveData<LiveDataMsgEvent> getPauseContinue() {
        return pauseContinue;
    }

    public MutableLiveData<Integer> getOneStepRecipe() {
        return oneStepRecipe;
    }

    public MutableLiveData<String> getRecipeName() {
        return recipeName;
    }

    public MutableLiveData<Boolean> getSetCookTime() {
        return setCookTime;
    }

    public MutableLiveData<Boolean> getSetCookTemperature() {
        return setCookTemperature;
    }

    public MutableLiveData<Boolean> getSetSchedule() {
        return setSchedule;
    }

    public MutableLiveData<Integer> getCurrentPage() {
        return currentPage;
    }

    public LiveData<List<CookMenu>> getCookMenuMutableLiveData() {
        return cookMenuMutableLiveData;
    }
}
