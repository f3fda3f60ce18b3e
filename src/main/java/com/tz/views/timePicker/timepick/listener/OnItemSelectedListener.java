/*
 * Callback interface that receives the position of a newly selected item.
 */
package com.tz.views.timePicker.timepick.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
