/*
 * Runs a BLE scan for the device type chosen earlier and publishes the matches. A result is kept
 * only if its product id maps to the model stored under "bind_device_type". The growing result
 * list and a ScanModel status are both exposed as LiveData. A timer that runs alongside the scan
 * stops it after the same timeout and reports SCAN_TIMEOUT.
 */
package com.smart.fryer.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smart.app.SmartApp;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.fryer.data.model.ScanModel;
import com.smart.fryer.data.model.ScanStatus;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchingViewModel extends ViewModel {

    /**
     * In milliseconds. The same value bounds both the SDK scan and the timer, so they end
     * together.
     */
    private static final int SCAN_TIMEOUT = 60 * 1000;
    private Disposable searchTimeoutDisposable;

    private MutableLiveData<List<ScanDeviceBean>> liveDataDeviceList = new MutableLiveData<>();
    private MutableLiveData<ScanModel> scanModel = new MutableLiveData<>();

    private List<ScanDeviceBean> deviceBeanList = new ArrayList<>();

    public MutableLiveData<ScanModel> getScanModel() {
        return scanModel;
    }

    public MutableLiveData<List<ScanDeviceBean>> getLiveDataDeviceList() {
        return liveDataDeviceList;
    }

    public void startLeScan() {
        // The same list instance is reused, so observers of an earlier scan see it emptied.
        deviceBeanList.clear();
        scanModel.setValue(new ScanModel(ScanStatus.SCANNING));
        // The stored model is read once per scan, and every callback compares against that value.
        String deviceModel = SharedPreferencesUtil.getString(SmartApp.getAppContext(), "bind_device_type", "");
        TuyaHomeSdk.getBleOperator().startLeScan(SCAN_TIMEOUT, ScanType.SINGLE, new TyBleScanResponse() {
            @Override
            public void onResult(ScanDeviceBean scanDeviceBean) {
                if (scanDeviceBean == null) {
                    return;
                }
                String productId = scanDeviceBean.getProductId();
                if(TextUtils.isEmpty(productId)){
                    LogUtil.logggerD("SearchingDevice", "device pid is null");
                    return;
                }
                String model = ProductInfo.getModelByPid(productId);
                // Calling equals on the stored model copes with a product id that maps to no
                // model: the result is false and the device is ignored.
                if (!deviceModel.equals(model)) {
                    LogUtil.logggerD("SearchingDevice", "device pid is %s, and is ignored", productId);
                    return;
                }
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ReportFoundDevice");
                deviceBeanList.add(scanDeviceBean);
                // The same mutated list is set each time, so observers receive one reference whose
                // contents grow.
                liveDataDeviceList.setValue(deviceBeanList);
            }
        });

        // A rescan replaces the previous scan's timer.
        if (searchTimeoutDisposable != null) {
            searchTimeoutDisposable.dispose();
        }
        // The timer counts on an IO thread but delivers on the main thread, because setValue must
        // run there.
        searchTimeoutDisposable = Observable.timer(SCAN_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    TuyaHomeSdk.getBleOperator().stopLeScan();
                    scanModel.setValue(new ScanModel(ScanStatus.SCAN_TIMEOUT));
                });
    }

    /**
     * This stops the scan but leaves the timer running; it is disposed by a rescan or in onCleared.
     */
    public void onDestroy() {
        TuyaHomeSdk.getBleOperator().stopLeScan();
        scanModel.setValue(new ScanModel(ScanStatus.STOP_SCAN));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here stops a timer still pending from the last scan from touching the BLE
        // operator or LiveData after the view model is gone.
        if (searchTimeoutDisposable != null) {
            searchTimeoutDisposable.dispose();
        }
    }
}
