/*
 * Draws an acceleration gauge: a background image, a coloured arc whose length follows the current
 * sample's acceleration, and that value as centred text. initData loads the per-sample
 * acceleration list, srDispatchMeasure pins the view to the bottom of its RelativeLayout parent
 * and sets the preview size, and srDispatchDraw paints background, arc and text in that order so
 * the text lands on top. drawArc writes the formatted value into DEFAULT_TEXT_STYLE and
 * drwTextRect reads it, so the arc must be drawn before the text in each frame.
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
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.lercenker.common.util.SRUtil;
import com.pelveren.lercenker.common.util.UnitConverter;

import java.util.List;

//仪表盘加速度
public class AcceleratedComponent extends BaseSRComponent {
    private Paint mArcPaint;
    private Paint mBitmapPaint;
    private Paint mTextPaint;

    /**
     * Source and destination rectangles for the background, refilled by drawBitmap on every frame
     * rather than allocated per draw.
     */
    private Rect mBitmapRect;
    private Rect mBitmapDrawRect;

    private RectF mRect;

    /**
     * Arc length in degrees, recomputed each frame as acceleration times 148; a negative value
     * sweeps counter-clockwise.
     */
    private float mSweepAngle;
    /**
     * drawArc overwrites this with 270 before each use, so the initial 110 is never read.
     */
    private float mStartAngle = 110f;// 起始角度

    /**
     * Text shown in the gauge; drawArc rewrites it every frame with the value to two decimals.
     */
    private String DEFAULT_TEXT_STYLE = "0.00";

    private Bitmap mAcceleratedDashBoardBitmap = null;

    public static final int ACCELERATED_ID = 1;

    /**
     * Preview side as a fraction of the parent width, e.g. a 1000 px parent gives a 140 px square
     * preview.
     */
    private static final float WIDTH_PER = 0.14f;
    /**
     * Reference size for scaling: stroke width and text size are multiplied by realWidth / 50.
     */
    private static final int BASE_SIZE = 50;  // 基准大小

    /**
     * Filled by initData and indexed by mPosition in drawArc.
     */
    private List<Float> mAccelerateList; //加速度集合

    public AcceleratedComponent(Context context) {
        super(context);
        init();
    }


    public AcceleratedComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public AcceleratedComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Rect mTextRect;

    private void init() {
        setId(ACCELERATED_ID);
        //设置文字
        initTextPain();

        mArcPaint = new Paint();

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mBitmapRect = new Rect();
        mBitmapDrawRect = new Rect();
        mRect = new RectF();

        mTextRect = new Rect();

        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);
        mArcPaint.setStrokeCap(Paint.Cap.BUTT);
        mArcPaint.setStyle(Paint.Style.STROKE);// 设置空心
        // drawArc replaces this width on every call with a stroke scaled to the view size.
        mArcPaint.setStrokeWidth(15f);
        // Language-specific background for on-screen drawing; writeBitmapInit swaps in another
        // resource for bitmap output.
        mAcceleratedDashBoardBitmap = BitmapFactory.decodeResource(getResources(),
                ImageIDLanguageUtil.getAcceleratedBgID(getLanguage()));
    }

    private void initTextPain() {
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
    public void initData() {
        super.initData();
        // Must run before the first draw, because drawArc reads this list without a null check.
        mAccelerateList = SRUtil.getAcceleratedList(getInfos());
    }

    @Override
    public void release() {
        // Once the rectangles and bitmap are cleared, the draw helpers can no longer run on this
        // component.
        super.release();
        mBitmapRect = null;
        mBitmapDrawRect = null;
        mTextRect = null;
        if (mAcceleratedDashBoardBitmap != null) {
            if (!mAcceleratedDashBoardBitmap.isRecycled()) mAcceleratedDashBoardBitmap.recycle();
            mAcceleratedDashBoardBitmap = null;
        }
    }

    @Override
    protected void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = UnitConverter.dp2px(getContext(), 10f);
        layoutParams.rightMargin = UnitConverter.dp2px(getContext(), 5f);
        // With a known screen width the gauge starts at 65% of it, e.g. 1080 px gives a 702 px
        // left margin; otherwise the margin is the parent width minus 130 dp and the view's own
        // width.
        if (mScreenWidth > 0) {
            int twinkleLength = (int) (mScreenWidth * 0.65);
            layoutParams.leftMargin = twinkleLength;
        } else {
            layoutParams.leftMargin = mParentWidth - UnitConverter.dp2px(getContext(), 110f) - mWith - UnitConverter.dp2px(getContext(), 20f);
        }
        mPreviewWidth = mPreviewHeight = (int) (mParentWidth * WIDTH_PER);
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        mAcceleratedDashBoardBitmap = BitmapFactory.decodeResource(getResources(),
                ImageIDLanguageUtil.getAcceleratedBitMapBgID(getLanguage()));
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int targetMode) {
        int realWidth = 0;
        int realHeight = 0;
        // Any other mode leaves both sizes at 0, so nothing visible is drawn.
        if (targetMode == MODE_PREVIEW) {
            realWidth = mPreviewWidth;
            realHeight = mPreviewHeight;
        } else if (targetMode == MODE_BITMAP) {
            realWidth = mWith;
            realHeight = mHeight;
        }
        //画背景
        drawBitmap(canvas, realWidth, realHeight);
        //画圆弧
        drawArc(canvas, realWidth, realHeight);
        //画 文本
        drwTextRect(canvas, realWidth, realHeight);

    }

    @Override
    public void update() {
        invalidate();
    }

    private void drawBitmap(Canvas canvas, int realWidth, int realHeight) {
        mBitmapRect.left = 0;
        mBitmapRect.top = 0;
        // The source covers the whole bitmap, so it is scaled into the destination.
        mBitmapRect.right = mAcceleratedDashBoardBitmap.getWidth();
        mBitmapRect.bottom = mAcceleratedDashBoardBitmap.getHeight();
        //画矩形
        mBitmapDrawRect.left = 0;
        mBitmapDrawRect.top = 0;
        mBitmapDrawRect.right = realWidth;
        // The bottom uses realWidth, so the background is drawn as a square of the view's width.
        mBitmapDrawRect.bottom = realWidth;

        canvas.drawBitmap(mAcceleratedDashBoardBitmap, mBitmapRect, mBitmapDrawRect, mBitmapPaint);
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_aspeed_checked;
    }


    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_aspeed_unchecked;
    }

    private void drawArc(Canvas canvas, int realWidth, int realHeight) {

        //设置位置
        float hW = (float) (realWidth * 0.62);
        // The arc box is 62% of the view and centred: for 100×100 it spans 19 to 81 on both axes.
        float hH = (float) (realHeight * 0.62);
        float startX = (realWidth - hW) / 2;
        float startY = (realHeight - hH) / 2;
        mRect.left = startX;
        mRect.top = startY;
        mRect.right = hW + startX;
        mRect.bottom = hH + startY;

        // Stroke scales with size: a 100 px wide view gives 100 / 50 × 3 = 6 px.
        float stroke = (((float) realWidth * 1.0f) / BASE_SIZE) * 3f;
        mArcPaint.setStrokeWidth(stroke);

        float accelera = 0;
        // A position past the end of the list is drawn as zero acceleration.
        if (mPosition < mAccelerateList.size())
            accelera = mAccelerateList.get(mPosition);


        //圆弧设置渐变色
        //旋转角度
        Matrix matrix = new Matrix();
        // The gradient centre uses half the width on both axes, which matches the arc centre when
        // width equals height, as in preview mode.
        float o = realWidth / 2;
        // SweepGradient begins at 3 o'clock; rotating it by 270° moves the start to 12 o'clock,
        // where the arc starts.
        matrix.setRotate(270f, o, o);
        float[] positions = new float[]{0f, 0.37f, 1.0f};
        mStartAngle = 270;

        if (accelera != 0) {
            // Zero acceleration skips this branch, so the shader from the previous frame stays as
            // it was.
            DEFAULT_TEXT_STYLE = String.format("%.2f", accelera);
            // 148° per unit: 0.5 gives a 74° clockwise sweep from the top and the text "0.50";
            // -0.5 gives -74°, drawn counter-clockwise.
            mSweepAngle = accelera * 148f;
            // Positive values use the yellow-to-red ramp, negative ones the blue-to-cyan ramp.
            if (mSweepAngle > 0) {
                int[] colors = {getResources().getColor(R.color.sr_yellow), getResources().getColor(R.color.sr_mine_a), getResources().getColor(R.color.sr_red)};
                SweepGradient sweepGradient = new SweepGradient(o, o, colors, positions);
                sweepGradient.setLocalMatrix(matrix);
                mArcPaint.setShader(sweepGradient);
            } else {
                int[] colors = {getResources().getColor(R.color.sr_blue), getResources().getColor(R.color.sr_mine_b), getResources().getColor(R.color.sr_cyan)};
                SweepGradient sweepGradient = new SweepGradient(o, o, colors, positions);
                sweepGradient.setLocalMatrix(matrix);
                mArcPaint.setShader(sweepGradient);
            }


        } else {
            DEFAULT_TEXT_STYLE = "0.00";
            mSweepAngle = 0f;
        }
        // With useCenter false and a stroke style, only the curved band is drawn, not a pie wedge.
        canvas.drawArc(mRect, mStartAngle, mSweepAngle, false, mArcPaint);
    }

    //绘制文本
    private void drwTextRect(Canvas canvas, int realWidth, int realHeight) {
        // Text size is realWidth / 50 × 7, e.g. 14 px for a 100 px view.
        float stroke = (((float) realWidth * 1.0f) / BASE_SIZE) * 7f;
        mTextPaint.setTextSize(stroke);

        // 计算文字宽度, 绘制居中
        mTextPaint.getTextBounds(DEFAULT_TEXT_STYLE, 0, DEFAULT_TEXT_STYLE.length(), mTextRect);
        int textWidth = (mTextRect.right - mTextRect.left);
        // Left edge is the centre minus half the measured text width; the baseline sits at half
        // the height, so the digits rest just above the centre.
        int startSpeed = realWidth / 2 - textWidth / 2;
        int height = realHeight / 2;

        canvas.drawText(DEFAULT_TEXT_STYLE, startSpeed, height, mTextPaint);
    }


}
