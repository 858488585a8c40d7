/*
 * Collapsible container whose first child is a title row inflated in the constructor, with text,
 * an optional left icon and a right indicator, all styled from XML attributes. Children declared
 * after it in XML form the body. A click on the title flips isExpand and requests a layout.
 * onMeasure and onLayout then stack only the title when collapsed, or the title and each visible
 * child top to bottom when expanded. onLayout also swaps the indicator image to match the current
 * state.
 */
package com.pelveren.coolcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.util.DensityUtil;

/**
 * 折叠布局
 */
public class MenuExpandLayout extends LinearLayout implements View.OnClickListener {

    private final String TAG = MenuExpandLayout.class.getSimpleName();

    private View mTitleView;
    private TextView mTitleTv;
    private ImageView mIndicatorIv;

    private String mTitleText;//标题文本
    private float mTitleTextSize;//标题文本大小
    private int mTitleTextColor;//标题文本颜色
    private float mTitleMarginLeft;//标题左边距 像素
    private Drawable mTitleDrawable;//标题 drawable
    private float mTitleDrawablePadding;//标题drawable与文本的间隙 像素

    private Drawable mIndicatorDrawable;//标题右边指示图标
    private Drawable mIndicatorDrawableExpand;//标题右边指示图标（展开时）
    private float mIndicatorMarginRight;//标题右边指示图标右边距

    /**
     * Starts expanded and is changed only by a click on the title.
     */
    private boolean isExpand = true;

    public MenuExpandLayout(Context context) {
        super(context);
    }

    public MenuExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false so it can be added explicitly, which makes it child 0
        // ahead of any children inflated from XML.
        mTitleView = LayoutInflater.from(context).inflate(R.layout.view_menu_expand_layout, this, false);
        mTitleTv = mTitleView.findViewById(R.id.iv_menu_expand_layout_title);
        mIndicatorIv = mTitleView.findViewById(R.id.iv_menu_expand_layout_indicator);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuExpandLayout);

        // Indices 0 to 8 are positions in the MenuExpandLayout styleable array and must match the
        // order in which its attributes are declared.
        mTitleText = typedArray.getString(3);

        // Read in pixels and converted back to sp because setTextSize(float) takes sp. The 16sp
        // default survives the round trip.
        mTitleTextSize = DensityUtil.px2sp(context, typedArray.getDimension(5, DensityUtil.sp2px(context, 16)));
        mTitleTextColor = typedArray.getColor(4, Color.WHITE);
        mTitleMarginLeft = typedArray.getDimension(2, DensityUtil.dp2px(context, 5));
        mTitleDrawable = typedArray.getDrawable(0);
        mTitleDrawablePadding = typedArray.getDimension(1, DensityUtil.dp2px(context, 5));

        mIndicatorDrawable = typedArray.getDrawable(6);
        mIndicatorDrawableExpand = typedArray.getDrawable(7);
        mIndicatorMarginRight = typedArray.getDimension(8, DensityUtil.dp2px(context, 5));

        if (mTitleText != null) {
            mTitleTv.setText(mTitleText);
        }
        if (mTitleTextSize >= 0) {
            mTitleTv.setTextSize(mTitleTextSize);
        }
        mTitleTv.setTextColor(mTitleTextColor);
        if (mTitleMarginLeft >= 0) {
            // The cast requires the title text view to sit in a RelativeLayout inside
            // view_menu_expand_layout. Any other parent throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTv.getLayoutParams();
            layoutParams.leftMargin = (int) mTitleMarginLeft;
            mTitleTv.setLayoutParams(layoutParams);
        }
        if (mTitleDrawable != null) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(mTitleDrawable, null, null, null);
        }
        if (mTitleDrawablePadding >= 0) {
            mTitleTv.setCompoundDrawablePadding((int) mTitleDrawablePadding);
        }

        // isExpand is still true at this point, so only the expanded indicator can be applied
        // during construction.
        if (mIndicatorDrawable != null && !isExpand) {
            mIndicatorIv.setImageDrawable(mIndicatorDrawable);
        } else if (mIndicatorDrawableExpand != null && isExpand) {
            mIndicatorIv.setImageDrawable(mIndicatorDrawableExpand);
        }
        if (mIndicatorMarginRight >= 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicatorIv.getLayoutParams();
            layoutParams.rightMargin = (int) mIndicatorMarginRight;
            mIndicatorIv.setLayoutParams(layoutParams);
        }


        typedArray.recycle();

        // Making the whole title row clickable and registering this class as its listener means a
        // tap anywhere on the row toggles the body.
        mTitleView.setClickable(true);
        mTitleView.setFocusable(true);
        addView(mTitleView);
        mTitleView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // The super pass measures with LinearLayout rules. The loop below remeasures and replaces
        // its result with the width spec's size and the summed child heights, ignoring the height
        // spec. For example, a 48 px title with visible children of 100 and 60 px gives 208 when
        // expanded and 48 when collapsed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        View childView;
        int measuredHeight = 0;


        for (int i = 0; i < getChildCount(); i++) {

            childView = getChildAt(i);
            // 折叠时只测量标题
            if (!isExpand && i != 0) {
                continue;
            }

            // Children that are INVISIBLE or GONE add nothing to the height, matching onLayout,
            // which also skips them.
            if (childView.getVisibility() != VISIBLE) {
                continue;
            }

            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            measuredHeight += childView.getMeasuredHeight();
        }

        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, t, b);

        View childView;
        int currentLeft;
        int currentTop;
        int currentRight;
        int currentBottom;
        // Children are repositioned from left 0 and top 0 using their measured sizes, replacing
        // the positions the super call assigned.
        currentTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);

            if (!isExpand && i != 0) {
                continue;
            }

            currentLeft = 0;
            currentRight = currentLeft + childView.getMeasuredWidth();
            currentBottom = currentTop + childView.getMeasuredHeight();

            // The indicator is refreshed on the title's turn. If the drawable for the current
            // state was not supplied, the previous image stays.
            if (i == 0) {
                if (isExpand) {
                    if (mIndicatorDrawableExpand != null) {
                        mIndicatorIv.setImageDrawable(mIndicatorDrawableExpand);
                    }
                } else if (mIndicatorDrawable != null) {
                    mIndicatorIv.setImageDrawable(mIndicatorDrawable);
                }
            }

            if (childView.getVisibility() == VISIBLE) {
                childView.layout(currentLeft, currentTop, currentRight, currentBottom);

                // Only visible children advance the running top, so hidden body children leave no
                // gap.
                currentTop += childView.getMeasuredHeight();
            }

        }
    }

    @Override
    public void onClick(View v) {

        Log.e(TAG, "onClick");
        // Each click inverts the state, and requestLayout re-runs measure and layout so the body
        // appears or disappears immediately, without animation.
        if (isExpand) {
            isExpand = false;
        } else {
            isExpand = true;
        }
        requestLayout();

    }
}
