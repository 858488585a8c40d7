/*
 * A radio button that draws a red dot with a 4dp radius on top of its normal drawing while
 * setTipOn(true) is in effect. onDraw works out the position on every draw: next to the top
 * compound drawable when there is one, otherwise next to the measured text.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.UnitConverter;

/**
 * A tab button that can show a red dot tip, at the top-right of its top icon, or of its centered
 * text when it has no top icon; for example when a new version is available.
 */
public class TipRadioButton extends AppCompatRadioButton {
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTipRadius;
    private boolean mTipOn = false;

    public TipRadioButton(Context context) {
        super(context);
        init(context);
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTipPaint.setColor(ContextCompat.getColor(context, R.color.red));
        mTipRadius = UnitConverter.dp2px(context, 4f);
    }

    public void setTipOn(boolean tipOn) {
        mTipOn = tipOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mTipOn) return;
        Drawable top = getCompoundDrawables()[1];
        float cx;
        float cy;
        if (top != null) {
            // This assumes the icon is centered horizontally, so its right edge is at (width +
            // icon width) / 2: a 100 px button with a 24 px icon gives 62. The dot's top touches
            // the top padding.
            cx = (getWidth() + top.getBounds().width()) / 2f;
            cy = getPaddingTop() + mTipRadius;
        } else {
            float textWidth = getPaint().measureText(getText().toString());
            float textHeight = getPaint().descent() - getPaint().ascent();
            // The text is taken as centered both ways: the dot sits one radius to the right of the
            // text's end, and its top lines up with the top of the text line.
            cx = (getWidth() + textWidth) / 2f + mTipRadius;
            cy = (getHeight() - textHeight) / 2f + mTipRadius;
        }
        canvas.drawCircle(cx, cy, mTipRadius, mTipPaint);
    }
}
