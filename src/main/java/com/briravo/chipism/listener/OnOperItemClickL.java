/*
 * Item-click callback taking the same four arguments as AdapterView.OnItemClickListener's
 * onItemClick.
 */
package com.briravo.chipism.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
