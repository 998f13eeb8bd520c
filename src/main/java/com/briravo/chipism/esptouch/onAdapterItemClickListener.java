/*
 * Callback that reports the position of a clicked adapter item.
 */
package com.briravo.chipism.esptouch;

public interface onAdapterItemClickListener {

    void AdapterItemClickListener(int position);
}
