/*
 * Renders per-frame overlay images for a video that an SR object processes, and feeds them back to
 * SR for output. Callers set the input and output paths, the start/end range and the listener, and
 * register components through setSRView, all before initSR, which wires the callbacks and then
 * calls prepare. When SR is prepared, one bitmap, one canvas and one direct buffer sized to the
 * video are created and shared by all components. Each later bitmap request clears the canvas, has
 * every component draw the current data position onto it, and copies the pixels into the buffer
 * that is returned. The data position advances once per second of video time, and completion or
 * error stops SR and empties the component list.
 */
package com.pelveren.lercenker.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;
import com.pelveren.open.android.sr.Creator;
import com.pelveren.open.android.sr.SR;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SRPresenter {

    /**
     * Value copied into each component's BITMAP_FRAME field on every draw.
     */
    private static final int BITMAP_FRAME = 10;

    private int FPS;
    /**
     * Video time, in whole seconds, at which mPosition last advanced; a gap of one second or more
     * moves to the next data position.
     */
    private double lastTime;
    private int mFrameIndex;
    /**
     * Count of frames drawn in the current run; while it is zero, the first positive timestamp
     * seeds lastTime.
     */
    private int mIndex;
    private int mStartPosition;
    private int mEndPosition;
    /**
     * Index passed to ISrDataSource; it starts at 0 for each run and rises by one per second of
     * video.
     */
    private int mPosition;

    /**
     * Total wall-clock milliseconds spent in srBitmapDraw since initSR.
     */
    private long drawTime;

    private ByteBuffer byteBuffer = null;
    private Canvas mCanvas = null;
    private Bitmap mOutputBitMap = null;

    private String mInputPath;
    private String mOutPath;

    private SR mSR;

    private List<BaseSRComponent> mSRComponentList;//理论获取或处理ｓｒ　的相关数据
    private SRListener mListener;

    public SRPresenter() {
        mFrameIndex = 0;
        // Copy-on-write, so iterating inside SR callbacks does not throw if components are added
        // or the list is cleared at the same time.
        mSRComponentList = new CopyOnWriteArrayList<>();
        mSR = Creator.createSR();
    }

    /**
     * Resets the per-run counters and recycles the previous output bitmap, so a second prepare
     * starts from position 0 with fresh buffers.
     */
    private void initParam() {
        mIndex = 0;
        mFrameIndex = 0;
        lastTime = 0;
        mPosition = 0;
        if (byteBuffer != null) {
            byteBuffer = null;
        }

        if (mOutputBitMap != null && !mOutputBitMap.isRecycled()) {
            mOutputBitMap.recycle();
            mOutputBitMap = null;
        }
    }

    public void clearSRView() {
        if (mSRComponentList != null && !mSRComponentList.isEmpty()) {
            mSRComponentList.clear();
        }
    }

    public int getFPS() {
        float fps = mSR.getFPS();
        Logger.e("getFPS:" + fps);
        // Truncates the rate, e.g. 29.97 becomes 29.
        return (int) fps;
    }

    /**
     * @param srDataSource 根据传入position ，获取gps 相关数据
     */
    public void initSR(final ISrDataSource srDataSource) {
        drawTime = 0;
        mSR.setInput(mInputPath);
        mSR.setOutput(mOutPath);
        mSR.setRange(mStartPosition, mEndPosition);
        mSR.setOnPreparedListener(new SR.OnPreparedListener() {
            @Override
            public void onPrepared(SR sr) {
                initParam();
                // Four bytes per pixel matches ARGB_8888, so copyPixelsToBuffer has exactly enough
                // room; e.g. 1920×1080 needs 8,294,400 bytes.
                byteBuffer = ByteBuffer.allocateDirect(sr.getVideoWidth() * sr.getVideoHeight() * 4);
                mOutputBitMap = Bitmap.createBitmap(sr.getVideoWidth(), sr.getVideoHeight(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mOutputBitMap);//以上为获取视频配置信息，开始sr入口传入
                FPS = (int) sr.getFPS();
                Logger.v("SR_FPS:" + FPS);
                // Each component learns the output size here, before the first draw request
                // arrives.
                for (BaseSRComponent c : mSRComponentList) {//需要ｓｒ　ｖi前调用此方法
                    c.writeBitmapInit();
                    c.setVideoW(sr.getVideoWidth());
                    c.setVideoH(sr.getVideoHeight());
                }
                if (mListener != null) {
                    mListener.onPrepared(sr);
                }
                // Starting only after setup guarantees that the buffer and canvas exist when
                // requests arrive.
                sr.start();//准备完成，开始发送
            }
        });
        mSR.setOnBitmapRequestListener(new SR.OnBitmapRequestListener() {
            @Override
            public ByteBuffer onBitmapRequest(long timestamp) {
                if (mListener != null) {
                    mListener.onProgress(mSR.getProgress());
                }
                // Timestamps are in microseconds; e.g. 2,500,000 gives 2.0 seconds, and the same
                // value divided by 1000 gives the 2500 ms passed to the components.
                double currentTime = Math.floor(timestamp / 1000000f);//得到原始视频时间　单位是秒
                // Rewinds the buffer position so the copy below writes from the start.
                byteBuffer.clear();//清空缓冲区

                // If the first timestamp is 0, lastTime stays at the 0 set by initParam, so in
                // either case the position first advances at 1.0 s.
                if (mIndex <= 0 && timestamp > 0) {
                    lastTime = currentTime;//不是时间戳的情况其为０
                }
                //一秒的数据相同 、　帧率来做一次 SR 处理
                if (currentTime - lastTime >= 1.0) {
                    mPosition++;//已经处理的数据相同，设置position下一组数据使用
                    lastTime = currentTime;//赋值最新的时间戳
                    // When the new position has no data, this frame reuses the pixels already on
                    // the bitmap instead of drawing.
                    if (srDataSource.isDataEmpty(mPosition)) {
                        Logger.t("Lercenker").w("DrawThread: no more data to be draw!");
                        mOutputBitMap.copyPixelsToBuffer(byteBuffer);
                        return byteBuffer;
                    }
                }
                mFrameIndex++;
                mIndex++;
                long t = System.currentTimeMillis();
                srBitmapDraw(srDataSource, mFrameIndex, mPosition, timestamp / 1000L);
                drawTime += System.currentTimeMillis() - t;
                if (mFrameIndex > 0) {
                    mOutputBitMap.copyPixelsToBuffer(byteBuffer);
                }
                return byteBuffer;
            }
        });
        mSR.setOnCompleteListener(new SR.OnCompleteListener() {
            @Override
            public void onComplete(SR sr) {
                sr.stop();
                for (BaseSRComponent c : mSRComponentList) {
                    if (c != null) {
                        c.onComplete();
                    }
                }

                if (mListener != null) {
                    mListener.onComplete();
                }
                // Components must be registered again with setSRView before the next initSR.
                clearSRView();
            }
        });
        mSR.setOnErrorListener(new SR.OnErrorListener() {
            @Override
            public void onError(SR sr, int error) {
                Logger.e("sr_onError:" + error);
                sr.stop();
                if (mListener != null) {
                    mListener.onError(error);
                }
                clearSRView();
            }
        });
        mSR.prepare();
    }

    public void release() {
        if (mSR == null) {
            return;
        }
        mSR.stop();
        mSR.release();
    }

    public void setEndPosition(int endPosition) {
        this.mEndPosition = endPosition;
    }

    public void setInputPath(String inputPath) {
        this.mInputPath = inputPath;
    }

    public void setListener(SRListener listener) {
        this.mListener = listener;
    }

    public void setOutPath(String outPath) {
        this.mOutPath = outPath;
    }

    public void setSRView(BaseSRComponent SRComponent) {
        mSRComponentList.add(SRComponent);
    }

    public void setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
    }

    /**
     * Components draw in list order onto the shared canvas, so later ones paint over earlier ones;
     * with no components, the canvas is left untouched and keeps its previous pixels.
     */
    public void srBitmapDraw(ISrDataSource srDataSource, int index, int position, long timestamp) {
        if (mSRComponentList.isEmpty()) {
            return;
        }
        // Clears the canvas to fully transparent so the last frame's overlay does not show
        // through.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (BaseSRComponent c : mSRComponentList) {//绘制
            if (c != null) {
                // Every component receives the same GPS record for this position, plus the frame
                // index and the video time in milliseconds.
                c.setInfo(srDataSource.getGpsDataInfo(position));
                c.BITMAP_FRAME = BITMAP_FRAME;
                c.setFrameIndex(index);
                c.setPosition(position);
                c.setVideoPosition(timestamp);
                c.createSRBitmap(mCanvas);
            }
        }
    }

    public void stop() {
        if (mSR == null) {
            return;
        }
        mSR.stop();
    }

    /**
     * Callbacks for the caller: onPrepared fires just before SR starts, and onProgress fires on
     * every bitmap request.
     */
    public interface SRListener {

        void onPrepared(SR sr);

        void onProgress(float progress);

        void onError(int error);

        void onComplete();

    }

    /**
     * Supplies GPS records by data position; isDataEmpty marks the position at which a frame is
     * returned without drawing.
     */
    public interface ISrDataSource {
        ADSEGPSDataModel getGpsDataInfo(int position);

        boolean isDataEmpty(int position);
    }
}
