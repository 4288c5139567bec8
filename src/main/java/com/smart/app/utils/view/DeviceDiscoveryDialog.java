/*
 * Bottom sheet listing scanned devices, one inflated row each, with a connect button that reports
 * to a listener. Devices are kept in a list and drawn when the view exists: addItem stores them
 * and adds rows, and initView draws what arrived earlier. onDismissWithPause marks the close
 * before dismissing, and onDismiss passes that mark on.
 */
package com.smart.app.utils.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found nearby over Bluetooth that are not paired yet, each with "Connect". The listener
 * hears of a connect tap and of the dialog closing (and whether it closed because the screen
 * went to the background).
 */
public class DeviceDiscoveryDialog extends BaseBottomDialogFragment {
    /**
     * Set either by the constructor or, failing that, from the hosting context in onAttach.
     */
    private DialogListener listener;
    private final List<ScanDeviceBean> devices = new ArrayList<>();
    private LinearLayout deviceList;
    /**
     * Set only by onDismissWithPause and never reset, so every later close of this instance also
     * reports true.
     */
    private boolean isPause;

    public DeviceDiscoveryDialog() {
    }

    public DeviceDiscoveryDialog(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to the constructor wins. The no-arg constructor, which the system uses
        // when it re-creates the fragment, relies on the host implementing DialogListener.
        if (listener == null && context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_device_discovery;
    }

    @Override
    protected void initView(View contentView) {
        deviceList = contentView.findViewById(R.id.ll_found_devices);
        contentView.findViewById(R.id.iv_discovery_close).setOnClickListener(v -> dismiss());
        // Devices added before the view existed are drawn now, in the order they came.
        for (ScanDeviceBean bean : devices) {
            showItem(bean);
        }
    }

    /** Adds a found device; one already listed (same uuid) is not added again. */
    public void addItem(ScanDeviceBean bean) {
        for (ScanDeviceBean d : devices) {
            // Devices are matched by uuid, so a device seen again in a later scan is not listed
            // twice.
            if (d.getUuid().equals(bean.getUuid())) {
                return;
            }
        }
        devices.add(bean);
        // Before initView there is no list view yet, so the device is only stored.
        if (deviceList != null) {
            showItem(bean);
        }
    }

    private void showItem(ScanDeviceBean bean) {
        View item = LayoutInflater.from(deviceList.getContext()).inflate(R.layout.item_found_device, deviceList, false);
        ((TextView) item.findViewById(R.id.tv_found_name)).setText(ProductInfo.getModelByPid(bean.getProductId()));
        item.findViewById(R.id.btn_found_connect).setOnClickListener(v -> {
            // The dialog is closed before the listener hears of the tap. That close is also
            // reported through onDismiss.
            dismiss();
            if (listener != null) {
                listener.clickConnect(bean);
            }
        });
        deviceList.addView(item);
    }

    /** Closes the dialog because the screen goes to the background. */
    public void onDismissWithPause() {
        isPause = true;
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Tells the listener whether the close came from onDismissWithPause or from a user
            // action.
            listener.onDismiss(isPause);
        }
    }

    public interface DialogListener {
        void clickConnect(ScanDeviceBean deviceBean);

        void onDismiss(boolean isPause);
    }
}
