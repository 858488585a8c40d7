/*
 * Stand-in for PickerView's OnOptionsSelectListener (com.bigkoo.pickerview, not served): receives
 * the index of the chosen option; this stand-in has one list, so options2 and options3 are 0.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
