/*
 * Draws a bitmap, scaled to fit and centered, inside a rounded-square stroke, then draws over that
 * stroke a colored part whose length follows a percent. setPercent clamps the value and animates
 * mShownPercent from the value on screen to the new target, redrawing on each frame. onSizeChanged
 * builds the outline path and gives it to mPathMeasure, and onDraw cuts the progress segment from
 * that measure, so the view must be sized before any progress shows. Detaching cancels a running
 * animation and jumps the shown value to the target.
 */
package com.pelveren.lercenker.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.UnitConverter;

/**
 * An image inside a rounded square whose outline fills up clockwise from the top middle with the
 * progress. Attributes: src (the image), circleRadius (corner radius), circleStrokeSize (outline
 * width) and fillAnimationDuration (ms a change of percent takes to draw).
 */
public class SquareProgressView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mOutline = new RectF();
    private final RectF mImageRect = new RectF();
    private final Path mOutlinePath = new Path();
    private final Path mProgressPath = new Path();
    private final PathMeasure mPathMeasure = new PathMeasure();
    private float mCornerRadius;
    private float mStrokeSize;
    private int mAnimationDuration;
    private Bitmap mBitmap;

    /**
     * The percent asked for, and the percent drawn while the animation catches up with it.
     */
    private int mPercent;
    private float mShownPercent;
    private ValueAnimator mAnimator;

    public SquareProgressView(Context context) {
        this(context, null);
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When an attribute is absent the defaults are a 6dp corner, a 3dp stroke and 300 ms.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareProgressView, defStyleAttr, 0);
        mCornerRadius = ta.getDimension(R.styleable.SquareProgressView_circleRadius, UnitConverter.dp2px(context, 6f));
        mStrokeSize = ta.getDimension(R.styleable.SquareProgressView_circleStrokeSize, UnitConverter.dp2px(context, 3f));
        mAnimationDuration = ta.getInt(R.styleable.SquareProgressView_fillAnimationDuration, 300);
        Drawable src = ta.getDrawable(R.styleable.SquareProgressView_src);
        ta.recycle();
        // Only a BitmapDrawable source gives an image; any other drawable leaves mBitmap null, so
        // only the outline is drawn until setImageBitmap is called.
        if (src instanceof BitmapDrawable) {
            mBitmap = ((BitmapDrawable) src).getBitmap();
        }
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeSize);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary_gray));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeSize);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * @param percent 0 to 100; values outside are held at the nearest end
     */
    public void setPercent(int percent) {
        // For example, 130 becomes 100 and -5 becomes 0; a value equal to the current target
        // returns without restarting the animation.
        percent = Math.max(0, Math.min(100, percent));
        if (percent == mPercent) return;
        mPercent = percent;
        // Cancelling first stops two animators from both writing mShownPercent.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the value now drawn, not the old target: if it is interrupted
        // at 55 on its way to 80, a new call with 20 animates from 55 down to 20.
        mAnimator = ValueAnimator.ofFloat(mShownPercent, percent);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(animation -> {
            mShownPercent = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the animator cancelled, mShownPercent is set to the target so the next draw shows
        // the final value.
        if (mAnimator != null) {
            mAnimator.cancel();
            mShownPercent = mPercent;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centered on its path, so the rectangle is inset by half the stroke to keep
        // it inside the view: with w = 100 and a 3 px stroke, it runs from 1.5 to 98.5.
        float half = mStrokeSize / 2f;
        mOutline.set(half, half, w - half, h - half);
        // The outline starts at the top middle and runs clockwise.
        mOutlinePath.reset();
        mOutlinePath.moveTo(w / 2f, mOutline.top);
        mOutlinePath.lineTo(mOutline.right - mCornerRadius, mOutline.top);
        // Each arc turns 90 degrees clockwise, starting at -90, 0, 90 and then 180, and arcTo
        // joins each arc to the previous point with a line.
        mOutlinePath.arcTo(new RectF(mOutline.right - 2 * mCornerRadius, mOutline.top, mOutline.right, mOutline.top + 2 * mCornerRadius), -90, 90);
        mOutlinePath.lineTo(mOutline.right, mOutline.bottom - mCornerRadius);
        mOutlinePath.arcTo(new RectF(mOutline.right - 2 * mCornerRadius, mOutline.bottom - 2 * mCornerRadius, mOutline.right, mOutline.bottom), 0, 90);
        mOutlinePath.lineTo(mOutline.left + mCornerRadius, mOutline.bottom);
        mOutlinePath.arcTo(new RectF(mOutline.left, mOutline.bottom - 2 * mCornerRadius, mOutline.left + 2 * mCornerRadius, mOutline.bottom), 90, 90);
        mOutlinePath.lineTo(mOutline.left, mOutline.top + mCornerRadius);
        mOutlinePath.arcTo(new RectF(mOutline.left, mOutline.top, mOutline.left + 2 * mCornerRadius, mOutline.top + 2 * mCornerRadius), 180, 90);
        mOutlinePath.close();
        mPathMeasure.setPath(mOutlinePath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // The image fits inside the outline, keeping its proportions, centered.
            float inset = mStrokeSize * 2;
            float boxWidth = getWidth() - 2 * inset;
            float boxHeight = getHeight() - 2 * inset;
            if (boxWidth > 0 && boxHeight > 0) {
                float scale = Math.min(boxWidth / mBitmap.getWidth(), boxHeight / mBitmap.getHeight());
                float width = mBitmap.getWidth() * scale;
                float height = mBitmap.getHeight() * scale;
                mImageRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
                canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
            }
        }
        // The track uses the same rectangle and radius as the path, so the progress stroke lies
        // exactly on it.
        canvas.drawRoundRect(mOutline, mCornerRadius, mCornerRadius, mTrackPaint);
        if (mShownPercent > 0) {
            mProgressPath.reset();
            // A progress of 25 over an outline 400 px long draws the first 100 px clockwise from
            // the top middle; passing true starts the segment with a moveTo.
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * mShownPercent / 100f, mProgressPath, true);
            canvas.drawPath(mProgressPath, mProgressPaint);
        }
    }
}
