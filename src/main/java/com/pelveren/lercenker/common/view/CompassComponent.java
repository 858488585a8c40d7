/*
 * Compass overlay that draws a pointer image unrotated and, on top, a dial image rotated by the
 * negative of the current angle, so the dial turns while the pointer stays still. Target angles
 * come from getInfo(); update eases the live view toward a new target with a timed RxJava ticker,
 * while beforeWriteBitmap advances the angle one step per recorded frame using mFrameIndex and
 * BITMAP_FRAME. writeBitmapInit swaps in the dial image used for recording and zeroes the angle
 * state, and release frees the bitmaps and stops the ticker.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;

public class CompassComponent extends BaseSRComponent {

    public static final int COMPASS_ID = 3;
    private int mCurrentPosition;
    /**
     * mEndAngleValue is the latest target, mLastAngleValue the angle already spread into steps,
     * and mCurrentAngleValue the angle drawn; all are whole degrees.
     */
    private int mEndAngleValue;
    private int mLastAngleValue;
    private int mCurrentAngleValue;

    private Paint mBitmapPaint,mTextPaint;
    private Bitmap mCompassDashBoardBitmap,mCompassPointerBitmap;
    private Rect mTextRect,mBitmapRect,mBitmapDrawRect;

    /**
     * Preview side as a fraction of parent width: 0.14 × 1080 gives 151 px.
     */
    private static final float  WIDTH_PER = 0.14f;
    /**
     * Ticker period in milliseconds; inside the one-second take window about ten ticks run.
     */
    private final int INTERVAL = 100;
    private Disposable mDisposable = null;
    private Handler mHandler;

    public CompassComponent(Context context) {
        super(context);
        init();
    }

    public CompassComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompassComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_compass_checked;
    }

    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_compass_unchecked;
    }

    private void init() {
        Logger.t("Lercenker").i("init");
        setId(COMPASS_ID);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mCompassDashBoardBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_compass_preview);
        mCompassPointerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_compass_pointer_sr);

        mTextRect = new Rect();
        mBitmapRect = new Rect();
        mBitmapDrawRect = new Rect();
    }

    @Override
    protected void beforeWriteBitmap() {
        super.beforeWriteBitmap();
        changeAngleValue(MODE_BITMAP);
    }

    @Override
    public void release() {
        super.release();
        // Bitmaps are recycled and paints and rects nulled; the base isRelease flag keeps onDraw
        // from reaching srDispatchDraw, which would use them.
        if (mCompassDashBoardBitmap != null && !mCompassDashBoardBitmap.isRecycled()) {
            mCompassDashBoardBitmap.recycle();
        }
        mCompassDashBoardBitmap = null;

        if (mCompassPointerBitmap != null && !mCompassPointerBitmap.isRecycled()) {
            mCompassPointerBitmap.recycle();
        }
        mCompassPointerBitmap = null;

        mBitmapPaint = null;
        mTextPaint = null;
        mTextRect = null;
        mBitmapRect = null;
        mBitmapDrawRect = null;

        if (mDisposable != null){
            mDisposable.dispose();
        }
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int mode) {
        int w;
        int h;
        if (mode == MODE_PREVIEW) {
            w = mPreviewWidth;
            h = mPreviewHeight;
        }else if (mode == MODE_BITMAP){
            w = mWith;
            h = mHeight;
        }else {
            w = 0;
            h = 0;
        }
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        // The pointer is stretched to the full w×h with no rotation.
        mBitmapRect.right = mCompassPointerBitmap.getWidth();
        mBitmapRect.bottom = mCompassPointerBitmap.getHeight();
        mBitmapDrawRect.left = 0;
        mBitmapDrawRect.top = 0;
        mBitmapDrawRect.right = w;
        mBitmapDrawRect.bottom = h;
        canvas.drawBitmap(mCompassPointerBitmap, mBitmapRect, mBitmapDrawRect, mBitmapPaint);
        canvas.save();
        // Rotating about the center turns the dial against the angle; the second translation uses
        // h on both axes because the view is square, which puts the dial's corner back at the
        // origin so mBitmapDrawRect can be reused.
        canvas.translate(w / 2, h / 2);
        canvas.rotate(-mCurrentAngleValue);
        canvas.translate(-h / 2, -h / 2);
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        mBitmapRect.right = mCompassDashBoardBitmap.getWidth();
        mBitmapRect.bottom = mCompassDashBoardBitmap.getHeight();
        canvas.drawBitmap(mCompassDashBoardBitmap, mBitmapRect, mBitmapDrawRect, mBitmapPaint);
        canvas.restore();
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Anchors the view top-right with 10dp margins; after a drag, isTouch stops onMeasure from
        // calling this, so the rules cleared by the drag stay cleared.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.rightMargin = UnitConverter.dp2px(getContext(),10);
        layoutParams.topMargin = UnitConverter.dp2px(getContext(),10);
        mPreviewWidth = mPreviewHeight = (int) (mParentWidth * WIDTH_PER);
    }

    @Override
    public void update() {
        changeAngleValue(MODE_PREVIEW);
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        mCompassDashBoardBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_compass_sr);
        mEndAngleValue = 0;
        mLastAngleValue = 0;
        mCurrentAngleValue = 0;
    }

    private void performAnimate(final int mean) {
        // Adds mean to the drawn angle every 100 ms for one second and redraws on the main thread;
        // each call stores its own subscription in mDisposable.
        mDisposable = Flowable.interval(INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mCurrentAngleValue += mean;
                        invalidate();
                    }
                });
    }

    private void changeAngleValue(int mode) {
        ADSEGPSDataModel info = getInfo();
        if (info!=null) {
            mEndAngleValue = (int) info.getAngle();
            // Example: last 0 and target 95 give mean 9. In preview the ticker adds about 90 and
            // mLastAngleValue becomes 90, so the 5 lost to integer division is carried into the
            // next difference. In bitmap mode each frame adds 9, and at mFrameIndex 9 the drawn 90
            // is committed.
            int n = mEndAngleValue - mLastAngleValue;
            int mean = n / BITMAP_FRAME;
            if (mode == MODE_PREVIEW) {
                performAnimate(mean);
                mLastAngleValue += mean * BITMAP_FRAME;
            } else if (mode == MODE_BITMAP) {
                if (mCurrentPosition != mPosition) {
                    mCurrentPosition = mPosition;
                }
                mCurrentAngleValue += mean;
                // The reached angle is committed only at the last frame of each group of
                // BITMAP_FRAME, so all frames in a group use the same step size.
                if ((mFrameIndex + 1) % BITMAP_FRAME == 0) {
                    mLastAngleValue = mCurrentAngleValue;
                }
            }
        }
    }
}
