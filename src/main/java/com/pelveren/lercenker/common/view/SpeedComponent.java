/*
 * Draws a speedometer overlay, used both as an on-screen preview and when writing output frames.
 * Each draw scales the dashboard image to the target area, prints the speed from the current GPS
 * record, sweeps a gradient arc in proportion to that speed, and rotates a pointer image about the
 * centre. The mode chooses between the preview size and the output size, and beforeWriteBitmap and
 * srOnResume recompute the shared arc rectangle for whichever size comes next. In preview, the
 * view sits at the parent's bottom-right as a square 17% of the parent's width.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

public class SpeedComponent extends BaseSRComponent {


    public static final int SPEED_ID = 4;
    private static final float WIDTH_PER = 0.17f;
    /**
     * Reference width for scaling: text sizes below are tuned for a 300-pixel dashboard.
     */
    private final int BITMAP_SIZE = 300;//默认走表背景定的大小300*300

    private Paint mBitmapPaint;
    private Paint mArcPain;
    private Paint mTextPaint;

    private RectF mRectArc;

    private Bitmap mSpeedDashBoardBitmap = null;
    private Bitmap mSpeedPointerBitmap = null;

    private Rect mTextRect;
    private Rect mBitmapRect;
    private Rect mBitmapDrawRect;

    /**
     * Kept between draws, so a frame without a GPS record shows the previous speed.
     */
    private int mSpeedValue; //速度表

    private float mTextPositionX;
    private float mTextPositionY;

    public SpeedComponent(Context context) {
        super(context);
        init();
    }

    public SpeedComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        Logger.t("Lercenker").i("init");
        setId(SPEED_ID);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);//抗锯齿

        mArcPain = new Paint();

        mArcPain.setAntiAlias(true);//抗锯齿
        // Paint settings are done once here rather than on every draw.
        mArcPain.setColor(getResources().getColor(R.color.sr_aspeed_l));//不能在onDraw中重复处理,影像性能
        mArcPain.setStrokeJoin(Paint.Join.ROUND);//拐角处是圆角
        mArcPain.setStrokeCap(Paint.Cap.BUTT);//没有边角
        mArcPain.setStyle(Paint.Style.STROKE);//画线
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);


        // The dashboard image depends on the current language.
        mSpeedDashBoardBitmap = BitmapFactory.decodeResource(getResources(), ImageIDLanguageUtil.getSpeedBgID(getLanguage()));
        mSpeedPointerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_speed_pointer_sr);
        mTextRect = new Rect();
        mBitmapRect = new Rect();
        mBitmapDrawRect = new Rect();
        mRectArc = new RectF();
    }

    /**
     * Insets the arc to 95% of the area, centred; e.g. 300×300 gives a 285-pixel square running
     * from 7.5 to 292.5.
     */
    private void initArcRect(int width, int height) {
        float arcWidth = (float) (width * 0.95);
        float arcHeight = (float) (height * 0.95);

        mRectArc.left = (width - arcWidth) / 2;
        mRectArc.top = (height - arcHeight) / 2;
        mRectArc.right = mRectArc.left + arcWidth;
        mRectArc.bottom = mRectArc.top + arcHeight;
    }

    @Override
    protected void beforeWriteBitmap() {
        super.beforeWriteBitmap();
        // Output frames use the video-derived size, so the arc must be rebuilt before writing.
        initArcRect(mWith, mHeight);
    }

    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_speed_unchecked;
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_speed_checked;
    }

    @Override
    public void release() {
        super.release();
        mBitmapRect = null;
        mBitmapDrawRect = null;
        mTextRect = null;

        if (mSpeedDashBoardBitmap != null) {
            if (!mSpeedDashBoardBitmap.isRecycled()) {
                mSpeedDashBoardBitmap.recycle();
            }
            mSpeedDashBoardBitmap = null;
        }

        if (mSpeedPointerBitmap != null) {
            if (!mSpeedPointerBitmap.isRecycled()) {
                mSpeedPointerBitmap.recycle();
            }
            mSpeedPointerBitmap = null;
        }
    }


    @Override
    protected void srDispatchDraw(Canvas canvas, int mode) {
        int wight = 0;
        int height = 0;
        if (mode == MODE_PREVIEW) {
            wight = mPreviewWidth;
            height = mPreviewHeight;
        } else if (mode == MODE_BITMAP) {
            wight = mWith;
            height = mHeight;
        }
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        mBitmapRect.right = mSpeedDashBoardBitmap.getWidth();
        mBitmapRect.bottom = mSpeedDashBoardBitmap.getHeight();

        mBitmapDrawRect.left = 0;
        mBitmapDrawRect.top = 0;
        mBitmapDrawRect.right = wight;
        mBitmapDrawRect.bottom = height;

        canvas.drawBitmap(mSpeedDashBoardBitmap, mBitmapRect, mBitmapDrawRect, mBitmapPaint);

        // E.g. a 150-pixel area gives a scale of 0.5 and 25-pixel text.
        float scaleSize = (float) wight / BITMAP_SIZE;

        mTextPaint.setTextSize(50 * scaleSize);

        ADSEGPSDataModel info = getInfo();
        if (info != null) {
            // The speed is scaled by 1.852 and truncated.
            mSpeedValue = (int) (info.getSpeed() * 1.852f);
        }

        // Clamps the value to 0..240; negative speeds show as 0.
        if (mSpeedValue > 0) {
            mSpeedValue = Math.min(mSpeedValue, 240);
        } else {
            mSpeedValue = Math.max(mSpeedValue, 0);
        }

        String speed = String.valueOf(mSpeedValue);

        mTextPaint.getTextBounds(speed, 0, speed.length(), mTextRect);
        int position = wight / 2;
        // Centres the text horizontally using its measured bounds; the baseline sits at 87% of the
        // height, less the bounds' bottom and 2 pixels.
        mTextPositionX = position - mTextRect.right * 1f / 2;
        mTextPositionY = height * 0.87F - mTextRect.bottom - 2;
        canvas.drawText(speed, mTextPositionX, mTextPositionY, mTextPaint);

        // The stroke is 4% of the width, e.g. 12 pixels at 300.
        mArcPain.setStrokeWidth(wight * 1f / 200 * 8);

        Matrix matrix = new Matrix();
        // The sweep gradient starts at 3 o'clock; rotating it 135° makes yellow begin where the
        // arc begins, reach the middle colour about 133° later and turn red at the end.
        matrix.setRotate(135, position, position);

        int[] colorsFront = new int[]{getResources().getColor(R.color.sr_yellow),
                getResources().getColor(R.color.sr_mine_a),
                getResources().getColor(R.color.sr_red)};

        float[] position2 = new float[]{0f, 0.37F, 1};

        // The gradient centre is (width/2, width/2), which is the arc centre when the area is
        // square.
        Shader translateShader = new SweepGradient(position, position, colorsFront, position2);
        translateShader.setLocalMatrix(matrix);
        mArcPain.setShader(translateShader);


        // 240 maps to a 270° sweep; e.g. 120 gives 135°, ending straight up at 270°.
        float angle = mSpeedValue * 270 / 240f;
        canvas.drawArc(mRectArc, 135f, angle, false, mArcPain);


        // Save and restore keep the rotation off the shared canvas, so later components draw
        // untransformed.
        canvas.save();
        canvas.translate(position, height / 2);
        canvas.rotate(180);
        // Total rotation is 225° plus the sweep, so the pointer follows the arc's end, from 225°
        // at speed 0 to 495° at 240.
        canvas.rotate(45 + angle);//指针旋转角度（默认方向正南）
        canvas.translate(-(wight / 2), -(height / 2));
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        mBitmapRect.right = mSpeedPointerBitmap.getWidth();
        mBitmapRect.bottom = mSpeedPointerBitmap.getHeight();
        // The pointer image fills the whole area and turns about its centre.
        canvas.drawBitmap(mSpeedPointerBitmap, mBitmapRect, mBitmapDrawRect, mBitmapPaint);
        canvas.restore();
    }


    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent must be a RelativeLayout, since the params are cast to that type.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Margins of 10 dp from the bottom and right edges.
        params.bottomMargin = UnitConverter.dp2px(getContext(), 10);
        params.rightMargin = UnitConverter.dp2px(getContext(), 10);

        // E.g. a 1080-pixel parent gives a 183-pixel square.
        mPreviewWidth = mPreviewHeight = (int) (mParentWidth * WIDTH_PER);
        initArcRect(mPreviewWidth, mPreviewHeight);
    }


    @Override
    protected void srOnResume() {
        super.srOnResume();
        // Returns the arc to preview size after output frames have used the video size.
        initArcRect(mPreviewWidth, mPreviewHeight);
    }

    @Override
    public void update() {
        invalidate();
    }
}
