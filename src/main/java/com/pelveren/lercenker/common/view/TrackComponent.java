/*
 * Draws a GPS track widget: a background bitmap stretched over a square whose side is the context
 * width, the whole route as a stroked path, the part already travelled as a second path in another
 * colour, and a filled dot at the current point. On the first draw after a reset, the entries of
 * getInfos() are projected into mCoords and mPath is built from them. After that, each draw only
 * extends mRepeatPath up to mPosition. srOnResume and writeBitmapInit clear isInit and the
 * travelled path, so the next draw rebuilds everything. Each point is shifted by (width - 10) *
 * 0.1, and its y is flipped against width * 0.8.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.Coord;
import com.pelveren.lercenker.common.entity.TrackGpsEntity;
import com.pelveren.lercenker.common.util.CoordinateUtil;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车轨迹Component
 */
public class TrackComponent extends BaseSRComponent {

    public static final int TRACK_ID = 5;

    private Paint mPathPaint = null;
    private Paint mCirPaint = null;

    private Path mRepeatPath = null;
    private Bitmap mTrackBgBitMap = null;
    /**
     * The preview's side length is 17% of the parent's width, and the preview is square.
     */
    private static final float WIDTH_PER = 0.17f;//以父控件宽度为比例尺

    private boolean isInit;
    /**
     * Stroke width and dot radius are both width / 100 * 4. For example, a width of 200 gives 8
     * px.
     */
    private static final int BASE_SIZE = 100; // 参考采样基准
    /**
     * x0 and y0 are the screen position of the first coordinate. repeatDrawPath moves there when
     * it starts a travelled path at a position other than 0.
     */
    private float x0;
    private float y0;

    private TrackGpsEntity mEntity = null;

    private Path mPath;
    private List<Coord> mCoords = new ArrayList<>();
    /**
     * This flag is true once mRepeatPath has a start point. Only then does repeatDrawPath add
     * segments with lineTo.
     */
    private boolean isMoveTo;
    /**
     * writeBitmapInit sets this value. In preview mode, the points before it are replayed into
     * mRepeatPath once, and then it is reset to 0.
     */
    private int mLastPosition;

    public TrackComponent(Context context) {
        super(context);
        initView();
    }

    public TrackComponent(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();

    }

    public TrackComponent(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    /**
     * Needs at least one entry in getInfos(), because the first one sets the map reference. The
     * coordinates are fitted into a square of side width * 0.8 - 10; a width of 200 gives 150.
     */
    private void initData(int width, int height) {
        mCoords.clear();
        // 按比例采样制
        mPathPaint.setStrokeWidth((float) width / (float) BASE_SIZE * 4);
        // 坐标初始化
        mEntity = new TrackGpsEntity();
        // 该数据不可缺失
        ADSEGPSDataModel infoBean = getInfos().get(0);
        // 坐标初始化
        CoordinateUtil.coordinateMapRefInit(mEntity, infoBean.getLongitude(), infoBean.getLatitude(), 10);
        CoordinateUtil.fitToSquare(mEntity, getInfos(), (int) (width * 0.8 - 10), mCoords);
        // Uses the same formula as setToPath, so the travelled path starts exactly on the route.
        // For a width of 200 and a coordinate of (0,0): x0 = 19 and y0 = |0 - 160| + 19 = 179.
        x0 = mCoords.get(0).x + (float) ((width - 10) * 0.1);
        y0 = (float) (Math.abs(mCoords.get(0).y - width * 0.8) + (width - 10) * 0.1);
    }

    private void initView() {
        setId(TRACK_ID);
        //路线(未走)
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        //路线(走过的)
        mRepeatPath = new Path();
        //位步圆点
        mCirPaint = new Paint();
        mCirPaint.setStyle(Paint.Style.FILL);
        mCirPaint.setAntiAlias(true);
        mCirPaint.setColor(getContext().getColor(R.color.sr_ball));
        mTrackBgBitMap = BitmapFactory
                .decodeResource(getResources(), ImageIDLanguageUtil.getTrackBitMapBgID(getLanguage()));
    }

    /**
     * 判断当前点是否已经在走过的路线里 并且重绘
     *
     * @param position
     * @param x
     * @param y
     */
    private void repeatDrawPath(int position, float x, float y) {
        if (mRepeatPath == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        // Position 0 restarts the travelled path from the current point.
        if (position == 0) {
            mRepeatPath.reset();
            mRepeatPath.moveTo(x, y);
            isMoveTo = true;
        } else {
            if (isMoveTo) {
                mRepeatPath.lineTo(x, y);
            } else {
                mRepeatPath.moveTo(x0, y0);
                isMoveTo = true;
            }
        }
    }

    private void setToPath(int width, int height) {
        if (mPath != null) {
            mPath.reset();
            mPath = null;
        }
        // The route is rebuilt from scratch from mCoords, which initData must fill first.
        mPath = new Path();
        for (int i = 0; i < mCoords.size(); i++) {
            Coord coord = mCoords.get(i);
            if (i == 0) {
                mPath.moveTo((float) (coord.x + (width - 10) * 0.1),
                        (float) (Math.abs(coord.y - width * 0.8) + (width - 10) * 0.1));
            } else {
                mPath.lineTo((float) (coord.x + (width - 10) * 0.1),
                        (float) (Math.abs(coord.y - width * 0.8) + (width - 10) * 0.1));
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mPath != null) {
            mPath.close();
        }
        mCoords.clear();
    }

    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_track_unchecked;
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_track_checked;
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int mode) {
        int ctxWidth = 0;
        int ctxHeight = 0;
        if (mode == MODE_PREVIEW) {
            ctxWidth = mPreviewWidth;
            ctxHeight = mPreviewHeight;
        } else if (mode == MODE_BITMAP) {
            ctxWidth = mWith;
            ctxHeight = mHeight;
        }
        // The destination uses ctxWidth for both sides, so the background is always square.
        Rect rect = new Rect(0, 0, ctxWidth, ctxWidth);
        canvas.drawBitmap(mTrackBgBitMap, new Rect(0, 0, mTrackBgBitMap.getWidth(), mTrackBgBitMap.getHeight())
                , rect, mCirPaint);
        // Initialisation waits for the first draw, because only then is the size for this mode
        // known.
        if (!isInit) {
            // 解析数据
            initData(ctxWidth, ctxHeight);
            // 获取路径绘图单元
            setToPath(ctxWidth, ctxHeight);
            isInit = true;
        }
        // 绘制起始路径
        mPathPaint.setColor(getContext().getColor(R.color.sr_track));
        // The full route is drawn first, so the travelled path and the dot appear on top of it.
        canvas.drawPath(mPath, mPathPaint);

        // 绘制实时路线和圆点
        if (getInfo() == null) {
            return;
        }

        mPathPaint.setColor(getContext().getColor(R.color.sr_trank_p));

        // 由于隐藏等原因，导致走过的轨迹断连，需要修复
        if (mode == MODE_PREVIEW && mLastPosition > 0) {
            for (int i = 0; i < mLastPosition; i++) {
                float x = mCoords.get(i).x + (float) ((ctxWidth - 10) * 0.1);
                float y = (float) (Math.abs(mCoords.get(i).y - ctxWidth * 0.8) + (ctxWidth - 10) * 0.1);
                repeatDrawPath(i, x, y);
            }
            mLastPosition = 0;
        }

        // 最后一次数据
        float x = mCoords.get(mPosition).x + (float) ((ctxWidth - 10) * 0.1);
        float y = (float) (Math.abs(mCoords.get(mPosition).y - ctxWidth * 0.8) + (ctxWidth - 10) * 0.1);
        repeatDrawPath(mPosition, x, y);
        canvas.drawPath(mRepeatPath, mPathPaint);
        // 绘制圆点
        canvas.drawCircle(x, y, (float) ctxWidth / (float) BASE_SIZE * 4, mCirPaint);
    }

    @Override
    protected void srDispatchMeasure(int widthSpec, int heightSpec) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = UnitConverter.dp2px(getContext(), 10);
        layoutParams.leftMargin = UnitConverter.dp2px(getContext(), 10);
        // Preview width and height are equal, which matches the square drawing done in
        // srDispatchDraw.
        mPreviewWidth = mPreviewHeight = (int) (mParentWidth * WIDTH_PER);
    }

    @Override
    protected void srOnResume() {
        super.srOnResume();
        if (mRepeatPath != null) {
            mRepeatPath.reset();
        }
        // 既在onDraw()时初始化，也在onResumes()时初始化
        isMoveTo = false;
        // Clearing isInit makes the next draw re-run initData and setToPath.
        isInit = false;
    }

    @Override
    public void update() {
        invalidate();
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        // 保证当前数据是最新的
        mLastPosition = mPosition;
        if (mRepeatPath != null) {
            mRepeatPath.reset();
        }
        isMoveTo = false;
        isInit = false;
    }
}
