/*
 * Draws an altitude gauge: a language-specific background stretched to fill the view, with the
 * current sample's altitude written over it in metres. srDispatchMeasure places the view with
 * fixed left and top margins in its RelativeLayout parent and sizes the square preview, and
 * srDispatchDraw paints the background and then the text scaled to the current width.
 * writeBitmapInit swaps the background for the resource used in bitmap output.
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

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.lercenker.common.util.UnitConverter;

//仪表盘海拔
public class AltitudeComponent extends BaseSRComponent {
    /**
     * mBitmapPain draws the background; mTextPain is only given a colour in init, while
     * drwTextRect draws with mTextPaint.
     */
    private Paint mBitmapPain, mTextPain;
    private Bitmap mAltitudeDashBoardBitmap = null;
    private Rect mBitmapRect = null;
    private Rect mBitmapRectDraw = null;

    private Paint mTextPaint;
    private Rect mTextRect;
    public static final int ALTITUDE_ID = 2;

    /**
     * Preview side as a fraction of the parent width, e.g. a 1000 px parent gives a 140 px square.
     */
    private static final float WIDTH_PER = 0.14f;
    private static final int BASE_SIZE = 50;  // 基准大小

    public AltitudeComponent(Context context) {
        super(context);
        init();
    }

    public AltitudeComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AltitudeComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setId(ALTITUDE_ID);
        mAltitudeDashBoardBitmap = BitmapFactory.decodeResource(getResources(),
                ImageIDLanguageUtil.getAltitudeBgID(getLanguage()));
        mBitmapRect = new Rect();
        mBitmapRectDraw = new Rect();
        mTextRect = new Rect();

        mBitmapPain = new Paint();
        mBitmapPain.setAntiAlias(true);

        mTextPain = new Paint();
        mTextPain.setColor(Color.WHITE);

        //海拔文字
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Typeface font = Typeface.DEFAULT_BOLD;
        mTextPaint.setTypeface(font);
    }

    @Override
    public void release() {
        super.release();
        mBitmapRectDraw = null;
        mBitmapRect = null;
        // The isRecycled check keeps a second release from recycling the same bitmap again.
        if (mAltitudeDashBoardBitmap != null && !mAltitudeDashBoardBitmap.isRecycled()) {
            mAltitudeDashBoardBitmap.recycle();
        }
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Offsets the view 10 dp from the left and 6 dp from the top.
        layoutParams.leftMargin = UnitConverter.dp2px(getContext(), 10f);
        layoutParams.topMargin = UnitConverter.dp2px(getContext(), 6f);

        mPreviewWidth = mPreviewHeight = (int) (mParentWidth * WIDTH_PER);
        initDate();
    }

    @Override
    protected void srOnResume() {
        super.srOnResume();
        initDate();
    }

    private void initDate() {
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        // Replaces the on-screen background with the bitmap-output resource for the current
        // language.
        mAltitudeDashBoardBitmap = BitmapFactory.decodeResource(getResources(),
                ImageIDLanguageUtil.getAltitudeBitMapBgID(getLanguage()));
        initDate();
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int targetMode) {
        int realWidth = 0;
        int realHeight = 0;
        // Any other mode leaves both sizes at 0.
        if (targetMode == MODE_PREVIEW) {
            realWidth = mPreviewWidth;
            realHeight = mPreviewHeight;
        } else if (targetMode == MODE_BITMAP) {
            realWidth = mWith;
            realHeight = mHeight;
        }
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        mBitmapRect.right = mAltitudeDashBoardBitmap.getWidth();
        mBitmapRect.bottom = mAltitudeDashBoardBitmap.getHeight();
        //画矩形
        mBitmapRectDraw.left = 0;
        mBitmapRectDraw.top = 0;
        mBitmapRectDraw.right = realWidth;
        // The destination uses realHeight, so the whole bitmap is stretched to the full width and
        // height of the view.
        mBitmapRectDraw.bottom = realHeight;
        canvas.drawBitmap(mAltitudeDashBoardBitmap, mBitmapRect, mBitmapRectDraw, mBitmapPain);
        drwTextRect(canvas, realWidth, realHeight);
    }

    @Override
    public void update() {
        invalidate();
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_atitude_checked;
    }

    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_atitude_unchecked;
    }

    //绘制 海拔高度
    private void drwTextRect(Canvas canvas, int realWidth, int realHeight) {
        // Text size is realWidth / 50 × 5, e.g. 10 px for a 100 px wide view.
        float stroke = (((float) realWidth * 1.0f) / BASE_SIZE) * 5f;
        mTextPaint.setTextSize(stroke);
        // mPosition must be a valid index; there is no bounds check.
        float altitude = getInfos().get(mPosition).getAltitude();
        // 文字最多显示到 ±9999
        String hei = String.format("%.2f%s", altitude > 0 ? Math.min(altitude, 9999) : Math.max(altitude, -9999), "M");

        // 计算文字宽度, 绘制居中
        mTextPaint.getTextBounds(hei, 0, hei.length(), mTextRect);
        int textWidth = (mTextRect.right - mTextRect.left);
        // Centred horizontally from the measured text bounds; the baseline is at 30% of the
        // height, placing the text in the upper part of the gauge.
        float startSpeed = realWidth / 2f - textWidth / 2f;
        float x = realHeight * 0.3f;
        canvas.drawText(hei, startSpeed, x, mTextPaint);
    }

}
