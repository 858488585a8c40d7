/*
 * Draws detection boxes and their labels over video, either scaled onto the preview or at full
 * video size when frames are rendered. srDispatchDraw picks the scale and the bounds from the draw
 * mode, looks up the detections for mVideoPosition in mPlateList, and hands them to drawBitmap.
 * drawBitmap filters by label validity and confidence and keeps each label inside the frame.
 * initData configures the three paints that drawBitmap uses.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.PlateUtil;
import com.pelveren.lercenker.model.plate.PlateHandle;
import com.pelveren.lercenker.model.plate.PlateObj;
import com.pelveren.lercenker.model.plate.YoloDetect;
import com.tencent.yolov5ncnn.YoloV5Ncnn;

import java.util.List;

public class PlateComponent extends BaseSRComponent {

    private int textSize = 70;
    /**
     * Set after the transparent fill for an empty frame, so a run of empty frames fills only once;
     * reset as soon as detections appear.
     */
    boolean clear = false;
    int textBgColor = Color.WHITE;
    int rectPadding = 4;
    /**
     * Detections with a prob below this are not drawn.
     */
    float thereshold = 0.5f;
    /**
     * When true, each label also shows its confidence as a percentage with one decimal.
     */
    boolean showPercenText = false;

    Paint paint = new Paint();
    Paint textbgpaint = new Paint();
    Paint textpaint = new Paint();
    int targetFps;

    public void setTargetFps(int targetFps){
        this.targetFps = targetFps;
    }

    public void setTextBgColor(int textBgColor){
        // Paint.setColor also sets alpha from the color, so this replaces the 204 alpha that
        // initData applied.
        this.textBgColor = textBgColor;
        textbgpaint.setColor(this.textBgColor);
    }

    @Override
    protected int checkedRes() {
        return R.mipmap.ic_scan_checked;
    }

    @Override
    protected int uncheckedRes() {
        return R.mipmap.ic_scan_un_checked;
    }

    public PlateComponent(Context context) {
        // Delegates with a targetFps of 1.
        this(context,1);
    }

    public PlateComponent(Context context, int targetFps) {
        super(context);
        this.targetFps = targetFps;
    }

    public PlateComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlateComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawBitmap(Canvas canvas,float aspectWidth,float aspectHeight,int width,int height,List<PlateObj> plateObjList) {
        if(plateObjList == null || plateObjList.isEmpty()){
            if(!clear) {
                canvas.drawColor(Color.TRANSPARENT);
                clear = true;
            }
            return;
        }
        clear = false;
        // Font size scales with the larger aspect factor; for example, 70 at aspects 0.5 and 0.4
        // gives 35.
        textpaint.setTextSize(textSize * Math.max(aspectWidth,aspectHeight));
        for (int i = 0; i < plateObjList.size(); i++) {
            YoloV5Ncnn.Obj obj = plateObjList.get(i).getObj();
            // Skips a detection whose label fails PlateUtil.isValid or whose prob is under
            // thereshold (0.5).
            if(!PlateUtil.isValid(obj.label) || obj.prob < thereshold){
                continue;
            }
            paint.setColor(textBgColor);
            // The box is the detection scaled into view space and grown by rectPadding on each
            // side; x=100 and w=50 at aspect 0.5 give a left edge of 46 and a right edge of 79.
            canvas.drawRect(obj.x *aspectWidth - rectPadding, obj.y*aspectHeight - rectPadding, (obj.x + obj.w) * aspectWidth + rectPadding, (obj.y + obj.h)* aspectHeight + rectPadding, paint);

            // With showPercenText on, a prob of 0.873 appends " 87.3% " to the label.
            final String text = obj.label + (showPercenText ?(" " + String.format("%.1f", obj.prob * 100) + "% "):"");

            float text_width = textpaint.measureText(text);
            float text_height = -textpaint.ascent() + textpaint.descent();

            float x = obj.x * aspectWidth;
            // The label sits one text height above the box top. It is then clamped into [0, height
            // - text_height] and shifted left if it would cross the right edge.
            float y = plateObjList.get(i).getObj().y * aspectHeight - text_height ;
            // keep the label inside the frame
            if (y < 0)
                y = 0;
            else if (y > height - text_height)
                y = height - text_height;

            if(x + text_width > width){
                x = width - text_width;
            }
            // Background and text are both shifted by rectPadding; the baseline at y - ascent puts
            // the top of the text on the top of the background.
            canvas.drawRect(x - rectPadding, y - rectPadding, x + text_width - rectPadding, y + text_height - rectPadding, textbgpaint);
            canvas.drawText(text, x - rectPadding, y - textpaint.ascent() - rectPadding, textpaint);
        }

    }

    @Override
    public void initData() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.f);
        textbgpaint.setColor(textBgColor);
        textbgpaint.setStyle(Paint.Style.FILL);
        textbgpaint.setAlpha(204);
        textpaint.setColor(Color.WHITE);
        textpaint.setTextSize(textSize);
        textpaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void srDispatchDraw(Canvas canvas, int type) {
        int width = mVideoWidth;
        int height = mVideoHeight;
        float aspectWidth = 1f,aspectHeight = 1f;
        // Preview draws at the parent size, scaled by the aspect factors, and only while shown.
        // Any other mode draws at video size with scale 1, whether or not the overlay is shown.
        if(type == MODE_PREVIEW){
            aspectWidth = mAspectWidth;
            aspectHeight = mAspectHeight;
            width = mParentWidth;
            height = mParentHeight;
            if(!isShow()){
                return;
            }
        }

        // A null lookup is passed on as null, so drawBitmap takes its empty-frame path.
        YoloDetect detectByPosition = PlateHandle.getDetectsByposition(mPlateList,mVideoPosition);
        drawBitmap(canvas,aspectWidth,aspectHeight,width,height,detectByPosition==null?null:detectByPosition.getDetect());
    }

    @Override
    public void setShow(boolean show) {
        super.setShow(show);
        // The checked image stays visible even when show is false.
        getCheckedImg().setVisibility(VISIBLE);
    }

    @Override
    protected void srDispatchMeasure(int widthSpec, int heightSpec) {
        // The overlay always takes the full parent size.
        mPreviewWidth = mParentWidth;
        mPreviewHeight = mParentHeight;
        mWith = mPreviewWidth;
        mHeight = mPreviewHeight;
    }

    @Override
    public void update() {
        invalidate();
    }

    @Override
    public void writeBitmapInit() {
        super.writeBitmapInit();
        // Restarts the position counter after the base setup.
        mPosition = 0;
    }
}
