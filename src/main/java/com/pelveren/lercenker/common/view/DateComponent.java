/*
 * Draws one line of date text for the current entry of the component's info list: the weekday
 * centred horizontally, the yyyy/MM/dd date to its left and the HH:mm:ss time to its right, all on
 * one baseline at half the height. The same drawing serves both the on-screen preview and bitmap
 * output; srDispatchDraw picks which size to draw into, and srDispatchMeasure sets the preview
 * size from the parent width. update only schedules a redraw, and every draw recomputes the text
 * from the timestamp.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.DateUtil;
import com.pelveren.lercenker.common.util.UnitConverter;

/**
 * 此处为时分秒日期覆盖
 */
public class DateComponent extends BaseSRComponent {

    private Paint mPaint;
    private Rect mDateRect;

    private static final float HOUR_TEXT_SIZE = 13f;
    private static final float YEAR_TEXT_SIZE = 10f;
    private static final float WEEK_TEXT_SIZE = 11f;

    private static final int TEXT_MARGIN = 28;
    private static final float WIDTH_PER = 0.55f;
    private static final float HEIGHT_PER = 0.15f;

    public DateComponent(Context context) {
        super(context);
        init();
    }

    public DateComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Needs a non-empty info list; mPosition selects the entry whose timestamp is shown.
     */
    private void drawDate(int width, int height, Canvas canvas) {
        if (getInfos() == null || getInfos().size() == 0) return;

        long time = getInfos().get(mPosition).getTimestamp();
        // A value of ten digits or fewer is read as seconds and multiplied by 1000, while a
        // 13-digit millisecond value is left as is.
        if (String.valueOf(time).length() <= 10) {
            // 秒级时间戳转为毫秒
            time = time * 1000;
        }
        String year = DateUtil.formatTime(time, "yyyy/MM/dd");
        // If the date cannot be formatted nothing is drawn, so the weekday and time are skipped
        // too.
        if (year == null) {
            return;
        }
        String nowWeek = DateUtil.getWeek(time, getContext());
        String nowHour = DateUtil.formatTime(time, "HH:mm:ss");
        float textWidth;
        float w;
        float textStarX;

        // Text size scales with the draw width at 10 per 200 px, so a 400 px width gives 20 px
        // text; one size is used for all three strings.
        float textSize = 1.0f * width / 200f * YEAR_TEXT_SIZE;

        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds(nowWeek, 0, nowWeek.length(), mDateRect);
        textWidth = mDateRect.right - mDateRect.left;
        // The weekday is placed first because the date and time positions are derived from its
        // bounds.
        textStarX = (width - textWidth) / 2f;
        // Integer division: an odd height of 45 puts the baseline at 22.
        float centerY = height / 2;
        canvas.drawText(nowWeek, textStarX, centerY, mPaint);

        mPaint.getTextBounds(year, 0, year.length(), mDateRect);
        w = mDateRect.right - mDateRect.left;
        // Places the date so its right edge sits TEXT_MARGIN (28 px) left of the weekday's left
        // edge, using the date's measured width w.
        canvas.drawText(year, textStarX - w - TEXT_MARGIN, centerY, mPaint);

        mPaint.getTextBounds(nowHour, 0, nowHour.length(), mDateRect);
        // Starts 28 px right of the weekday's right edge, so the time's own width is not needed
        // for placement.
        canvas.drawText(nowHour, textStarX + textWidth + TEXT_MARGIN, centerY, mPaint);
    }

    @Override
    public void update() {
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.sr_date));
        mPaint.setStyle(Paint.Style.FILL);
        mDateRect = new Rect();
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int paintModel) {
        // Any mode other than the two handled leaves both sizes at 0, which gives zero-size text.
        int w = 0, h = 0;
        if (paintModel == MODE_BITMAP) {
            w = mWith;
            h = mHeight;
        } else if (paintModel == MODE_PREVIEW) {
            w = mPreviewWidth;
            h = mPreviewHeight;
        }
        drawDate(w, h, canvas);
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = UnitConverter.dp2px(getContext(), 4);
        // Both preview sizes come from the parent width: a 1000 px parent gives 550 x 150.
        mPreviewWidth = (int) (mParentWidth * WIDTH_PER);
        mPreviewHeight = (int) (mParentWidth * HEIGHT_PER);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int checkedRes() {
        return 0;
    }

    @Override
    protected int uncheckedRes() {
        return 0;
    }

    /**
     * Returning false lets touches pass through to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
