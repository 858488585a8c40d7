/*
 * Summary card drawn into rendered video frames near the end of a track. writeBitmapInit clears
 * the state, and calculateReport builds seven name/value rows from turn records and GPS samples.
 * beforeWriteBitmap then calls showAnimate for each frame; showAnimate switches the card on three
 * samples before the end and reveals one more row per frame. srDispatchDraw paints the background
 * and the visible rows only in MODE_BITMAP, while the view itself stays invisible and ignores
 * touches.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.ReportItemEntity;
import com.pelveren.lercenker.common.entity.TrackGpsEntity;
import com.pelveren.lercenker.common.entity.TurnEntity;
import com.pelveren.lercenker.common.util.CoordinateUtil;
import com.pelveren.lercenker.common.util.ImageIDLanguageUtil;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RouteReportComponent extends BaseSRComponent {

    private Bitmap mReportBitMapBg = null;
    private Rect mBitMapRect = null;//报告 图片背景大小
    private Paint mPain = null;
    private boolean isShowReport;//报告是否显示
    private int mShowIndex = 0;// 报告显示的帧数从哪一帧开始
    private int mReportSize = 0;//报告显示的条目数
    private Disposable mDisposable = null;
    private List<ReportItemEntity> reportItemEntities = new ArrayList<>();

    /**
     * Reference width: text size and row height are scaled by mWith/560 and mHeight/560.
     */
    private static final int BASE_WIDTH = 560;
    /**
     * Fractions of the parent width used for the preview size in srDispatchMeasure.
     */
    private static final float WIDTH_PER = 0.4F;
    private static final float HEIGHT_PER = 0.3F;

    public RouteReportComponent(Context context) {
        super(context);
        init();
    }

    public RouteReportComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteReportComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The background bitmap is chosen by getLanguage; mBitMapRect covers all of it and is
        // later stretched onto the view bounds.
        mReportBitMapBg = BitmapFactory.decodeResource(getResources(), ImageIDLanguageUtil.getReportBgID(getLanguage()));
        mBitMapRect = new Rect(0, 0, mReportBitMapBg.getWidth(), mReportBitMapBg.getHeight());
        mPain = new Paint();
        mPain.setAntiAlias(true);
        mPain.setColor(Color.WHITE);
    }

    @Override
    protected int checkedRes() {
        return 0;
    }

    @Override
    protected int uncheckedRes() {
        return 0;
    }

    private void showAnimate(int type) {
        // Fires when mPosition reaches size - 3 (position 97 for 100 samples); it records the
        // current frame index as the start and switches the report on.
        if (mPosition == getInfos().size() - 3) {
            mShowIndex = mFrameIndex;
            isShowReport = true;
        }
        // Past that position, in bitmap mode, the row count is the number of frames since the
        // start. A start at frame 100 gives 3 rows at frame 103; srDispatchDraw caps this at the
        // list size.
        if (mPosition > getInfos().size() - 3 && type == MODE_BITMAP) {
            mReportSize = mFrameIndex - mShowIndex;
        }
    }

    @Override
    protected void beforeWriteBitmap() {
        super.beforeWriteBitmap();
        showAnimate(MODE_BITMAP);
    }

    @Override
    public void initData() {
        super.initData();
        // Hidden in the view tree; the card appears only in written frames.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {
        super.release();
        // Guarded because mDisposable starts as null.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int type) {
        // Draws nothing until showAnimate has switched the report on, and never draws in preview.
        if (!isShowReport || type != MODE_BITMAP) {
            return;
        }
        // Text size is 20 for a view 560 wide and scales linearly; for example, mWith 1120 gives
        // 40.
        mPain.setTextSize((mWith * 1.0F) / BASE_WIDTH * 20);
        Rect dstRectF = new Rect(0, 0, mWith, mHeight);
        canvas.drawBitmap(mReportBitMapBg, mBitMapRect, dstRectF, mPain);
        Rect rect = new Rect();
        // Names start at a quarter of the width, and values at 0.65 of it (0.25 + 0.5 × 0.8); for
        // mWith 800 that is x 200 and x 520.
        float itemNameMarginStart = (float) (mWith * 0.5);
        float xItemName = (mWith - itemNameMarginStart) / 2;
        // Row pitch is 60 per 560 of height, and row i's baseline is at (i + 2) × itemHeight. For
        // mHeight 560, the first row sits at 120 and the second at 180.
        float itemHeight = (mHeight * 1.0F) / BASE_WIDTH * 60;

        // Caps the count so the loop never reads past the list; the cap also holds on later
        // frames.
        if (mReportSize >= reportItemEntities.size()) {
            mReportSize = reportItemEntities.size();
        }
        for (int i = 0; i < mReportSize; i++) {
            ReportItemEntity reportItemEntity = reportItemEntities.get(i);
            String iTemName = reportItemEntity.getiTemName();
            String iTemValue = String.valueOf(reportItemEntity.getiTemValue());
            //测量文本大小
            mPain.getTextBounds(iTemValue, 0, iTemValue.length(), rect);
            canvas.drawText(iTemName, xItemName, (i + 1) * itemHeight + itemHeight, mPain);
            canvas.drawText(iTemValue, xItemName + itemNameMarginStart * 0.8F, (i + 1) * itemHeight + itemHeight, mPain);
        }

    }

    @Override
    protected void srDispatchMeasure(int w, int h) {
        // Centers the card in its parent; the cast requires that parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPreviewWidth = (int) (mParentWidth * WIDTH_PER);
        // Both sides come from the parent width; a parent 1000 wide gives 400 by 300.
        mPreviewHeight = (int) (mParentWidth * HEIGHT_PER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to the views beneath.
        return false;
    }

    @Override
    protected void srOnResume() {
        super.srOnResume();
        // Resuming hides the report until the next bitmap pass reaches it again.
        isShowReport = false;
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        mReportSize = 0;
        mShowIndex = 0;
        isShowReport = false;
        // Rows are rebuilt on every pass, so the list is cleared first to keep them from doubling.
        reportItemEntities.clear();
        calculateReport();
    }

    private void calculateReport() {
        List<ADSEGPSDataModel> infos = getInfos();
        int leftRunCount = 0;
        int rightRunCount = 0;
        // turns is inherited. Modes 1 and 2 count toward leftRunCount and modes 4 and 5 toward
        // rightRunCount; other values are ignored.
        if (turns != null && turns.size() > 0) {
            for (TurnEntity turnEntity : turns) {
                int turn_mode = turnEntity.getTURN_MODE();
                switch (turn_mode) {
                    case 1:
                    case 2:
                        leftRunCount++;
                        break;
                    case 4:
                    case 5:
                        rightRunCount++;
                        break;
                }
            }
        }

        // Holds the highest altitude seen, not a sum of climbs.
        float totalHeight = 0;
        int speedUpCount = 0;
        int speedDownCount = 0;
        double lastspeedUp = 0;
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                float height = (float) infos.get(i).getAltitude();
                if (height > totalHeight) {
                    totalHeight = height;
                }

                if (i < infos.size() - 1) {
                    ADSEGPSDataModel adseGPSDataModel1 = infos.get(i);
                    ADSEGPSDataModel adseGPSDataModel2 = infos.get(i + 1);
                    double speedsub = (adseGPSDataModel2.getSpeed() - adseGPSDataModel1.getSpeed());
                    // Scaling by a positive constant keeps the sign, and the sign is all the
                    // counters use.
                    double kilometerSpeedFrom = 1.852 * speedsub / 36.0;
                    // Counts turning points: a positive delta followed by a negative one adds to
                    // speedUpCount, and a negative followed by a positive adds to speedDownCount.
                    // Speeds 10, 12, 11 give deltas +2 then -1, which is one speed-up. A zero
                    // delta resets lastspeedUp, so the next change is not counted.
                    if (lastspeedUp > 0) {
                        if (kilometerSpeedFrom < 0) {
                            speedUpCount++;
                        }
                    } else if (lastspeedUp < 0) {
                        if (kilometerSpeedFrom > 0) {
                            speedDownCount++;
                        }
                    }
                    lastspeedUp = kilometerSpeedFrom;
                }
            }
        }

        // Checked after the loops; with no samples the list stays empty and srDispatchDraw shows
        // only the background.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        TrackGpsEntity trackGpsEntity = new TrackGpsEntity();
        int total = 0;
        final ADSEGPSDataModel dataModel = infos.get(0);
        if (dataModel == null) {
            return;
        }
        // Sets the projection reference from the first sample; every later pair of samples is
        // projected through trackGpsEntity.
        CoordinateUtil.coordinateMapRefInit(trackGpsEntity, dataModel.getLongitude(), dataModel.getLatitude(), 10);

        for (int i = 1; i < infos.size(); i++) {
            ADSEGPSDataModel adseGPSDataModel = infos.get(i - 1);
            ADSEGPSDataModel adseGPSDataModel1 = infos.get(i);

            float xPre = CoordinateUtil.coordinateMapProjectX(trackGpsEntity, adseGPSDataModel.getLongitude());
            float yPre = CoordinateUtil.coordinateMapProjectY(trackGpsEntity, adseGPSDataModel.getLatitude());

            float xCur = CoordinateUtil.coordinateMapProjectX(trackGpsEntity, adseGPSDataModel1.getLongitude());
            float yCur = CoordinateUtil.coordinateMapProjectY(trackGpsEntity, adseGPSDataModel1.getLatitude());

            double sub = Math.pow((xPre - xCur), 2) + Math.pow((yPre - yCur), 2);
            // total is an int, so the compound add truncates after each segment; three segments of
            // 0.9 each add up to 0.
            total += Math.sqrt(sub);
        }
        // One unit per sample, labelled in seconds.
        int totalTime = infos.size();
        String times = getContext().getString(R.string.sr_times_report);
        ReportItemEntity turnLeftItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_turn_left), leftRunCount + " " + times);
        ReportItemEntity turnRightItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_turn_right), rightRunCount + " " + times);
        ReportItemEntity speedUpItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_speed_up), speedUpCount + " " + times);
        ReportItemEntity speedDownItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_speed_down), speedDownCount + " " + times);
        ReportItemEntity totalHeightItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_climb_height), totalHeight + " " + "m");
        ReportItemEntity totalMileageItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_mileage), total + " " + "m");
        ReportItemEntity totalTimeItemEntity = new ReportItemEntity(getContext().getString(R.string.sr_summary_climb_duration), totalTime + " " + "s");
        // Insertion order is both the on-screen row order and the order in which rows are
        // revealed.
        reportItemEntities.add(turnLeftItemEntity);
        reportItemEntities.add(turnRightItemEntity);
        reportItemEntities.add(speedUpItemEntity);
        reportItemEntities.add(speedDownItemEntity);
        reportItemEntities.add(totalHeightItemEntity);
        reportItemEntities.add(totalMileageItemEntity);
        reportItemEntities.add(totalTimeItemEntity);
    }
}
