/*
 * Binds a list of Wi-Fi scan results to rows that show each SSID, and reports a tap to the
 * listener with that row's result. The list is held by reference, so the caller changes it and
 * then notifies the adapter to refresh.
 */
package com.smart.config.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;

import java.util.List;

/** The device hotspots found nearby; tapping one asks to join it. */
public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.Holder> {
    private final Context context;
    private final List<ScanResult> list;
    private final OnConnectClickListener listener;

    public WifiAdapter(Context context, List<ScanResult> list, OnConnectClickListener listener) {
        this.context = context;
        // Not copied: the caller's later changes show once it calls a notify method.
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wifi_ap, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScanResult result = list.get(position);
        holder.ssid.setText(result.SSID);
        // Set on every bind, so a recycled row always reports the result it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onConnect(result));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnConnectClickListener {
        void onConnect(ScanResult result);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView ssid;

        Holder(View view) {
            super(view);
            ssid = view.findViewById(R.id.tv_ap_ssid);
        }
    }
}
