/*
 * Shows a copy of Bluetooth scan results. Each row looks up its product by the scanned product id
 * to get the model name and image. A click reports only the position, and the caller maps it back
 * to the scan result with getDevice.
 */
package com.smart.fryer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.smart.app.utils.UiUtils;
import com.smart.common.bean.SmartRobot;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.ArrayList;
import java.util.List;

/** The devices a Bluetooth search found, one row each with the product's image and model. */
public class SearchingAdapter extends RecyclerView.Adapter<SearchingAdapter.Holder> {
    private final onItemClickListener listener;
    private final Context context;
    /**
     * The adapter's own list: setNewData copies into it, so later changes to the caller's list
     * have no effect here.
     */
    private final List<ScanDeviceBean> devices = new ArrayList<>();

    public SearchingAdapter(onItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Replaces the contents and rebinds every row.
     */
    public void setNewData(List<ScanDeviceBean> list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside the list, such as a negative one.
     */
    public ScanDeviceBean getDevice(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_searching_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each bind looks up the product by its id. The model name comes from the mode field, and
        // the image from the product's homeImage through UiUtils.getMipmap.
        SmartRobot.RobotBean bean = ProductInfo.getRobotBean(devices.get(position).getProductId());
        holder.name.setText(bean.getMode());
        holder.image.setImageResource(UiUtils.getMipmap(bean.getHomeImage()));
        // The position is read when the click happens, so it reflects any change since binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        final TextView name;
        final ImageView image;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_device_name);
            image = view.findViewById(R.id.iv_device_image);
        }
    }
}
