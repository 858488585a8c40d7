/*
 * Stand-in for PickerView's TimePickerView (com.bigkoo.pickerview, not served). Each field the
 * type shows (year, month, day, hours, minutes, seconds) is a column list of its values; tapping a
 * row chooses that value. Submit reports the date set by setDate with the shown fields replaced by
 * the chosen values, kept inside the range, and closes the picker.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"year", "month", "day", "hour", "min", "sec"};
    private static final int VISIBLE_ROWS = 5;

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar rangeStart;
    private final Calendar rangeEnd;
    private final Calendar date;
    private final ListView[] columns = new ListView[FIELDS.length];
    /**
     * The value shown in row 0 of each column.
     */
    private final int[] firstValues = new int[FIELDS.length];

    public TimePickerView(Context context, boolean dialogMode, OnTimeSelectListener listener, boolean[] type,
                          Calendar rangeStart, Calendar rangeEnd, String title, String cancelText, String submitText) {
        super(context, dialogMode);
        this.listener = listener;
        this.type = type;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        addTitleBar(cancelText, title, submitText, () -> {
            returnData();
            dismiss();
        });
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                row.addView(createColumn(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        getContentContainer().addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        date = Calendar.getInstance();
        if (rangeStart != null) {
            date.setTimeInMillis(rangeStart.getTimeInMillis());
        }
        showDate();
    }

    private LinearLayout createColumn(int index) {
        int min;
        int max;
        // Every year here lists all twelve months, and every month lists days 1 to 31. The range
        // and the month's length are applied only on submit. PickerView's columns instead narrow
        // to the range and to the chosen month's days as the choice changes.
        switch (FIELDS[index]) {
            case Calendar.YEAR:
                min = rangeStart != null ? rangeStart.get(Calendar.YEAR) : 1900;
                max = rangeEnd != null ? rangeEnd.get(Calendar.YEAR) : 2100;
                break;
            case Calendar.MONTH:
                min = 1;
                max = 12;
                break;
            case Calendar.DAY_OF_MONTH:
                min = 1;
                max = 31;
                break;
            case Calendar.HOUR_OF_DAY:
                min = 0;
                max = 23;
                break;
            default:
                min = 0;
                max = 59;
                break;
        }
        firstValues[index] = min;
        List<String> values = new ArrayList<>();
        for (int value = min; value <= max; value++) {
            values.add(FIELDS[index] == Calendar.YEAR ? String.valueOf(value) : String.format(Locale.ENGLISH, "%02d", value));
        }
        TextView label = new TextView(context);
        label.setText(LABELS[index]);
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, values));
        columns[index] = listView;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48) * VISIBLE_ROWS));
        return column;
    }

    /**
     * The date the columns start on, moved into the range when it lies outside.
     */
    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        clamp(date);
        showDate();
    }

    /**
     * Reports the chosen date and time to the listener.
     */
    public void returnData() {
        Calendar chosen = (Calendar) date.clone();
        // The day goes last, once year and month are known, and is cut to that month's length.
        int day = chosen.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            ListView column = columns[i];
            if (column == null || column.getCheckedItemPosition() == ListView.INVALID_POSITION) continue;
            int value = firstValues[i] + column.getCheckedItemPosition();
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                chosen.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
            }
        }
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(chosen);
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), getContentContainer());
        }
    }

    private void clamp(Calendar calendar) {
        if (rangeStart != null && calendar.before(rangeStart)) {
            calendar.setTimeInMillis(rangeStart.getTimeInMillis());
        } else if (rangeEnd != null && calendar.after(rangeEnd)) {
            calendar.setTimeInMillis(rangeEnd.getTimeInMillis());
        }
    }

    /**
     * Checks, in every column, the row of the current date's value.
     */
    private void showDate() {
        for (int i = 0; i < FIELDS.length; i++) {
            ListView column = columns[i];
            if (column == null) continue;
            int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            int position = Math.max(0, Math.min(value - firstValues[i], column.getCount() - 1));
            column.setItemChecked(position, true);
            column.setSelection(Math.max(0, position - VISIBLE_ROWS / 2));
        }
    }
}
