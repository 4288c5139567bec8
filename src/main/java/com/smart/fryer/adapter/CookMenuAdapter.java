/*
 * Binds one menu page's cook modes, marking the row whose attribute equals the stored selection.
 * setSelectCookMenu stores an attribute and rebinds every row. isContainsCookMenu lets a caller
 * check whether a mode belongs to this page before selecting it.
 */
package com.smart.fryer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.smart.fryer.R;
import com.smart.fryer.bean.CookMenu;

import java.util.List;

/** The cook modes of one menu page; the device's current mode is shown selected. */
public class CookMenuAdapter extends BaseQuickAdapter<CookMenu> {
    /**
     * Null until set; no row matches it then.
     */
    private String selectAttribute;

    public CookMenuAdapter(Context context, int layoutResId, List<CookMenu> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, CookMenu item) {
        TextView name = holder.itemView.findViewById(R.id.tv_cook_menu_name);
        name.setText(item.getModeName(context));
        // Selection compares attributes, so every row with the selected attribute is highlighted.
        holder.itemView.setSelected(item.getAttribute().equals(selectAttribute));
    }

    public void updateData(List<CookMenu> menus) {
        data.clear();
        data.addAll(menus);
        // The whole list is rebound, since any item may have changed.
        notifyDataSetChanged();
    }

    /** The menu at the position, or null outside the list. */
    public CookMenu getData(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Linear scan that returns true at the first row whose attribute matches.
     */
    public boolean isContainsCookMenu(String attribute) {
        for (CookMenu menu : data) {
            if (menu.getAttribute().equals(attribute)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectCookMenu(String attribute) {
        selectAttribute = attribute;
        notifyDataSetChanged();
    }
}
