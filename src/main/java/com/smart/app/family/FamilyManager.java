/*
 * Tracks which home is current and keeps device-list listeners pointed at it, using the home SDK.
 * setCurrentHome caches and persists the chosen home, posting EventCurrentHomeChange only when the
 * home id differs. getCurrentHome restores the persisted home on first use. checkHome loads the
 * home list, picks a home and moves the status listener onto it; that listener's device callbacks
 * post "device_list_changed" on LiveEventBus.
 */
package com.smart.app.family;

import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.family.event.EventCurrentHomeChange;
import com.smart.app.utils.CollectionUtils;
import com.smart.common.liveevent.LiveEventCommon;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyManager {

    public static final String TAG = "FamilyManager";

    private HomeBean currentHomeBean;
    private FamilySpHelper mFamilySpHelper;

    private static volatile FamilyManager instance;


    private FamilyManager() {
        mFamilySpHelper = new FamilySpHelper();
    }

    public static FamilyManager getInstance() {
        if (instance == null) {
            synchronized (FamilyManager.class) {
                if (instance == null) {
                    instance = new FamilyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前家庭
     */
    public void setCurrentHome(HomeBean bean) {
        // A null home is ignored, so the cached and persisted home stay as they were.
        if (bean == null) {
            return;
        }
        // If the current id is 5 and the new bean's id is also 5, the bean and persisted copy are
        // still replaced but no event is posted. A first set from null always posts.
        boolean isChanged = false;
        if (currentHomeBean == null) {
            isChanged = true;
            LogUtil.logggerD(TAG, "setCurrentHome  currentHome is null so push current home change event");
        } else {
            long currentHomeId = currentHomeBean.getHomeId();
            long targetHomeId = bean.getHomeId();
            LogUtil.logggerD(TAG, "setCurrentHome: currentHomeId=" + currentHomeId + " targetHomeId=" + targetHomeId);
            if (currentHomeId != targetHomeId) {
                isChanged = true;
            }
        }
        // The cache is updated before posting, so a subscriber that calls getCurrentHome while
        // handling the event gets the new home.
        this.currentHomeBean = bean;
        mFamilySpHelper.putCurrentHome(bean);
        if (isChanged) {
            EventBus.getDefault().post(new EventCurrentHomeChange(currentHomeBean));
        }
    }

    /**
     * 获取当前家庭
     */
    public HomeBean getCurrentHome() {
        // On first access the home is loaded from FamilySpHelper. If nothing is stored,
        // setCurrentHome ignores the null, this returns null, and the next call tries the load
        // again.
        if (currentHomeBean == null) {
            setCurrentHome(mFamilySpHelper.getCurrentHome());
        }
        return currentHomeBean;
    }

    /**
     * 获取当前家庭homeId
     */
    public long getCurrentHomeId() {
        HomeBean homeBean = getCurrentHome();
        // -1 signals that no home is known; refreshDeviceList passes it on to the SDK unchanged.
        if (null == homeBean)
            return -1;

        return homeBean.getHomeId();
    }


    public void getHomeList(ITuyaGetHomeListCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // Picks the first home only when none is current yet, and before handing the list
                // on, so the caller's onSuccess can already read a current home.
                if (!CollectionUtils.isEmpty(homeBeans) && getCurrentHome() == null) {
                    setCurrentHome(homeBeans.get(0));
                }
                callback.onSuccess(homeBeans);
            }

            @Override
            public void onError(String errorCode, String error) {
                callback.onError(errorCode, error);
            }
        });
    }

    public void createHome(String homeName, List<String> rooms, ITuyaHomeResultCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().createHome(homeName, 0, 0, "", rooms, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                // The created home becomes current at once, which posts a change event when its id
                // differs from the previous one.
                setCurrentHome(bean);
                callback.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });

    }

    /**
     * Runs after getHomeList's own default. With no current home and homes [A, "jiyue"],
     * getHomeList first makes A current and posts an event; the loop then switches to "jiyue" and
     * posts again. The device list refresh is requested after any successful load, even an empty
     * one.
     */
    public void checkHome() {
        getHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // 优先选择名为 "jiyue" 的家庭，否则使用第一个家庭
                boolean isFound = false;
                int i = 0;
                for (; i < homeBeans.size(); i++) {
                    HomeBean homeBean = homeBeans.get(i);
                    if (homeBean.getName().equals("jiyue")) {
                        isFound = true;
                        FamilyManager.getInstance().setCurrentHome(homeBean);
                        FamilyManager.getInstance().setFamilyStatusListener();
                        break;
                    }
                }
                // Falls back to the first home only if no name matched. An empty list leaves the
                // current home and listener untouched.
                if (!isFound && !homeBeans.isEmpty()) {
                    FamilyManager.getInstance().setCurrentHome(homeBeans.get(0));
                    FamilyManager.getInstance().setFamilyStatusListener();
                }
                LiveEventCommon.refreshDeviceList();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "onError: errorCode: " + errorCode + ",errorMsg :" + errorMessage);
            }
        });
    }

    /**
     * Registers only on the currently selected home, moving the listener off the home it was on;
     * nothing happens when no home is set.
     */
    public void setFamilyStatusListener() {
        if (currentHomeBean != null) {
            // On the first call listenedHomeId is still -1, so the unregister targets id -1 before
            // the listener moves to the current home.
            TuyaHomeSdk.newHomeInstance(listenedHomeId).unRegisterHomeStatusListener(listener);
            listenedHomeId = currentHomeBean.getHomeId();
            TuyaHomeSdk
                    .newHomeInstance(currentHomeBean.getHomeId())
                    .registerHomeStatusListener(listener);
        }
    }

    /** The home the status listener is registered on, -1 for none. */
    private long listenedHomeId = -1;


    /**
     * A single shared instance, so moving it between homes leaves one home reporting to it.
     */
    ITuyaHomeStatusListener listener = new ITuyaHomeStatusListener() {
        @Override
        public void onDeviceAdded(String devId) {
            LogUtil.logggerD(TAG, "onMsgEvent: onDeviceAdded");
            // Additions post false after a 2000 ms delay, while removals post true at once. Group
            // and mesh events are ignored.
            LiveEventBus
                    .get("device_list_changed", Boolean.class)
                    .postDelay(false, 2000);
        }

        @Override
        public void onDeviceRemoved(String devId) {
            LogUtil.logggerD(TAG, "onMsgEvent: onDeviceRemoved");
            LiveEventBus
                    .get("device_list_changed", Boolean.class)
                    .post(true);
        }

        @Override
        public void onGroupAdded(long groupId) {

        }

        @Override
        public void onGroupRemoved(long groupId) {

        }

        @Override
        public void onMeshAdded(String meshId) {

        }
    };


    public void registerHomeListener() {
        ITuyaHomeChangeListener mHomeChangeListener = new ITuyaHomeChangeListener() {
            @Override
            public void onHomeInfoChanged(long homeid) {
                LogUtil.logggerD(TAG, "onHomeInfoChanged");
            }

            @Override
            public void onHomeAdded(long homeid) {
                LogUtil.logggerD(TAG, "onHomeAdded");
            }

            @Override
            public void onHomeInvite(long homeId, String launcher) {
                LogUtil.logggerD(TAG, "onHomeInvite  " + launcher);
            }

            @Override
            public void onHomeRemoved(long homeid) {
                LogUtil.logggerD(TAG, "onHomeRemoved");

            }

            @Override
            public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
                LogUtil.logggerD(TAG, "onSharedDeviceList");
                // Shared device and shared group updates both post false on the same key used for
                // added devices.
                LiveEventBus.
                        get("device_list_changed", Boolean.class).post(false);

            }

            @Override
            public void onSharedGroupList(List<GroupBean> sharedGroupList) {
                LogUtil.logggerD(TAG, "onSharedGroupList");
                LiveEventBus.
                        get("device_list_changed", Boolean.class).post(false);
            }

            @Override
            public void onServerConnectSuccess() {
                LogUtil.loggerWTF(TAG, "onServerConnectSuccess");
                refreshDeviceList();
            }
        };
        LogUtil.logggerD(TAG, "registerTuyaHomeChangeListener");
        TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(mHomeChangeListener);
    }

    private void refreshDeviceList() {
        // Uses the current home id, which is -1 when no home is known.
        TuyaHomeSdk.newHomeInstance(getInstance().getCurrentHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                LogUtil.loggerWTF(TAG, "refreshDeviceList   onSuccess: refreshDeviceList ");
                List<DeviceBean> deviceList = new ArrayList<>();
                List<DeviceBean> sharedDeviceList = bean.getSharedDeviceList();
                // Owned devices come first, then shared ones. The merged list is set on the cached
                // current home bean, not on the bean returned here.
                deviceList.addAll(bean.getDeviceList());
                deviceList.addAll(sharedDeviceList);
                FamilyManager.getInstance().getCurrentHome().setDeviceList(deviceList);
                // Posted only after the device list is updated, so receivers see the merged list.
                LiveEventBus
                        .get("device_server_connect_success", String.class)
                        .post("onServerConnectSuccess");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Failures are only logged; the cached device list stays as it was.
                LogUtil.loggerWTF(TAG, "onError--> errorCode: " + errorCode + ",errorMsg:" + errorMsg);
            }
        });
    }

}
