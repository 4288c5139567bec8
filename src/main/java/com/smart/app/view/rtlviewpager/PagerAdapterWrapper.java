/*
 * Wraps another PagerAdapter and forwards only the page count, view matching, page creation and
 * page removal to it. Any other PagerAdapter method, such as getPageTitle or getItemPosition,
 * keeps the base class behaviour and not the wrapped adapter's.
 */
package com.smart.app.view.rtlviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** A PagerAdapter that hands its pages on from the adapter it wraps. */
public class PagerAdapterWrapper extends PagerAdapter {
    /**
     * The wrapped adapter is fixed in the constructor, and all four overrides call it with their
     * arguments unchanged.
     */
    private final PagerAdapter adapter;

    public PagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position, object);
    }
}
