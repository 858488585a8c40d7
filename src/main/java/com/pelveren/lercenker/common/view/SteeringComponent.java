/*
 * Draws a steering-wheel overlay: a language-specific background plus a car or motorbike wheel
 * bitmap rotated about the view centre by mCurrentAngleValue degrees. The turn entities from
 * getTurns define position windows. filterAngleValue finds the window that holds mPosition, then
 * steps the angle toward the turn's side in the first half of that window and back toward zero in
 * the second half. In preview, update drives this through a short timer subscription that repaints
 * on each tick; for bitmap output, beforeWriteBitmap advances one step per frame after
 * writeBitmapInit resets angle and position. initData must run before drawing, since it sets isCar
 * and loads the bitmaps.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.TurnEntity;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.lercenker.common.util.UnitConverter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 转向盘组件
 */
public class SteeringComponent extends BaseSRComponent {
    /**
     * Fraction of the parent width used as the side of the square preview, so a 1000 px parent
     * gives 140 px.
     */
    private static final float WIDTH_PER = 0.14f;
    private final int INTERVAL = 100;
    private Bitmap mSteeringBitMapBg = null;
    private Rect mSteeringBgRect = null;
    private Paint mPaint = null;
    private Bitmap mSteeringBitMap = null;
    private Rect mSteeringRect = null;
    /**
     * Rotation in degrees passed to Canvas.rotate, which turns clockwise for positive values, so
     * right turns are positive and left turns negative.
     */
    private float mCurrentAngleValue = 0;
    private List<TurnEntity> entities = null;
    /**
     * Holds the latest subscription from performAnimate, which release disposes.
     */
    private Disposable mDisposable = null;
    private boolean isCar;

    public SteeringComponent(Context context) {
        super(context);
    }

    public SteeringComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SteeringComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mode values outside 1 to 6, including the 0 returned by getBackType for unknown types, leave
     * the angle unchanged.
     */
    private void changeAngleValue(int MODE_TYPE, int allTime, int index_position) {
        // 1-3 左转 45/90/180 度，4-6 右转 45/90/180 度
        switch (MODE_TYPE) {
            case 1:
                turnLeftAngleValue(allTime, 45, index_position);
                break;

            case 2:
                turnLeftAngleValue(allTime, 90, index_position);
                break;

            case 3:
                turnLeftAngleValue(allTime, 180, index_position);
                break;

            case 4:
                turnRightAngleValue(allTime, 45, index_position);
                break;

            case 5:
                turnRightAngleValue(allTime, 90, index_position);
                break;

            case 6:
                turnRightAngleValue(allTime, 180, index_position);
                break;
        }
    }

    /**
     * 根据当前位置计算转向角度.
     *
     * @param MODE 预览还是生成图片
     */
    private void filterAngleValue(int MODE) {
        if (entities == null) {
            return;
        }
        // Every entity is checked, so overlapping windows would each apply a step on the same
        // call.
        for (TurnEntity entity : entities) {
            int time = entity.getEndPosition() - entity.getStartPosition();
            int position_type = entity.getTURN_MODE();
            int start = entity.getStartPosition();
            int end = entity.getEndPosition();
            // Windows that do not start at position 0 are shifted earlier, by 2 at the start and 3
            // at the end; for start 20 and end 30, time is 10 and the window is 18 to 27.
            if (start > 0) {
                start = entity.getStartPosition() - 2;
                end = entity.getEndPosition() - 3;
            }

            if (mPosition >= start && mPosition <= end) {
                // In that example, positions 18 to 22 turn out and 23 to 27 return. For start 0
                // and end 10, positions 0 to 4 turn out and 5 to 10 return. Each phase gets half
                // the duration.
                if (mPosition <= (start + time / 2 - 1)) {
                    if (MODE == MODE_PREVIEW) {
                        performAnimate(position_type, time / 2, 1);
                    } else if (MODE == MODE_BITMAP) {
                        changeAngleValue(position_type, time / 2, 1);
                    }
                } else {
                    // The return phase uses the opposite direction with index 2, which only moves
                    // the angle toward zero and then snaps it to exactly 0.
                    if (MODE == MODE_PREVIEW) {
                        performAnimate(getBackType(position_type), time / 2, 2);
                    } else {
                        changeAngleValue(getBackType(position_type), time / 2, 2);
                    }
                }
            }
        }
    }

    private void init() {
        // The background source rect below depends on this bitmap, so both bitmaps must be loaded
        // before srDispatchDraw runs.
        mSteeringBitMapBg = BitmapFactory.decodeResource(getResources(), ImageIDLanguageUtil.getSteeringBgID(getLanguage()));

        if (isCar) {

            mSteeringBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_steering);
        } else {
            mSteeringBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_motorbike_steering);
        }
        mPaint = new Paint();
        //设置抗锯齿，如果我们的绘图过程中有文字，建议设置.
        mPaint.setAntiAlias(true);
        mSteeringBgRect = new Rect();
        mSteeringBgRect.top = 0;
        mSteeringBgRect.left = 0;
        mSteeringBgRect.right = mSteeringBitMapBg.getWidth();
        mSteeringBgRect.bottom = mSteeringBitMapBg.getHeight();

    }

    private void performAnimate(final int type, final int allTime, final int index_position) {
        // Ticks every 100 ms on the main thread for one second, so each update call schedules up
        // to about ten steps, each followed by a repaint.
        mDisposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        changeAngleValue(type, allTime, index_position);
                        invalidate();
                    }
                });

    }

    private int getBackType(int type) {
        // 左转与对应角度的右转互换
        int backType = 0;
        switch (type) {
            case 1:
                backType = 4;
                break;

            case 2:
                backType = 5;
                break;

            case 3:
                backType = 6;
                break;

            case 4:
                backType = 1;
                break;

            case 5:
                backType = 2;
                break;

            case 6:
                backType = 3;
                break;

        }
        return backType;
    }

    private void turnLeftAngleValue(int allTime, int ANGLE, int position_index) {
        float angle = ANGLE;
        // Motorbikes turn half as far, using integer division, so 45 becomes 22, 90 becomes 45 and
        // 180 becomes 90.
        if (!isCar) {
            angle = ANGLE / 2;
        }
        // BITMAP_FRAME comes from the base class. Each call moves 2 * per, so the full angle is
        // reached in about half of allTime * BITMAP_FRAME calls and then held.
        float per = angle / (allTime * BITMAP_FRAME);
        if (position_index == 1) {
            // The step may overshoot the target once; the next call clamps the angle to exactly
            // -angle.
            if (Math.abs(mCurrentAngleValue) < angle) {
                mCurrentAngleValue -= per * 2;
            } else {
                mCurrentAngleValue = 0 - angle;
            }
        } else if (position_index == 2) {
            // In the return phase of a right turn, this lowers the positive angle toward zero.
            // Once the angle is at or below zero, it is fixed at 0.
            if (mCurrentAngleValue > 0) {
                mCurrentAngleValue -= per * 2;
            } else {
                mCurrentAngleValue = 0;
            }
        }
    }

    private void turnRightAngleValue(int allTime, int ANGLE, int position_index) {
        float angle = ANGLE;
        if (!isCar) {
            angle = ANGLE / 2;
        }
        float per = angle / (allTime * BITMAP_FRAME);
        if (position_index == 1) {
            // Mirror of the left turn: the angle grows toward +angle and is clamped there once its
            // magnitude reaches the target.
            if (Math.abs(mCurrentAngleValue) < angle) {
                mCurrentAngleValue += per * 2;
            } else {
                mCurrentAngleValue = angle;
            }
        } else if (position_index == 2) {
            // In the return phase of a left turn, this raises the negative angle back to 0.
            if (mCurrentAngleValue < 0) {
                mCurrentAngleValue += per * 2;
            } else {
                mCurrentAngleValue = 0;
            }
        }
    }

    @Override
    protected void beforeWriteBitmap() {
        super.beforeWriteBitmap();
        // Advances the angle by one step for each generated frame, based on the current mPosition.
        filterAngleValue(MODE_BITMAP);
    }

    @Override
    protected int checkedRes() {
        if (isCar) {
            return R.mipmap.ic_turn_checked;
        } else {
            return R.mipmap.ic_motorbike_turn_checked;
        }
    }

    @Override
    public void initData() {
        super.initData();
        entities = getTurns();
        // 工具类型 2 为摩托车
        isCar = getInfos().get(0).getTool().intValue() != 2;
        init();
    }

    @Override
    public void release() {
        super.release();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void setShow(boolean isShow) {
        super.setShow(isShow);
        // The checked image is made visible whatever value isShow has.
        getCheckedImg().setVisibility(VISIBLE);
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int mode) {
        // 画背景
        int tmpW = 0, tmpH = 0;
        if (mode == MODE_PREVIEW) {
            tmpW = mPreviewWidth;
            tmpH = mPreviewHeight;
        } else if (mode == MODE_BITMAP) {
            tmpW = mWith;
            tmpH = mHeight;
        }
        // Both bitmaps are scaled into this rect, so the wheel fills the same area as its
        // background.
        Rect dstRect = new Rect(0, 0, tmpW, tmpH);
        canvas.drawBitmap(mSteeringBitMapBg, mSteeringBgRect, dstRect, mPaint);
        // 画转向盘
        canvas.save();
        //旋转坐标系
        canvas.translate(tmpW / 2, tmpH / 2);
        canvas.rotate(mCurrentAngleValue);
        // Moves back by half the height on both axes, which returns the origin to the corner
        // exactly when width equals height, as srDispatchMeasure makes the preview square.
        canvas.translate(-tmpH / 2, -tmpH / 2);
        // The source rect covers the whole wheel bitmap and is rebuilt on every draw.
        mSteeringRect = new Rect();
        mSteeringRect.top = 0;
        mSteeringRect.left = 0;
        mSteeringRect.right = mSteeringBitMap.getWidth();
        mSteeringRect.bottom = mSteeringBitMap.getHeight();
        canvas.drawBitmap(mSteeringBitMap, mSteeringRect, dstRect, mPaint);
        canvas.restore();
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes the parent is a RelativeLayout. The wheel is pinned 10 dp above the bottom and
        // 20% of the screen width from the left.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = UnitConverter.dp2px(getContext(), 10);
        layoutParams.leftMargin = (int) (mScreenWidth * 0.2);
        mPreviewHeight = mPreviewWidth = (int) (mParentWidth * WIDTH_PER);
    }

    @Override
    protected int uncheckedRes() {
        if (isCar) {
            return R.mipmap.ic_turn_unchecked;
        } else {
            return R.mipmap.ic_motorbike_turn_unchecked;
        }
    }

    @Override
    public void update() {
        // Only schedules the animation; the repaint here shows the angle as it stands, and each
        // tick repaints again.
        filterAngleValue(MODE_PREVIEW);
        invalidate();
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        // Starts each bitmap run with the wheel centred and the position at the beginning, so the
        // windows in filterAngleValue replay from the start.
        mCurrentAngleValue = 0;
        this.mPosition = 0;
    }
}
