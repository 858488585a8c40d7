/*
 * Stand-in for PickerView's OptionsPickerView (com.bigkoo.pickerview, not served). Shows the
 * options as a one-choice list: tapping a row chooses it, and returnData reports the chosen index.
 * Without a custom layout it has its own cancel/title/submit row, and submit reports and closes;
 * with one, the custom layout sits above the list and its own buttons call returnData/dismiss.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int itemVisibleCount;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private final List<T> options = new ArrayList<>();
    private TextView titleView;
    private int selected = 0;

    public OptionsPickerView(Context context, boolean dialogMode, OnOptionsSelectListener listener,
                             int layoutRes, CustomListener customListener, int itemVisibleCount) {
        super(context, dialogMode);
        this.listener = listener;
        this.itemVisibleCount = itemVisibleCount;
        LinearLayout container = getContentContainer();
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, container, false);
            container.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            titleView = addTitleBar(null, "", null, () -> {
                returnData();
                dismiss();
            });
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // Only a tap chooses a row here: scrolling the list changes nothing, unlike PickerView's
        // wheels, where the row scrolled to the middle is the choice.
        listView.setOnItemClickListener((parent, view, position, id) -> selected = position);
        container.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48) * itemVisibleCount));
    }

    /**
     * The options, shown by their text; the chosen row stays where it was when it still exists.
     */
    public void setPicker(List<T> optionsItems) {
        options.clear();
        adapter.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
            for (T item : optionsItems) {
                adapter.add(String.valueOf(item));
            }
        }
        setSelectOptions(Math.min(selected, Math.max(0, options.size() - 1)));
    }

    /**
     * Chooses the row at this index and scrolls it into the middle of the list.
     */
    public void setSelectOptions(int option) {
        selected = option;
        if (option >= 0 && option < options.size()) {
            listView.setItemChecked(option, true);
            listView.setSelection(Math.max(0, option - itemVisibleCount / 2));
        }
    }

    /**
     * Reports the chosen index to the listener; nothing when there are no options.
     */
    public void returnData() {
        if (listener != null && selected >= 0 && selected < options.size()) {
            listener.onOptionsSelect(selected, 0, 0, listView);
        }
    }

    /**
     * Title of the picker's own title row; a custom layout shows its own title instead.
     */
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
}
