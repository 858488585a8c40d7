/*
 * A vertical container whose first child is a header row built in the constructor; clicking the
 * header switches between showing all children and showing only the header. The header's text,
 * size, colour, icon, padding, margins and the two indicator images come from MenuExpandLayout XML
 * attributes. onClick flips isExpand and requests a layout. onMeasure then sums the heights of the
 * visible children shown in that state, and onLayout stacks them from the top and switches the
 * indicator image to match.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.UnitConverter;

public class MenuExpandLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Starts expanded, so the expanded indicator is the one shown first.
     */
    private boolean isExpand = true;

    private String mTitleText;
    private float mTitleTextSize;
    private int mTitleTextColor;
    private float mTitleMarginLeft;

    private float mIndicatorMarginRight;

    private Drawable mTitleDrawable;
    private float mTitleDrawablePadding;

    private Drawable mIndicatorDrawable;
    private Drawable mIndicatorDrawableExpand;

    private View mTitleView;
    private TextView mTitleTv;
    private ImageView mIndicatorIv;

    public MenuExpandLayout(Context context) {
        super(context);
    }

    public MenuExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching so it can be added as this layout's first child further down.
        mTitleView = LayoutInflater.from(context).inflate(R.layout.view_menu_expand_layout, this, false);
        mTitleTv = mTitleView.findViewById(R.id.menu_expand_layout_title);
        mIndicatorIv = mTitleView.findViewById(R.id.menu_expand_layout_indicator);
        // Attribute values are read by raw index 0-8 rather than by named styleable constants.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuExpandLayout);
        mTitleText = ta.getString(3);
        // The dimension comes back in px, with a default of 16sp converted to px, and is turned
        // back into sp because TextView.setTextSize(float) takes sp.
        mTitleTextSize = UnitConverter.px2sp(context, ta.getDimension(5,
                UnitConverter.sp2px(context, 16)));
        // The default colour is opaque white.
        mTitleTextColor = ta.getColor(4, 0xff_ff_ff_ff);
        mTitleMarginLeft = ta.getDimension(2,
                UnitConverter.dp2px(context, 5));
        mTitleDrawable = ta.getDrawable(0);
        mTitleDrawablePadding = ta.getDimension(1,
                UnitConverter.dp2px(context, 5));
        mIndicatorDrawable = ta.getDrawable(6);
        mIndicatorDrawableExpand = ta.getDrawable(7);
        mIndicatorMarginRight = ta.getDimension(8,
                UnitConverter.dp2px(context, 5));
        if (mTitleText != null) {
            mTitleTv.setText(mTitleText);
        }
        if (mTitleTextSize >= 0) {
            mTitleTv.setTextSize(mTitleTextSize);
        }
        mTitleTv.setTextColor(mTitleTextColor);
        if (mTitleMarginLeft >= 0) {
            // This cast, and the one for the indicator below, requires the title and indicator
            // views to sit inside a RelativeLayout in the header layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTv.getLayoutParams();
            params.leftMargin = (int) mTitleMarginLeft;
            mTitleTv.setLayoutParams(params);
        }
        if (mTitleDrawable != null) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(mTitleDrawable, null, null, null);
        }
        if (mTitleDrawablePadding >= 0) {
            mTitleTv.setCompoundDrawablePadding((int) mTitleDrawablePadding);
        }
        // Chooses the indicator for the initial state; onLayout makes the same choice again after
        // each toggle.
        if (mIndicatorDrawable != null && !isExpand) {
            mIndicatorIv.setImageDrawable(mIndicatorDrawable);
        } else if (mIndicatorDrawableExpand != null && isExpand) {
            mIndicatorIv.setImageDrawable(mIndicatorDrawableExpand);
        }
        if (mIndicatorMarginRight >= 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicatorIv.getLayoutParams();
            params.rightMargin = (int) mIndicatorMarginRight;
            mIndicatorIv.setLayoutParams(params);
        }
        ta.recycle();

        // addView
        mTitleView.setClickable(true);
        mTitleView.setFocusable(true);

        // Added during construction, before any children declared in XML are attached, so the
        // header is child 0, the only child that onMeasure and onLayout keep when collapsed.
        addView(mTitleView);

        // set listener
        mTitleView.setOnClickListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The height is the sum of the visible children shown in the current state, and the width
        // is taken straight from the spec size. A 48 px header with children of 100 and 60 px
        // gives 208 expanded and 48 collapsed.
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (isExpand || i == 0) {
                if (childView.getVisibility() == View.VISIBLE) {
                    measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                    totalHeight += childView.getMeasuredHeight();
                }
            }
        }

        setMeasuredDimension(widthSize, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, t, b);

        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Children are stacked from the top at x = 0 with their measured widths; when
            // collapsed only the header is laid out.
            if (isExpand || i == 0) {
                int right = childView.getMeasuredWidth();
                int bottom = top + childView.getMeasuredHeight();
                // The indicator image is refreshed here so that after a toggle it matches once the
                // requested layout runs.
                if (i == 0) {
                    if (isExpand) {
                        if (mIndicatorDrawableExpand != null) {
                            mIndicatorIv.setImageDrawable(mIndicatorDrawableExpand);
                        }
                    } else {
                        if (mIndicatorDrawable != null) {
                            mIndicatorIv.setImageDrawable(mIndicatorDrawable);
                        }
                    }
                }
                // Children that are not VISIBLE are not laid out and take no vertical space.
                if (childView.getVisibility() == View.VISIBLE) {
                    childView.layout(0, top, right, bottom);
                    top += childView.getMeasuredHeight();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isExpand) {
            isExpand = false;
        } else {
            isExpand = true;
        }
        // Triggers a new measure and layout with the toggled state, so the container's height
        // changes to match.
        requestLayout();
    }
}
