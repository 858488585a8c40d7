/*
 * Abstract overlay view that draws the same content in two ways: onDraw paints it live with
 * MODE_PREVIEW, and createSRBitmap paints it with MODE_BITMAP into an offscreen bitmap that is
 * scaled onto a caller's canvas at a rectangle in video pixel coordinates. Subclasses supply the
 * drawing, the preview size and the checked/unchecked icons for a companion ImageView. onMeasure
 * sets the preview size and maps the view's place in the parent to that video rectangle, and
 * dragging moves the view by rewriting its RelativeLayout margins. writeBitmapInit recomputes the
 * rectangle that createSRBitmap then uses, and release stops further live drawing.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.entity.TurnEntity;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;
import com.pelveren.lercenker.model.plate.YoloDetect;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSRComponent extends View{

    /**
     * Set by the first touch event and never cleared here; once true, onMeasure no longer asks the
     * subclass for a size or recomputes the draw rectangle.
     */
    protected boolean isTouch;
    /**
     * Raw screen coordinates of the previous touch event; each move is measured from these, not
     * from the press.
     */
    private int lastX;
    private int lastY;

    protected ImageView mCheckedImg;
    private ADSEGPSDataModel mInfo;
    private boolean isShow;
    private List<ADSEGPSDataModel> mInfos;
    protected int mPosition;
    protected List<TurnEntity> turns;

    protected long mVideoPosition;
    protected int mFrameIndex;
    protected int mPreviewHeight;

    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int mParentWidth;
    protected int mParentHeight;
    protected int mPreviewWidth;
    /**
     * Size of the offscreen bitmap: 120×120 from init, the draw rectangle's size after
     * calculateDrawRect, or the preview size after onResume.
     */
    public int mWith;
    public int mHeight;
    /**
     * Number of frames over which one change of value is spread; CompassComponent divides each
     * angle change by it.
     */
    public int BITMAP_FRAME = 10;
    protected boolean isRelease;

    private boolean isSRCreating;

    /**
     * View pixels per video pixel on each axis; dividing a view coordinate by these gives a video
     * coordinate.
     */
    protected float mAspectWidth;
    protected float mAspectHeight;
    protected int mScreenWidth;
    protected int MODE_PREVIEW = 1;
    protected int MODE_BITMAP = 2;
    protected int mScreenHeight;

    /**
     * Destination rectangle, in video pixels, where combination places the offscreen bitmap.
     */
    protected int rectFl;
    protected int rectFt;
    protected int rectFr;
    protected int rectFb;

    /**
     * Copy-on-write list, so an iteration sees a snapshot and does not fail if another thread
     * changes entries meanwhile.
     */
    protected List<YoloDetect> mPlateList = new CopyOnWriteArrayList<>();

    protected int getLanguage() {
        return MultiLanguageUtil.getInstance().getLanguageSetting();
    }

    protected abstract int checkedRes();

    protected abstract int uncheckedRes();

    protected abstract void srDispatchDraw(Canvas canvas, int mode);

    protected abstract void srDispatchMeasure(int widthMeasureSpec, int heightMeasureSpec);

    public void initData(){

    }

    public BaseSRComponent(Context context) {
        super(context);
        init();
    }

    public BaseSRComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSRComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ImageView getCheckedImg() {
        return mCheckedImg;
    }

    public int getFrameIndex() {
        return mFrameIndex;
    }

    public ADSEGPSDataModel getInfo() {
        return mInfo;
    }

    public List<ADSEGPSDataModel> getInfos() {
        return mInfos;
    }

    public int getParentHeight() {
        return mParentHeight;
    }

    public int getPosition() {
        return mPosition;
    }

    public List<TurnEntity> getTurns() {
        return turns;
    }

    public int getVideoH() {
        return mVideoHeight;
    }

    public int getVideoW() {
        return mVideoWidth;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setCheckedImg(ImageView checkedImg) {
        this.mCheckedImg = checkedImg;
    }

    public void setFrameIndex(int frameIndex) {
        mFrameIndex = frameIndex;
    }

    public void setInfo(ADSEGPSDataModel mInfo) {
        this.mInfo = mInfo;
    }

    public void setInfos(List<ADSEGPSDataModel> infos) {
        this.mInfos = infos;
    }

    public void setParentHeight(int parentHeight) {
        mParentHeight = parentHeight;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * The flag is stored even with no ImageView attached; the icon is only swapped when
     * mCheckedImg is set.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (mCheckedImg == null) {
            return;
        }
        if (show) {
            mCheckedImg.setImageResource(checkedRes());
        } else {
            mCheckedImg.setImageResource(uncheckedRes());
        }
    }

    public void setTurns(List<TurnEntity> turns) {
        this.turns = turns;
    }

    public void setVideoH(int videoH) {
        mVideoHeight = videoH;
    }

    public void setVideoPosition(long videoPosition) {
        mVideoPosition = videoPosition;
    }

    public void setVideoW(int videoW) {
        mVideoWidth = videoW;
    }

    public void update() {

    }

    protected void onComplete(){
        isSRCreating = false;
    }

    /**
     * Runs from each constructor before the subclass constructor body, so screen size and the
     * 120×120 default exist first.
     */
    private void init() {
        Logger.t("Lercenker").i("init");
        mHeight = 120;
        mWith = 120;
        getScreen();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A subclass may have freed its bitmaps and paints in release, so srDispatchDraw must not
        // run with them.
        if (isRelease){
            return;
        }
        srDispatchDraw(canvas, MODE_PREVIEW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's width is read from the parent directly, while mParentHeight comes only from
        // setParentHeight; the subclass size then replaces the one super.onMeasure set.
        if (!isTouch){
            ViewGroup parent = (ViewGroup) getParent();
            if (parent!=null) {
                mParentWidth = parent.getWidth();
                srDispatchMeasure(widthMeasureSpec,heightMeasureSpec);
                setMeasuredDimension(mPreviewWidth, mPreviewHeight);
                calculateDrawRect();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event marks the view as touched, and returning true for every action keeps the
        // following MOVE events coming to this view.
        isTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

                int left = getLeft() + dx;
                int top = getTop() + dy;
                // The far-side margins are what remains of the parent beside the view; all four
                // must stay non-negative for the view to stay inside.
                int right = mParentWidth - left - getWidth();
                int bottom = mParentHeight - top - getHeight();

                // Example with parent width 1080 and view width 150: left -20 becomes 0 with right
                // 930; left 1000 gives right -70, so the right check sets right 0 and left 930.
                if (left < 0) {
                    left = 0;
                    right = mParentWidth - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = mParentHeight - getHeight();
                }

                if (right < 0) {
                    right = 0;
                    left = mParentWidth - getWidth();
                }

                if (bottom < 0) {
                    bottom = 0;
                    top = mParentHeight - getHeight();
                }

                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.rightMargin = right;
                layoutParams.bottomMargin = bottom;
                // Clearing these rules leaves the margins alone placing the view, so rules such as
                // the ALIGN_PARENT_RIGHT added by CompassComponent no longer pin it.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                this.setLayoutParams(layoutParams);

                // The reference point moves with each step, so the next MOVE adds only the new
                // offset.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void release() {
        isRelease = true;
    }

    private Paint bitmapPaint() {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        return rectPaint;
    }

    private void getScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * beforeWriteBitmap lets a subclass advance its state first; the content is drawn at
     * mWith×mHeight, and Bitmap.createBitmap throws if either is zero or negative.
     */
    public void createSRBitmap(Canvas canvas) {
        beforeWriteBitmap();
        Bitmap bitmap = Bitmap.createBitmap(mWith,mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        srDispatchDraw(canvas1,MODE_BITMAP);
        combination(canvas,bitmap);
    }

    protected void beforeWriteBitmap(){

    }

    private void combination(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        // The whole bitmap is scaled into the rectF rectangle, then recycled because it serves
        // only this one draw.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(rectFl, rectFt, rectFr, rectFb), bitmapPaint());
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    protected void srOnResume(){

    }

    /**
     * Restores the bitmap size to the preview size, undoing calculateDrawRect until the next
     * writeBitmapInit.
     */
    public void onResume() {
        mWith = mPreviewWidth;
        mHeight = mPreviewHeight;
        srOnResume();
    }

    /**
     * Example: parent width 1080 and video width 1920 give mAspectWidth 0.5625; a view at left 540
     * with preview width 151 maps to rectFl 960 and rectFr 1228. A square preview uses the width
     * ratio for both sides so the rectangle stays square in video pixels.
     */
    private void calculateDrawRect() {
        mAspectWidth = mParentWidth * 1.0f / mVideoWidth;
        mAspectHeight = mParentHeight * 1.0f / mVideoHeight;

        rectFl = (int) (getLeft() / mAspectWidth);
        rectFt = (int) (getTop() / mAspectHeight);
        rectFr = (int) (rectFl + mPreviewWidth / mAspectWidth);

        if (mPreviewWidth == mPreviewHeight) {
            rectFb = (int) (rectFt + mPreviewHeight / mAspectWidth);
        } else {
            rectFb = (int) (rectFt + mPreviewHeight / mAspectHeight);
        }

        mWith = rectFr - rectFl;
        mHeight = rectFb - rectFt;
    }

    /**
     * Takes the view's current position, so a drag after this call is not reflected until it runs
     * again; onComplete clears isSRCreating.
     */
    public void writeBitmapInit() {
        calculateDrawRect();
        isSRCreating = true;
    }

    public List<YoloDetect> getmPlateList() {
        return mPlateList;
    }
}
