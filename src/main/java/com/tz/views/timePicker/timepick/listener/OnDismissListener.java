/*
 * Callback interface that receives the item passed when a dismissal is reported.
 */
package com.tz.views.timePicker.timepick.listener;

public interface OnDismissListener {
    void onDismiss(Object item);
}
