/*
 * Builds a row of equal-width text segments from string resources and keeps at most one of them
 * selected. contentView discards the existing children and creates one child per entry, picking a
 * start, middle or end background by its place, and stores the selection in lastSelectedIndex. A
 * click moves the selected state from the previous child to the clicked one and reports its index
 * to the listener; clicking the child that is already selected does nothing.
 */
package com.pelveren.lercenker.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelveren.lercenker.R;

//分段选择控件
public class SegmentView extends LinearLayoutCompat {

    private ColorStateList primary = getResources().getColorStateList(R.color.colorSegmentViewPrimary);
    private ColorStateList accent = getResources().getColorStateList(R.color.colorSegmentViewAccent);
    /**
     * -1 means no segment is selected.
     */
    private int lastSelectedIndex = -1;

    private OnSegmentViewClickListener clickListener;

    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener l) {
        this.clickListener = l;
    }

    public void setSegmentText(CharSequence text, int index) {
    }

    @SuppressLint("ResourceType")
    public void contentView(int[] text, int textSize, int lastSelectedIndex) {
        removeAllViews();

        setBackgroundResource(R.drawable.shape_segmentview_bg);

        // Indexes outside the array become -1; e.g. with three texts, an index of 3 or -2 leaves
        // nothing selected.
        this.lastSelectedIndex = lastSelectedIndex < 0 || lastSelectedIndex > text.length - 1
                ? -1 : lastSelectedIndex;

        for (int i = 0; i < text.length; i++) {
            final AppCompatTextView tv = new AppCompatTextView(getContext());
            tv.setTextColor(getResources().getColorStateList(R.drawable.selector_segmentview_child_textcolor));
            // Zero width with weight 1 splits the row evenly among all children.
            tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tv.setText(text[i]);
            tv.setGravity(Gravity.CENTER);
            int padding = 5;
            // Padding is in pixels: 5 at the sides and 14 above and below.
            tv.setPadding(padding, padding + 9, padding, padding + 9);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (i == lastSelectedIndex) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
            // A single segment gets the start background, since the first test wins.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.selector_segmentview_child_start);
            } else if (i == text.length - 1) {
                tv.setBackgroundResource(R.drawable.selector_segmentview_child_end);
            } else {
                tv.setBackgroundResource(R.drawable.selector_segmentview_child_normal);
            }
            // The id equals the child index, and it is the position reported to the listener.
            tv.setId(i);
            addView(tv);
            tv.setOnClickListener(v -> {
                // Children were added in array order after removeAllViews, so the child index
                // matches the array index.
                int index = indexOfChild(v);
                // Clicking the already-selected segment fires no callback.
                if (this.lastSelectedIndex == index) return;
                if (this.lastSelectedIndex != -1) {
                    getChildAt(this.lastSelectedIndex).setSelected(false);
                }
                this.lastSelectedIndex = index;
                v.setSelected(true);
                if (clickListener != null) clickListener.onClick(tv, v.getId());
            });
        }
        invalidate();
    }

    public interface OnSegmentViewClickListener {
        void onClick(View v, int position);
    }
}
