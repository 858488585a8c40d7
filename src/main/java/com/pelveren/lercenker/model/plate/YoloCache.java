/*
 * Serializable container for the detection results of one video. It holds md5 and path, frame
 * size, source and target frame rates, progress counters, a format version and an error code.
 * detectList starts as a CopyOnWriteArrayList, so it can be appended to while another thread
 * iterates it; setDetectList can replace it with any List. copy builds a new instance field by
 * field.
 */
package com.pelveren.lercenker.model.plate;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YoloCache implements Serializable {
    /**
     * Public static and not final; each new instance reads its current value into ver at
     * construction.
     */
    public static int CACHE_VER_ = 3;
    public String md5 = "";
    public int videoFps = 1;
    public int targetFps = -1;
    public long procress = 0;
    public long total =0;
    public int ver= CACHE_VER_;
    public String path;
    public int frameWidth, frameheigh;
    /**
     * getDetectList returns this live list, so changes made by callers show in the cache.
     */
    private List<YoloDetect> detectList = new CopyOnWriteArrayList<>();
    public boolean handle=false;

    private long validSize;
    private int codecError = 0;

    /**
     * Adds the current entries into the new instance's own CopyOnWriteArrayList, so the two lists
     * are separate but the YoloDetect objects are shared. ver is not copied, so the copy keeps the
     * value CACHE_VER_ had when the copy was built.
     */
    public YoloCache copy(){
        YoloCache yoloCache=new YoloCache();
        yoloCache.detectList.addAll(detectList);
        yoloCache.md5=md5;
        yoloCache.handle=handle;
        yoloCache.total=total;
        yoloCache.procress=procress;
        yoloCache.videoFps=videoFps;
        yoloCache.targetFps=targetFps;
        yoloCache.path=path;
        yoloCache.frameheigh=frameheigh;
        yoloCache.frameWidth=frameWidth;
        yoloCache.validSize=validSize;
        yoloCache.codecError=codecError;
        return yoloCache;
    }

    @Override
    public String toString() {
        // handle, validSize and codecError are left out of this text.
        return "YoloCache{" +
                "md5='" + md5 + '\'' +
                ", videoFps=" + videoFps +
                ", targetFps=" + targetFps +
                ", procress=" + procress +
                ", total=" + total +
                ", ver=" + ver +
                ", path='" + path + '\'' +
                ", frameWidth=" + frameWidth +
                ", frameheigh=" + frameheigh +
                ", detectList=" + detectList +
                '}';
    }

    public int getCodecError() {
        return codecError;
    }

    public List<YoloDetect> getDetectList() {
        return detectList;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameheigh() {
        return frameheigh;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public long getProcress() {
        return procress;
    }

    public int getTargetFps() {
        return targetFps;
    }

    public long getTotal() {
        return total;
    }

    public long getValidSize() {
        return validSize;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setCodecError(int codecError) {
        this.codecError = codecError;
    }

    /**
     * Replaces the list object itself; a list passed in without copy-on-write behaviour loses the
     * snapshot iteration that the default list gives.
     */
    public void setDetectList(List<YoloDetect> detectList) {
        this.detectList = detectList;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameheigh(int frameheigh) {
        this.frameheigh = frameheigh;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProcress(long procress) {
        this.procress = procress;
    }

    public void setTargetFps(int targetFps) {
        this.targetFps = targetFps;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setValidSize(long validSize) {
        this.validSize = validSize;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }
}
