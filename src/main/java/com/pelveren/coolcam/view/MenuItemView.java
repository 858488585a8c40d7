/*
 * Settings list row with a title on the left and content text on the right. The row is inflated
 * from view_menu_item into this RelativeLayout and styled once from the MenuItemView attributes.
 * The setters below change the text or the right drawable later. The one-argument constructor
 * passes null attributes, so every value falls back to its default.
 */
package com.pelveren.coolcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.util.DensityUtil;

/**
 * setting fragment 的列表 item
 */
public class MenuItemView extends RelativeLayout  {

    private final String TAG = MenuItemView.class.getSimpleName();

    private TextView mLeftTitleTv;
    private TextView mRightContentTv;

    private String mTitleText;//标题文本
    private float mTitleTextSize;//标题文本大小
    private int mTitleTextColor;//标题文本颜色
    private float mTitleMarginLeft;//标题左边距 像素

    private String mContentText;//内容文本
    private float mContentTextSize;//内容文本大小
    private int mContentTextColor;//内容文本颜色
    private float mContentMarginRight;//内容右边距 像素

    private Drawable mContentDrawableRight;//内容右侧 drawable


    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attached to this view, so the findViewById calls below find the inflated text views.
        LayoutInflater.from(context).inflate(R.layout.view_menu_item, this, true);

        mLeftTitleTv = findViewById(R.id.tv_menuitemview_title);
        mRightContentTv = findViewById(R.id.tv_menuitemview_content);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);

        mTitleText = typedArray.getString(R.styleable.MenuItemView_itemview_title_text);
        // Read in pixels and converted to sp because setTextSize(float) takes sp. The default is
        // 13sp.
        mTitleTextSize = DensityUtil.px2sp(context, typedArray.getDimension(R.styleable.MenuItemView_itemview_title_text_size, DensityUtil.sp2px(context, 13f)));
        mTitleTextColor = typedArray.getColor(R.styleable.MenuItemView_itemview_title_text_color, Color.WHITE);
        // Margins stay in pixels and are truncated by the int casts below. For example, the 5dp
        // default at density 3.0 becomes 15 px.
        mTitleMarginLeft = typedArray.getDimension(R.styleable.MenuItemView_itemview_title_margin_left, DensityUtil.dp2px(context, 5));

        mContentText = typedArray.getString(R.styleable.MenuItemView_itemview_content_text);
        mContentTextSize = DensityUtil.px2sp(context, typedArray.getDimension(R.styleable.MenuItemView_itemview_content_text_size, DensityUtil.sp2px(context, 13f)));
        mContentTextColor = typedArray.getColor(R.styleable.MenuItemView_itemview_content_text_color, Color.WHITE);
        mContentMarginRight = typedArray.getDimension(R.styleable.MenuItemView_itemview_content_margin_right, DensityUtil.dp2px(context, 5));

        mContentDrawableRight = typedArray.getDrawable(R.styleable.MenuItemView_itemview_content_drawable_right);

        // A null attribute keeps whatever text the layout file gives the view.
        if (mTitleText != null) {
            mLeftTitleTv.setText(mTitleText);
        }
        if (mTitleTextSize >= 0) {
            mLeftTitleTv.setTextSize(mTitleTextSize);
        }
        mLeftTitleTv.setTextColor(mTitleTextColor);
        if (mTitleMarginLeft >= 0) {
            // This LayoutParams is RelativeLayout.LayoutParams, so the title view must sit
            // directly in a RelativeLayout or the cast throws.
            LayoutParams layoutParams = (LayoutParams) mLeftTitleTv.getLayoutParams();
            layoutParams.leftMargin = (int) mTitleMarginLeft;
            mLeftTitleTv.setLayoutParams(layoutParams);
        }

        if (mContentText != null) {
            mRightContentTv.setText(mContentText);
        }
        if (mContentTextSize >= 0) {
            mRightContentTv.setTextSize(mContentTextSize);
        }
        mRightContentTv.setTextColor(mContentTextColor);
        if (mContentMarginRight >= 0) {
            LayoutParams layoutParams = (LayoutParams) mRightContentTv.getLayoutParams();
            layoutParams.rightMargin = (int) mContentMarginRight;
            mRightContentTv.setLayoutParams(layoutParams);
        }
        // Placed at the end of the content text at its intrinsic size. This call also clears any
        // left, top or bottom compound drawables.
        if (mContentDrawableRight != null) {
            mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContentDrawableRight, null);
        }

        typedArray.recycle();

    }

    /**
     * Reads the live view, so it reflects text set by the setters as well as by the attribute.
     */
    public String getTitleText() {
        return mLeftTitleTv.getText().toString();
    }

    public void setTitleText(String title) {
        mLeftTitleTv.setText(title);
    }

    /**
     * Overload that takes a string resource id instead of text.
     */
    public void setTitleText(int titleStringRes) {
        mLeftTitleTv.setText(titleStringRes);
    }

    public void setContentText(String contentText) {
        mRightContentTv.setText(contentText);
    }

    public void setContentText(int contentTextStringRes) {
        mRightContentTv.setText(contentTextStringRes);
    }

    /**
     * Passing null removes the right drawable. Like the constructor, this replaces all four
     * compound drawables.
     */
    public void setContentDrawableRight(Drawable drawableRight) {
        mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }

    public void setContentDrawableRight(int drawableRightRes) {
        mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableRightRes), null);
    }

}
