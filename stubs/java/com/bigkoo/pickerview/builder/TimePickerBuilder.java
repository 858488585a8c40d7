/*
 * Stand-in for PickerView's TimePickerBuilder (com.bigkoo.pickerview, not served): collects the
 * settings of a TimePickerView and builds it.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean dialog;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private String title = "";
    private String cancelText;
    private String submitText;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * true: shown in the middle of the screen; false (the default): at the bottom.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        this.dialog = isDialog;
        return this;
    }

    /**
     * Accepted for the callers' sake: the columns here are lists that reach every value by
     * scrolling, so there is no wheel end to wrap around.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        this.title = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    /**
     * The fields shown, in the order year, month, day, hours, minutes, seconds; the default shows
     * the date.
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * The earliest and latest time that can be chosen; either may be null.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.rangeStart = startDate;
        this.rangeEnd = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, dialog, listener, type, rangeStart, rangeEnd, title, cancelText, submitText);
    }
}
