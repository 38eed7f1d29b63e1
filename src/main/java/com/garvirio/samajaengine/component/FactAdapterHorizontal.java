/*
 * Feeds a view pager with one ItemFactFragment per entry in the shared ItemsHolder, building each
 * page from the item at the requested position. getItemPosition always returns POSITION_NONE, so
 * every data-change notice rebuilds all pages and they follow reorders or new contents of the
 * holder. saveState returns null, so no page state is kept by the adapter.
 */
package com.garvirio.samajaengine.component;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garvirio.samajaengine.ui.ItemFactFragment;

public class FactAdapterHorizontal extends FragmentStatePagerAdapter {

    private final ItemsHolder itemsHolder;

    public FactAdapterHorizontal(FragmentManager fm, ItemsHolder itemsHolder) {
        super(fm);
        this.itemsHolder = itemsHolder;
    }

    @Override
    public Fragment getItem(final int position) {
        return ItemFactFragment.newInstance(itemsHolder.get(position));
    }

    @Override
    public int getCount() {
        return itemsHolder != null ? itemsHolder.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
