/*
 * Shows a copy of the given maps: the constructor and updateData copy the elements into the
 * adapter's own list, so later changes to the caller's list do not show until updateData is
 * called. Each row is named from its position, shows the save time and draws the map's points. A
 * tap goes to the listener, if one is set.
 */
package com.smart.app.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.smart.app.device.listener.MapListClickListener;
import com.smart.common.lasermap.CloudMap;
import com.smart.common.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved maps of a laser sweeper: each row shows the map and when it was saved; a tap reports
 * the row's position and the map's id.
 */
public class SelectMapListAdapter extends RecyclerView.Adapter<SelectMapListAdapter.MapHolder> {
    private final Context context;
    /**
     * Owned by the adapter; only the constructor and updateData change its contents.
     */
    private final List<CloudMap> maps = new ArrayList<>();
    private MapListClickListener listener;

    public SelectMapListAdapter(Context context, List<CloudMap> maps) {
        this.context = context;
        this.maps.addAll(maps);
    }

    public void setOnMapItemClickListener(MapListClickListener listener) {
        this.listener = listener;
    }

    public CloudMap getMap(int position) {
        return maps.get(position);
    }

    public void updateData(List<CloudMap> list) {
        maps.clear();
        maps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapHolder(LayoutInflater.from(context).inflate(R.layout.item_select_map, parent, false));
    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        CloudMap map = maps.get(position);
        // Names come from the position, not from the map, so row 0 reads as map 1 and the names
        // shift when the list changes.
        holder.name.setText(context.getString(R.string.laser_map_name, position + 1));
        // Formatted as year-month-day and hour:minute on a 24-hour clock.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", map.getTime()));
        holder.mapView.drawMapX8(map.getMap().getPoints());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read from the holder when the tap happens, so it stays correct
                // after rows move; the id comes from the map bound here.
                listener.OnMapItemClick(holder.getAdapterPosition(), map.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    static class MapHolder extends RecyclerView.ViewHolder {
        final TextView name, time;
        final MapView mapView;

        MapHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_map_name);
            time = itemView.findViewById(R.id.tv_map_time);
            mapView = itemView.findViewById(R.id.map_view);
        }
    }
}
