/*
 * Compound row view that inflates a layout holding a left title TextView and a right content
 * TextView, then styles both from XML attributes. The two-argument constructor reads the styled
 * attributes once, applies text, size, color, margins and an optional right drawable, then
 * recycles the array. After that the setters write straight to the TextViews, so the cached fields
 * keep only the values read from XML.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.UnitConverter;

public class MenuItemView extends RelativeLayout {
    private TextView mLeftTitleTv;
    private TextView mRightContentTv;

    /**
     * Values cached from the XML attributes; the setters below do not update them.
     */
    private String mTitleText;
    private float mTitleTextSize;
    private int mTitleTextColor;
    private float mTitleMarginLeft;

    private String mContentText;
    private float mContentTextSize;
    private int mContentTextColor;
    private float mContentMarginRight;
    private Drawable mContentDrawableRight;

    public String getTitleText(){
        // Reads the TextView rather than mTitleText, so it reflects later setTitleText calls as
        // well as the XML value.
        return mLeftTitleTv.getText().toString();
    }

    public void setContentDrawableRight(Drawable mContentDrawableRight){
        // Sets only the right compound drawable at its intrinsic size; the left, top and bottom
        // slots are cleared by passing null.
        mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null,null,mContentDrawableRight,null);
    }

    public void setContentText(String text) {
        mRightContentTv.setText(text);
    }

    public void setTitleText(String text) {
        mLeftTitleTv.setText(text);
    }

    public MenuItemView(Context context) {
        // Code-created instances pass null attrs, so every attribute takes its default: white 13sp
        // text, 5dp margins, no text and no drawable.
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this RelativeLayout
        // and the findViewById calls below can find them.
        inflater.inflate(R.layout.view_menu_item, this, true);
        mLeftTitleTv = (TextView) findViewById(R.id.menu_item_view_title);
        mRightContentTv = (TextView) findViewById(R.id.menu_item_view_content);

        // The numeric indexes below are positions in the R.styleable.MenuItemView array, so they
        // must follow that array's order if it changes.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        //title
        mTitleText = mTypedArray.getString(6);
        // getDimension returns pixels, with a 13sp default first converted to pixels; px2sp turns
        // the result back into sp because setTextSize(float) takes sp units.
        mTitleTextSize = UnitConverter.px2sp(context, mTypedArray.getDimension(8, UnitConverter.sp2px(context, 13)));
        mTitleTextColor = mTypedArray.getColor(7, Color.WHITE);
        // Margins stay in pixels because layout params use pixels; the default is 5dp converted to
        // pixels.
        mTitleMarginLeft = mTypedArray.getDimension(5, UnitConverter.dp2px(context, 5));
        //content
        mContentText = mTypedArray.getString(2);
        mContentTextSize = UnitConverter.px2sp(context, mTypedArray.getDimension(4, UnitConverter.sp2px(context, 13)));
        mContentTextColor = mTypedArray.getColor(3, Color.WHITE);
        mContentMarginRight = mTypedArray.getDimension(1, UnitConverter.dp2px(context, 5));
        mContentDrawableRight = mTypedArray.getDrawable(0);

        //title
        if(mTitleText != null) {
            mLeftTitleTv.setText(mTitleText);
        }
        // With a positive default, the size is negative only if the XML supplies a negative value,
        // and then it is skipped.
        if (mTitleTextSize >= 0) {
            mLeftTitleTv.setTextSize(mTitleTextSize);
        }

        mLeftTitleTv.setTextColor(mTitleTextColor);

        if(mTitleMarginLeft >= 0){
            // The cast relies on the children being laid out in this RelativeLayout, so their
            // params are RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLeftTitleTv.getLayoutParams();
            layoutParams.leftMargin = (int) mTitleMarginLeft;
            mLeftTitleTv.setLayoutParams(layoutParams);
        }

        //content
        if(mContentText != null) {
            mRightContentTv.setText(mContentText);
        }
        if (mContentTextSize >= 0) {
            mRightContentTv.setTextSize(mContentTextSize);
        }

        mRightContentTv.setTextColor(mContentTextColor);

        if(mContentMarginRight >= 0){
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRightContentTv.getLayoutParams();
            layoutParams.rightMargin = (int) mContentMarginRight;
            mRightContentTv.setLayoutParams(layoutParams);
        }
        if(mContentDrawableRight != null) {
            mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContentDrawableRight, null);
        }

        // Recycling comes last because the array is read above and must not be used afterwards.
        mTypedArray.recycle();
    }

    public void setContentDrawableRight(int resId){
        // resId must name a drawable resource; passing null is not possible here, unlike the
        // Drawable overload.
        mRightContentTv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(resId),null);
    }

    public void setContentText(int resId) {
        mRightContentTv.setText(resId);
    }

    public void setTitleText(int resId) {
        mLeftTitleTv.setText(resId);
    }
}
