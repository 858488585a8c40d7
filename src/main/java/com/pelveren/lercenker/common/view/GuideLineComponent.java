/*
 * Shows a turn-guidance overlay. While the current position lies inside a turn's window it flashes
 * that turn's arrow. When no turn applies it plays an eight-image sequence whose pace depends on
 * the recorded speed, or shows a still image when speed is not positive. filterGuideLineType
 * decides what to show and sets the two bitmap fields, and srDispatchDraw paints whichever is set,
 * with the turning bitmap taking priority. update runs the decision for the on-screen preview,
 * where an RxJava interval steps the animation; beforeWriteBitmap runs it for bitmap output, where
 * the frame index passed to setFrameIndex steps it. mStartFrame records where the bitmap-mode
 * sequence begins, and writeBitmapInit resets it to 0.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.TurnEntity;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 转弯动态提示
 */
public class GuideLineComponent extends BaseSRComponent {

    private Paint mPaint;
    private Bitmap mGuideLineBgBitMap;
    private Bitmap mTurningBgBitMap;
    private Disposable mDisposable;
    private int[] turnOnImageIds;
    private Rect mBitMapRect;
    private Rect mDrawBitMapRect;
    private Rect mTurningBitMapRect;
    private Rect mTurningDrawRect;
    /**
     * Turn mode found for the current position, 0 when none; the preview animation's callback also
     * reads it to stop stepping once a turn begins.
     */
    int type = 0;
    /**
     * Frame index at which the bitmap-mode turn-on sequence started; each later frame's image
     * index is its offset from this value.
     */
    private int mStartFrame;
    /**
     * Bitmap-mode blink state for the turn arrow; true hides it.
     */
    private boolean mHid;

    private static final float WIDTH_PER = 0.35f;
    private static final float HEIGHT_PER = 0.16f;

    public GuideLineComponent(Context context) {
        super(context);
        turnOnImageIds = new int[]{
                R.mipmap.ic_turn_on_1,
                R.mipmap.ic_turn_on_2,
                R.mipmap.ic_turn_on_3,
                R.mipmap.ic_turn_on_4,
                R.mipmap.ic_turn_on_5,
                R.mipmap.ic_turn_on_6,
                R.mipmap.ic_turn_on_7,
                R.mipmap.ic_turn_on_8
        };
        inti();
    }

    public GuideLineComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        turnOnImageIds = new int[]{
                R.mipmap.ic_turn_on_1,
                R.mipmap.ic_turn_on_2,
                R.mipmap.ic_turn_on_3,
                R.mipmap.ic_turn_on_4,
                R.mipmap.ic_turn_on_5,
                R.mipmap.ic_turn_on_6,
                R.mipmap.ic_turn_on_7,
                R.mipmap.ic_turn_on_8
        };
        inti();
    }

    public GuideLineComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        turnOnImageIds = new int[]{
                R.mipmap.ic_turn_on_1,
                R.mipmap.ic_turn_on_2,
                R.mipmap.ic_turn_on_3,
                R.mipmap.ic_turn_on_4,
                R.mipmap.ic_turn_on_5,
                R.mipmap.ic_turn_on_6,
                R.mipmap.ic_turn_on_7,
                R.mipmap.ic_turn_on_8
        };
        inti();
    }

    private void inti() {
        mBitMapRect = new Rect();
        mDrawBitMapRect = new Rect();
        mTurningBitMapRect = new Rect();
        mTurningDrawRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * A turning bitmap is drawn into a square of side 0.32 x width, centred horizontally at the
     * top: width 300 gives a 96 px square from x=102 to 198. Otherwise the guide-line bitmap is
     * stretched over the whole width x height.
     */
    private void drawBitmapGuideLine(int width, int height, Canvas canvas) {
        if (mTurningBgBitMap != null) {
            mTurningBitMapRect.left = 0;
            mTurningBitMapRect.top = 0;
            mTurningBitMapRect.right = mTurningBgBitMap.getWidth();
            mTurningBitMapRect.bottom = mTurningBgBitMap.getHeight();
            double canvasWidth = 0.32 * width;
            mTurningDrawRect.left = (int) ((width - canvasWidth) / 2);
            mTurningDrawRect.top = 0;
            mTurningDrawRect.right = (int) (mTurningDrawRect.left + canvasWidth);
            mTurningDrawRect.bottom = (int) (canvasWidth);
            canvas.drawBitmap(mTurningBgBitMap, mTurningBitMapRect, mTurningDrawRect, mPaint);
        } else if (mGuideLineBgBitMap != null) {
            mBitMapRect.left = 0;
            mBitMapRect.top = 0;
            mBitMapRect.right = mGuideLineBgBitMap.getWidth();
            mBitMapRect.bottom = mGuideLineBgBitMap.getHeight();
            mDrawBitMapRect.left = 0;
            mDrawBitMapRect.top = 0;
            mDrawBitMapRect.right = width;
            mDrawBitMapRect.bottom = height;
            canvas.drawBitmap(mGuideLineBgBitMap, mBitMapRect, mDrawBitMapRect, mPaint);
        }
    }

    /**
     * Recomputes type from the turn list on every call, so once a position leaves every window the
     * no-turn branch runs. Changes nothing when getInfo() returns null.
     */
    private void filterGuideLineType(int paintModel) {
        ADSEGPSDataModel info = getInfo();
        if (info == null) {
            return;
        }
        type = 0;
        List<TurnEntity> turns = getTurns();
        if (turns != null && turns.size() > 0) {
            int startPosition;
            int endPosition;
            for (TurnEntity t : turns) {
                startPosition = t.getStartPosition();
                endPosition = t.getEndPosition();
                // A turn not starting at 0 gets a shifted window: start 10, end 20 becomes
                // positions 8 to 17, so the arrow appears two positions early and ends three
                // early. A later matching turn in the list overwrites an earlier match.
                if (startPosition > 0) {
                    startPosition = t.getStartPosition() - 2;
                    endPosition = t.getEndPosition() - 3;
                }
                if (mPosition >= startPosition && mPosition <= endPosition) {
                    type = t.getTURN_MODE();
                }
            }
        }
        if (type > 0) {
            // With the guide-line bitmap cleared, a hidden arrow leaves the overlay empty instead
            // of showing the turn-on image underneath.
            mGuideLineBgBitMap = null;
            switch (type) {
                case 1:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_left_45);
                    break;
                case 2:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_left_90);
                    break;
                case 3:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_left_180);
                    break;
                case 4:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_right_45);
                    break;
                case 5:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_right_90);
                    break;
                case 6:
                    mTurningBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turn_right_180);
                    break;
            }
            if (paintModel == MODE_PREVIEW) {
                // 每两帧做一次处理，做闪动
                if (mPosition % 2 == 0) {
                    mTurningBgBitMap = null;
                }
                // In preview mode a redraw is requested whether the arrow was just hidden or
                // shown.
                invalidate();
            }
            // Keeps the sequence origin at the current frame during a turn, so the bitmap-mode
            // turn-on images restart at image 0 after the turn ends.
            mStartFrame = mFrameIndex;
            if (paintModel == MODE_BITMAP) {
                // Each call on a frame index divisible by 8 flips mHid. With one call per frame
                // and mHid starting false, the arrow is hidden for frames 0-7, shown for 8-15, and
                // so on.
                if (mFrameIndex % 8 == 0) {
                    mHid = !mHid;
                }
                if (mHid) {
                    mTurningBgBitMap = null;
                }
            }
        } else {
            mTurningBgBitMap = null;
            if (info.getSpeed() > 0) {
                if (paintModel == MODE_PREVIEW) {
                    float speed = info.getSpeed();
                    int duration = 130;
                    // Faster speeds step the sequence faster: below 20 keeps 130 ms, up to 40
                    // gives 105, up to 60 gives 80, and above 60 gives 50. A speed of exactly 20
                    // matches no branch and keeps the 130 default.
                    if (speed < 20) {
                        duration = 130;
                    } else if (speed > 20 && speed <= 40) {
                        duration = 105;
                    } else if (speed > 40 && speed <= 60) {
                        duration = 80;
                    } else if (speed > 60) {
                        duration = 50;
                    }
                    performAnimate(duration);
                } else if (paintModel == MODE_BITMAP) {
                    // The image index is the frame's offset from mStartFrame: with a start of 16,
                    // frame 21 shows image 5. At frame 24 the offset 8 is past the last index 7,
                    // so the origin moves to 24 and image 0 is shown.
                    int imageIndex = mFrameIndex - mStartFrame;
                    if (imageIndex > turnOnImageIds.length - 1 || imageIndex < 0) {
                        //闪烁一次完成后从新开始
                        mStartFrame = mFrameIndex;
                        imageIndex = 0;
                    }
                    turnOnAnimate(imageIndex);
                }
            } else {
                // Zero or negative speed shows a fixed image instead of the sequence, decoded
                // again on each call.
                mGuideLineBgBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_speed_0);
                invalidate();
            }
        }
    }

    /**
     * Emits 0, 1, 2, ... every internal ms on the main thread and stops after internal x 8 ms. At
     * 50 ms it runs for 400 ms, about one pass through the eight images. Ticks that arrive while a
     * turn is active are ignored.
     */
    private void performAnimate(int internal) {
        mDisposable = Flowable.interval(internal, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(internal * turnOnImageIds.length, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (type > 0) return;
                        // The tick number is used directly as the image index; turnOnAnimate
                        // clamps anything past 7.
                        turnOnAnimate(Math.toIntExact(aLong));
                        invalidate();
                    }
                });
    }

    /**
     * Indexes above the last image are clamped to it, and both callers pass indexes of 0 or more.
     * Each call decodes a fresh bitmap from resources.
     */
    private void turnOnAnimate(int imageIndex) {
        if (imageIndex > turnOnImageIds.length - 1) {
            imageIndex = turnOnImageIds.length - 1;
        }
        mGuideLineBgBitMap = BitmapFactory.decodeResource(getResources(), turnOnImageIds[imageIndex]);
    }

    @Override
    protected void beforeWriteBitmap() {
        super.beforeWriteBitmap();
        // Bitmap output recomputes the overlay state in bitmap mode right before each write.
        filterGuideLineType(MODE_BITMAP);
    }

    @Override
    public void release() {
        super.release();
        // Stops the preview animation subscription started most recently, if there is one.
        if (mDisposable != null) mDisposable.dispose();
    }

    @Override
    public void update() {
        filterGuideLineType(MODE_PREVIEW);
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        // A new bitmap-output run counts the turn-on sequence from frame 0.
        mStartFrame = 0;
    }

    @Override
    public void setFrameIndex(int frameIndex) {
        super.setFrameIndex(frameIndex);
        // If the frame index moves back below the origin, the origin follows it, so the
        // bitmap-mode offset becomes 0 rather than negative.
        if (frameIndex < mStartFrame) {
            mStartFrame = frameIndex;
        }
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int paintModel) {
        // Any other mode draws at 0 x 0.
        int w = 0, h = 0;
        if (paintModel == MODE_BITMAP) {
            w = mWith;
            h = mHeight;
        } else if (paintModel == MODE_PREVIEW) {
            w = mPreviewWidth;
            h = mPreviewHeight;
        }
        drawBitmapGuideLine(w, h, canvas);
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The preview is 35% of the parent width wide and 16% of the parent width tall, pinned to
        // the bottom centre.
        mPreviewWidth = (int) (mParentWidth * WIDTH_PER);
        mPreviewHeight = (int) (mParentWidth * HEIGHT_PER);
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
     * Touches are not consumed, so they reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
