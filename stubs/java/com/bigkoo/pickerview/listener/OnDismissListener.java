/*
 * Stand-in for PickerView's OnDismissListener (com.bigkoo.pickerview, not served): told when a
 * picker closes, with the picker itself.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
