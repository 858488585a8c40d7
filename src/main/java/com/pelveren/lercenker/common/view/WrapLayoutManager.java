package com.pelveren.lercenker.common.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;

/**
 * A LinearLayoutManager for lists whose rows are changed from download callbacks. When such a list
 * and its adapter disagree for a moment (a row removed and only a range-change reported), the
 * layout pass is skipped with a log line instead of crashing; the next notify lays the list out
 * again.
 */
public class WrapLayoutManager extends LinearLayoutManager {

    public WrapLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout pass still
        // propagates. A skipped pass leaves the children where they were until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.t("Lercenker").e("WrapLayoutManager layout skipped: " + e);
        }
    }
}
