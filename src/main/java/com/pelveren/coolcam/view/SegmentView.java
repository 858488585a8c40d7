/*
 * Segmented selector built by contentView. Each string becomes an equal-width text view with a
 * left, center or right background by position, kept in views with its index as its id. A segment
 * shows as selected through its selected state and the cs2 colors, while the others use cs1. A
 * click clears every segment, selects the clicked one, and reports its index to the registered
 * listener.
 */
package com.pelveren.coolcam.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelveren.coolcam.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentView extends LinearLayoutCompat {

    private onSegmentViewClickListener segmentListener;

    /**
     * Both color lists are resolved once, when the view is constructed.
     */
    ColorStateList cs1 = getResources().getColorStateList(R.color.colorChangeMapButtonNormal);
    ColorStateList cs2 = getResources().getColorStateList(R.color.white);
    /**
     * Holds the current segments in display order, so an index here equals a segment's id.
     */
    List<AppCompatTextView> views = new ArrayList<>();

    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View view, int position);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.segmentListener = listener;
    }

    public void setSegmentText(CharSequence seText, int position) {
    }


    /**
     * Each call discards the previous segments and selection. firstSel true selects the first
     * segment, and false selects the last. For example, with three texts and firstSel false,
     * segment 2 starts selected and segments 0 and 1 do not.
     */
    public void contentView(String[] texts, int textSize, boolean firstSel) {
        this.removeAllViews();
        views.clear();
        this.setBackgroundResource(R.drawable.segment_lin_bg);
        for (int i = 0; i < texts.length; i++) {
            final AppCompatTextView text = new AppCompatTextView(this.getContext());
            // Overwritten below by the position-specific background resource and color list.
            text.setBackgroundColor(Color.argb(255, 0, 255, 0));
            text.setTextColor(Color.argb(255, 0, 255, 0));
            // Zero width with weight 1 splits the row equally among all segments.
            final LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            text.setLayoutParams(params);
            text.setText(texts[i]);
            text.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, while the text size on the next line is in dip.
            text.setPadding(5, 14, 5, 14);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // With a single string only this branch runs, so the lone segment gets the left
            // background and is selected only when firstSel is true.
            if (i == 0) {
                text.setBackgroundResource(R.drawable.segment_left);

                if (firstSel) {
                    text.setSelected(true);
                    text.setTextColor(cs2);
                } else {
                    text.setSelected(false);
                    text.setTextColor(cs1);
                }
            } else if (i == texts.length - 1) {
                text.setBackgroundResource(R.drawable.segment_right);
                if (firstSel) {
                    text.setSelected(false);
                    text.setTextColor(cs1);
                } else {
                    text.setSelected(true);
                    text.setTextColor(cs2);
                }
            } else {
                text.setBackgroundResource(R.drawable.segment_center);
                text.setTextColor(cs1);
            }
            // id 即为该段在 views 中的下标
            text.setId(i);
            views.add(text);
            addView(text);

            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (AppCompatTextView view :
                            views) {
                        view.setSelected(false);
                        view.setTextColor(cs1);
                    }
                    // Looking up by id works because the ids were assigned 0 to n-1 in the same
                    // order as the list.
                    views.get(v.getId()).setSelected(true);
                    views.get(v.getId()).setTextColor(cs2);
                    if (segmentListener != null) {
                        // Reports the clicked text view and its index. The selection has already
                        // changed by the time the listener runs.
                        segmentListener.onSegmentViewClick(text, v.getId());
                    }
                }
            });

        }

        // Requests a redraw once all segments are added.
        invalidate();
    }
}
