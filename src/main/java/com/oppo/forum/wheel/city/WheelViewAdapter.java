package com.oppo.forum.wheel.city;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a view for item by its index
     *
     * @param index       the item index
     * @param cachedView  the old view for reusing if possible
     * @param parent      the parent that this view will eventually be
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets a view for additional item (can be empty view) either before first
     * item or after last item
     *
     * @param cachedView the old view for reusing if possible
     * @param parent     the parent that this view will eventually be
     * @return the empty item View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
