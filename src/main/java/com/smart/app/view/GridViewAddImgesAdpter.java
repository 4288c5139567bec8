/*
 * Backs a photo grid with the caller's own list, which it edits in place when a photo is deleted.
 * getCount adds one extra position for the add cell while the list is below maxImages. getView
 * draws either a decoded photo file with its delete mark or the add icon. A delete redraws the
 * grid and hands the changed list to the remove callback, and every tap hands the position and the
 * list to the click callback.
 */
package com.smart.app.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.app.R;

import java.util.List;
import java.util.Map;

/**
 * The feedback's photos (each a map with its file under "path") and, while fewer than the maximum,
 * a last "add" cell. Tapping a cell reports its index (the add cell's index is the photo count);
 * a photo's delete mark removes it.
 */
public class GridViewAddImgesAdpter extends BaseAdapter {
    private final List<Map<String, Object>> datas;
    private final Context context;
    private int maxImages = 4;
    private RemovePictureCallback removePictureCallback;
    private ImageOnClickCallback imageOnclickCallback;

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public void setRemovePictureCallback(RemovePictureCallback removePictureCallback) {
        this.removePictureCallback = removePictureCallback;
    }

    public void setImageOnclickCallback(ImageOnClickCallback imageOnclickCallback) {
        this.imageOnclickCallback = imageOnclickCallback;
    }

    @Override
    public int getCount() {
        // With the default of four, 3 photos give 4 cells, the last being the add cell, and 4
        // photos give 4 cells with no add cell.
        return datas.size() < maxImages ? datas.size() + 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so its position returns null.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each binding sets the image, the delete mark's visibility and the tap listener, because
        // a recycled view may last have shown the other kind of cell.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        ImageView image = v.findViewById(R.id.iv_image);
        View delete = v.findViewById(R.id.iv_delete);
        if (position < datas.size()) {
            image.setImageBitmap(BitmapFactory.decodeFile((String) datas.get(position).get("path")));
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(view -> {
                // Later photos shift down by one, and notifyDataSetChanged rebinds every cell, so
                // each delete mark then captures its new position.
                datas.remove(position);
                notifyDataSetChanged();
                if (removePictureCallback != null) {
                    removePictureCallback.removeUpdateData(datas);
                }
            });
        } else {
            image.setImageResource(R.mipmap.feedback_add_image);
            delete.setVisibility(View.GONE);
        }
        image.setOnClickListener(view -> {
            if (imageOnclickCallback != null) {
                imageOnclickCallback.onclickCallback(position, datas);
            }
        });
        return v;
    }

    public interface RemovePictureCallback {
        void removeUpdateData(List<Map<String, Object>> imageItem);
    }

    public interface ImageOnClickCallback {
        void onclickCallback(int itemNum, List<Map<String, Object>> mSmallImageItem);
    }
}
