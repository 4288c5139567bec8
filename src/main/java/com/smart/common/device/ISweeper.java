/*
 * Common contract that the control screens program against, so one panel can drive either robot
 * family. The screen registers its listeners, sets the model, and then sends commands and reads
 * the last reported state through the same object. Commands return nothing; their answers arrive
 * later through the listeners or the event buses, so a getter returns only what the device
 * reported last.
 */
package com.smart.common.device;

import android.widget.TextView;

import com.smart.common.bean.SmartRobot;
import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.AreaEditListener;
import com.smart.common.device.listener.DataPointListener;
import com.smart.common.device.listener.MapOperateListener;

import java.util.List;

/**
 * One robot vacuum as the control screens drive it, whatever its model: the gyroscope models
 * (GyroSweeper) and the laser ones (LaserSweeper). KYSweeper holds the one in use. Results of the
 * account operations (share, rename, delete, records) come back as EventBus MsgEvents, those of
 * reset and firmware on the "live_data_msg_event" LiveEventBus, the device state through the
 * SweeperListener.
 */
public interface ISweeper {

    SmartRobot.RobotBean getRobotBean();

    void setRobotBean(SmartRobot.RobotBean bean);

    /**
     * Set the listeners before setModel, so the replies to its state request have somewhere to go.
     */
    void setDataPointListener(DataPointListener dataPointListener);

    void setSweeperListener(SweeperListener listener);

    void setCloudMapListener(AddCloudMapListener cloudMapListener);

    void setAreaEditListener(AreaEditListener areaEditListener);

    void setMapOperateListener(MapOperateListener mapOperateListener);

    /** Sets the model and with it the data point ids, then asks the device for its state. */
    void setModel(String model);

    String getModel();

    void startClean();

    void stopClean();

    /** The clean mode last reported by the device. */
    String getCleanMode();

    void setCleanMode(String mode);

    /** Level 0 (off) to 3. */
    void setSuctionLevel(int level);

    /** Level 0 (off) to 3. */
    void setWaterLevel(int level);

    void setCollectDust(String value);

    /** 0 stops, 1 forward, 2 backward, 3 left, 4 right. */
    void setMoveMode(int index);

    /**
     * id is a data point id as text, and cmd is the value in the type that point takes, such as a
     * boolean or a word.
     */
    void sendCmd(String id, Object cmd);

    /** The label of a raw work status. */
    String getWorkStatus(String workStatus);

    /** The raw work status last reported by the device. */
    String getWorkStatus();

    /** The label of the charge button for a raw work status; colours the button's text too. */
    String getChargeStatus(String workStatus, TextView wTv);

    String getCleanStatus();

    boolean isMapEmpty();

    void getTaskTimerList();

    void checkFirmWareVer(String devId);

    void startUpgrade();

    void getShareUsers(String sharedId);

    void removeUserShare(String shareId, long uid);

    void addUserShare(String account, String countryCode, List<String> devIds);

    void reSet();

    void delete(String sharedId, boolean isShared);

    void reName(String name);

    void getSweepRecord();

    void getSweepRecordDetail(String id);

    void delSweepRecord(List<String> ids);

    String getCurrentVoice();

    void setVoiceVolume(int value);

    void setVoiceLanguage(String languageCode, String contentId, String packageVersionData);

    /**
     * KYSweeper.OnDestroy forwards to this.
     */
    void onDestroy();
}
