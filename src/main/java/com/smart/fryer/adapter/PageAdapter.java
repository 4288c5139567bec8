/*
 * Feeds prebuilt RecipeFragment instances to a ViewPager2 by position. The page count is the size
 * of the list passed in.
 */
package com.smart.fryer.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.smart.fryer.fragment.RecipeFragment;

import java.util.List;

/** The pages of the cook menu, one RecipeFragment each. */
public class PageAdapter extends FragmentStateAdapter {
    private final List<RecipeFragment> fragments;

    public PageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<RecipeFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position indexes the given list, so the page order is the list order.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
