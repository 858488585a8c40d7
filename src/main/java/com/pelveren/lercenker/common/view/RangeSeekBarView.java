package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.pelveren.lercenker.R;

/**
 * Trim range over the thumbnail strip: the whole width stands for the whole video, two handles
 * mark the start and end of the range, the parts outside it are shaded and a line shows the
 * playback position. Dragging a handle keeps the range between the minimum and maximum length.
 */
public class RangeSeekBarView extends View {

    private final Paint mShadowPaint = new Paint();
    private final Paint mPositionPaint = new Paint();
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap mHandle;
    private final Rect mHandleSrc;
    private final Rect mHandleDst = new Rect();

    /**
     * Duration, lengths, range and position are all in ms.
     */
    private long mDuration;
    private long mMinLength;
    private long mMaxLength;
    private long mStart;
    private long mEnd;
    private long mPosition;

    /** Handle being dragged: 0 none, 1 start, 2 end. */
    private int mDragging;

    private OnRangeChangedListener mListener;

    public RangeSeekBarView(Context context) {
        super(context);
        mShadowPaint.setColor(context.getResources().getColor(R.color.range_seek_bar_shadow));
        mPositionPaint.setColor(context.getResources().getColor(R.color.range_seek_bar_position));
        mPositionPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        mHandle = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_videotrim_thumb_handle);
        mHandleSrc = mHandle == null ? null : new Rect(0, 0, mHandle.getWidth(), mHandle.getHeight());
    }

    /**
     * Sets the video length and the allowed range lengths (all in ms) and selects the range from
     * 0 to the maximum length, or to the end of a shorter video.
     */
    public void setDuration(long duration, long minLength, long maxLength) {
        mDuration = duration;
        // Lengths are capped at the duration: with 8,000 ms of video and a 15,000 ms maximum the
        // range starts as 0 to 8,000.
        mMinLength = Math.min(minLength, duration);
        mMaxLength = Math.min(maxLength, duration);
        mStart = 0;
        mEnd = mMaxLength;
        invalidate();
    }

    public void setPosition(long position) {
        mPosition = position;
        invalidate();
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    private float toX(long time) {
        // 0 until a duration is set, so nothing divides by zero.
        return mDuration <= 0 ? 0 : time * 1f * getWidth() / mDuration;
    }

    private long toTime(float x) {
        if (getWidth() <= 0) return 0;
        // x is held inside the view. With a width of 1,000 px and 60,000 ms, x = 250 gives 15,000
        // ms.
        return (long) (Math.max(0, Math.min(x, getWidth())) * mDuration / getWidth());
    }

    /**
     * Half the handle's width at the view's height, so the handles stay fully inside the view.
     */
    private int handleHalfWidth() {
        if (mHandle == null || mHandle.getHeight() == 0) return getHeight() / 8;
        // Scaled to the view's height keeping proportions: a 20×80 bitmap in a 120 px tall view
        // draws 30 px wide, half 15. Without a usable bitmap an eighth of the height is used.
        return mHandle.getWidth() * getHeight() / mHandle.getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, and touches are refused, until a positive duration is set.
        if (mDuration <= 0) return;
        float startX = toX(mStart);
        float endX = toX(mEnd);
        canvas.drawRect(0, 0, startX, getHeight(), mShadowPaint);
        canvas.drawRect(endX, 0, getWidth(), getHeight(), mShadowPaint);
        float positionX = toX(mPosition);
        canvas.drawLine(positionX, 0, positionX, getHeight(), mPositionPaint);
        drawHandle(canvas, startX);
        drawHandle(canvas, endX);
    }

    private void drawHandle(Canvas canvas, float x) {
        if (mHandle == null) return;
        int half = handleHalfWidth();
        // The left edge is clamped so a handle at either end is drawn fully inside.
        int left = (int) Math.max(0, Math.min(x - half, getWidth() - 2 * half));
        mHandleDst.set(left, 0, left + 2 * half, getHeight());
        canvas.drawBitmap(mHandle, mHandleSrc, mHandleDst, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken when the touch is within three half-widths of it.
                float slop = handleHalfWidth() * 3;
                float toStart = Math.abs(x - toX(mStart));
                float toEnd = Math.abs(x - toX(mEnd));
                // Returning false lets a touch away from both handles go elsewhere; at equal
                // distance the start handle wins.
                if (Math.min(toStart, toEnd) > slop) return false;
                mDragging = toStart <= toEnd ? 1 : 2;
                // Keeps the parent from taking over the drag, such as a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                long time = toTime(x);
                if (mDragging == 1) {
                    // Order matters: the minimum length is applied first, the maximum last. With
                    // end 20,000, min 3,000 and max 15,000 the start stays within 5,000 to 17,000.
                    mStart = Math.max(0, Math.min(time, mEnd - mMinLength));
                    mStart = Math.max(mStart, mEnd - mMaxLength);
                } else if (mDragging == 2) {
                    // Same rules for the end: with start 5,000 it stays within 8,000 to 20,000 and
                    // never passes the duration.
                    mEnd = Math.min(mDuration, Math.max(time, mStart + mMinLength));
                    mEnd = Math.min(mEnd, mStart + mMaxLength);
                }
                if (mListener != null) {
                    mListener.onRangeChanging(mStart, mEnd);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0 && mListener != null) {
                    // Only a touch that grabbed a handle reports the final range.
                    mListener.onRangeChanged(mStart, mEnd);
                }
                mDragging = 0;
                return true;
            default:
                return true;
        }
    }

    public interface OnRangeChangedListener {
        /** While a handle is dragged. */
        void onRangeChanging(long start, long end);

        /** When a handle is let go. */
        void onRangeChanged(long start, long end);
    }
}
