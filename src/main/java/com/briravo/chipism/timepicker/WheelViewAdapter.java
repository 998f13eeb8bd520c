/*
 * Feeds a WheelView with item views by index, an optional view to reuse, the item count, an empty
 * placeholder view, and observer registration for data changes.
 */
package com.briravo.chipism.timepicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
