/*
 * Stand-in for PickerView's CustomListener (com.bigkoo.pickerview, not served): hands the app the
 * custom layout it asked for, once inflated, so it can bind its own views.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
