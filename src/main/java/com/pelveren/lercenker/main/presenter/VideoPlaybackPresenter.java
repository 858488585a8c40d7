/*
 * Backs a recording playback screen in three areas: it loads the recording's GPS track, deletes
 * local or remote copies, and runs licence-plate detection over decoded video frames. The GPS
 * track comes either as XML from RxLinkSDK or from a parser over the local video file. Detection
 * results are cached on disk under a folder named for the frame rate and the file's MD5. Async
 * work uses RxJava; GPS and delete subscriptions go into the base presenter's bag, while plate
 * work goes into its own composite that onDestroy disposes. mPlateDecodeState blocks a second
 * plate run while one is busy, and every finished GPS load also calls checkPlateProgress to
 * deliver a plate cache that is already complete.
 */
package com.pelveren.lercenker.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.parser.XmlParser;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.LocalFileUtil;
import com.pelveren.lercenker.common.util.MD5Util;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.PlateUtil;
import com.pelveren.lercenker.common.util.RMCInfoUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.main.contract.VideoPlayback;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.lercenker.model.plate.NV12Cropper;
import com.pelveren.lercenker.model.plate.PlateHandle;
import com.pelveren.lercenker.model.plate.PlateObj;
import com.pelveren.lercenker.model.plate.VideoDecoder;
import com.pelveren.lercenker.model.plate.YoloCache;
import com.pelveren.lercenker.model.plate.YoloDetect;
import com.pelveren.open.android.decode.VideoFrameDecoder;
import com.pelveren.open.android.gpsparser.ADSEGPSDataModel;
import com.pelveren.open.android.gpsparser.ADSEGPSParser;
import com.pelveren.open.android.lpr.LPRUtil;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkResult;
import com.google.gson.Gson;
import com.tencent.yolov5ncnn.YoloV5Ncnn;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPlaybackPresenter extends DisposablePresenter<VideoPlayback.View> implements VideoPlayback.Presenter {

    /**
     * Both counters are reset to zero by the private preparePlates each time it starts a new
     * decode.
     */
    int mFrameCount = 0, mPlateCount = 0;

    /**
     * This file only assigns WAIT, DECODE_ING, OVER and NONE; isPlateProcessingState counts every
     * value except NONE and OVER as busy.
     */
    public enum DecodeState {
        WAIT,           // 等待
        DECODE_ING,     // 解码中
        FRAME_DECODE_OVER, // 帧解码完成
        PLATE_DECODE_OVER,
        OVER, // 结束
        NONE;
    }
    /**
     * Set to LOAD_ING by loadGpsStart and to LOAD_OVER by loadGpsOver.
     */
    public enum GpsLoadState { // gps信息加载
        LOAD_ING,
        LOAD_OVER,
        NONE;
    }

    /**
     * Written from main-thread subscribers, from inside the decode emitter and from the decoder
     * callbacks in hw_decode.
     */
    DecodeState mPlateDecodeState = DecodeState.NONE;
    GpsLoadState mGpsLoadState = GpsLoadState.NONE;
    /**
     * Used as the frame rate in checkPlateProgress; it is also part of the cache folder path, so
     * changing it sends lookups to a different folder.
     */
    public static int PLATE_FPS = 10;

    VideoFrameDecoder decoder;
    /**
     * Replaced on every decode start; the previous instance is released first, and stopDecode
     * releases it and sets it to null.
     */
    VideoDecoder videoDecoder;
    /**
     * Memoized hash for mPlateMd5Path; getPlateMd5 rebuilds it only when the path changes.
     */
    private Observable<String> mPlateMd5Observable;
    /**
     * Kept apart from the base bag so onDestroy can dispose MD5, cache lookup and decode
     * subscriptions first.
     */
    private final CompositeDisposable mPlateDisposables = new CompositeDisposable();
    private String mPlateMd5Path;
    private FileDetail mFileDetail;
    /**
     * Handle of the most recent cache write; saveYoloData disposes it before it schedules the next
     * write.
     */
    Disposable mWriteDisposable = null;
    public VideoPlaybackPresenter(VideoPlayback.View view) {
        super(view);
    }

    /**
     * Success is reported only when the code is 0, the XML data is non-empty and parsing gives at
     * least one point. Every other result, including a stream error, reports false with null.
     * loadGpsOver runs on both completion and error.
     */
    @Override
    public void loadOnlineGPSData(String filePath) {

        loadGpsStart();
        Disposable disposable = RxLinkSDK.getFileGPSInfo(filePath).compose(RxHelper.schedulersIO2Main())
                .doOnNext(result -> {
                    if (result.getCode() == 0
                            && !TextUtils.isEmpty(result.getData())) {
                        List<OnlineRMCInfo> onlineRMCInfoList = parseOnlineTrackInfo(result.getData());
                        if (onlineRMCInfoList != null && !onlineRMCInfoList.isEmpty()) {
                            getView().onOnlineGPSDataLoadFinish(true, onlineRMCInfoList);
                        } else {
                            getView().onOnlineGPSDataLoadFinish(false, null);
                        }
                    } else {
                        getView().onOnlineGPSDataLoadFinish(false, null);
                    }
                })
                .doOnComplete(() -> {
                    loadGpsOver();
                })
                .doOnError(throwable -> {
                    getView().onOnlineGPSDataLoadFinish(false, null);
                    loadGpsOver();
                })
                .subscribe();
        addToBag(disposable);
    }

    /**
     * Runs on the caller's thread. The platform code comes from the extension, ignoring case, so
     * "CLIP.MOV" gives 2. An unknown extension, an empty parse result or any point out of range
     * each report failure, and every path ends in loadGpsOver.
     */
    @Override
    public void loadLocalGPSData(String gpsPath) {
        loadGpsStart();
        int platform;
        if (gpsPath.toLowerCase().endsWith(".mp4")) {
            platform = 0;
        } else if (gpsPath.toLowerCase().endsWith(".mov")) {
            platform = 2;
        } else if (gpsPath.toLowerCase().endsWith(".ts")) {
            platform = 4;
        } else {
            Logger.t("Lercenker").w("unsupported video format");
            getView().onLocalGPSDataLoadFinish(false, null);
            loadGpsOver();
            return;
        }
        List<ADSEGPSDataModel> dataModels = ADSEGPSParser.parse(gpsPath, platform);
        if (dataModels.isEmpty()) {
            Logger.t("Lercenker").w("parse gps info from file failed");
            getView().onLocalGPSDataLoadFinish(false, null);
            loadGpsOver();
            return;
        }
        // A single invalid point rejects the whole track.
        if (!checkGpsInfo(dataModels)) {
            Logger.t("Lercenker").w("gps info not compliance");
            getView().onLocalGPSDataLoadFinish(false, null);
            loadGpsOver();
            return;
        }
        // Corrects the list in place before it goes to the view.
        tidyGpsInfo(dataModels);
        getView().onLocalGPSDataLoadFinish(true, dataModels);
        loadGpsOver();
    }

    /**
     * Returns true only when the SDK call gives code 0 and data 1; any other data value counts as
     * unsupported.
     */
    @Override
    public boolean isFileGPSInfoSupported() {
        LinkResult<Integer> result = Link.getInstance().isFileGPSInfoSupported();
        if (result.getCode() == 0
                && result.getData() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Any exception during parsing or conversion is printed and leaves the result null, which
     * loadOnlineGPSData treats as a failed load.
     */
    private List<OnlineRMCInfo> parseOnlineTrackInfo(String xml) {
        XmlParser parser = new XmlParser();
        List<OnlineRMCInfo> onlineRMCInfoList = null;
        try {
            OnlineOriginalRMCInfo onlineOriginalRMCInfo
                    = parser.parse(xml, OnlineOriginalRMCInfo.class);
            onlineRMCInfoList = RMCInfoUtil.onlineOriginalTrackInfoToOnlineRMCInfo(onlineOriginalRMCInfo);
            if (onlineRMCInfoList != null) {
                Logger.t("Lercenker").d("OnlineRMCInfo count: %s, detail: %s",
                        onlineRMCInfoList.size(), onlineRMCInfoList.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return onlineRMCInfoList;
    }

    /**
     * Each point is compared with the previous point after that point's own correction, so a
     * correction carries forward. On an upward jump every earlier point takes the current value;
     * on a downward jump the current point copies the previous one.
     */
    private void tidyGpsInfo(List<ADSEGPSDataModel> dataModels) {
        float lstLat, curLat;
        float lstLon, curLon;
        // 简化纠偏：相邻两点经纬度差超过 0.05 时进行修正
        for (int i = 1; i < dataModels.size(); i++) {
            ADSEGPSDataModel model = dataModels.get(i);
            curLat = model.getLatitude();
            curLon = model.getLongitude();

            lstLat = dataModels.get(i - 1).getLatitude();
            lstLon = dataModels.get(i - 1).getLongitude();

            // Example: latitudes 30.00, 30.00, 30.10. At i=2 the gap is 0.10, which is over 0.05,
            // and the previous value is smaller, so indices 0 and 1 both become 30.10. For the
            // pair 30.10, 30.00, the second point becomes 30.10 instead.
            if (Math.abs(lstLat - curLat) > 0.05) {
                if (lstLat < curLat) {
                    for (int j = 0; j < i; j++) {
                        dataModels.get(j).setLatitude(curLat);
                    }
                } else {
                    model.setLatitude(lstLat);
                }
            }

            // Longitude follows the same rule, independently of latitude.
            if (Math.abs(lstLon - curLon) > 0.05) {
                if (lstLon < curLon) {
                    for (int j = 0; j < i; j++) {
                        dataModels.get(j).setLongitude(curLon);
                    }
                } else {
                    model.setLongitude(lstLon);
                }
            }
        }
    }

    /**
     * Returns false at the first failing point; an empty list passes, but loadLocalGPSData rejects
     * empty lists before calling this.
     */
    private boolean checkGpsInfo(List<ADSEGPSDataModel> dataModels) {
        for (ADSEGPSDataModel model : dataModels) {
            if (!checkModel(model)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bounds are inclusive: a latitude of exactly ±90, a longitude of ±180 and a timestamp of
     * 0 all pass.
     */
    private boolean checkModel(ADSEGPSDataModel dataModel) {
        return Math.abs(dataModel.getLatitude()) <= 90
                && Math.abs(dataModel.getLongitude()) <= 180
                && dataModel.getTimestamp() >= 0;
    }

    /**
     * Derives a companion path from the file name. When that path resolves to a non-empty absolute
     * path, it is deleted together with the video in one call; otherwise only the video's local
     * path is deleted.
     */
    @Override
    public void deleteLocalFile(Activity activity, FileDetail fileDetail) {
        String srtLocalPath = FileUtil.replaceFileName(fileDetail.getName());
        String srtAbsolutePath = FileUtil.getFormatAbsolutePath(srtLocalPath);
        if (!TextUtils.isEmpty(srtAbsolutePath)) {
            LocalFileUtil.deleteFiles(activity, srtAbsolutePath, fileDetail.getLocalPath());
        } else {
            LocalFileUtil.deleteFiles(activity, fileDetail.getLocalPath());
        }
    }

    /**
     * Waits 500 ms before calling RxLinkSDK.deleteFile. Success requires both code 0 and data 0,
     * and the view gets a toast and the finish callback on every outcome, errors included.
     */
    @Override
    public void deleteOnlineFile(String filePath) {
        Disposable disposable = Observable.just(0)
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(RxHelper.schedulersIO2Main())
                .flatMap((Function<Integer, ObservableSource<LinkResult<Integer>>>) aLong -> RxLinkSDK.deleteFile(filePath))
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(integerResult -> {
                    boolean isSuccess = integerResult.getCode() == 0
                            && integerResult.getData() == 0;
                    getView().showToast(isSuccess ? R.string.delete_completed : R.string.delete_failed);
                    getView().onDeleteOnlineFileFinish(isSuccess);
                }).doOnError(throwable -> {
                    getView().showToast(R.string.delete_failed);
                    getView().onDeleteOnlineFileFinish(false);
                }).subscribe();
        addToBag(disposable);
    }

    /**
     * Reuses the memoized hash for the path. On the main thread it hands the view whatever
     * loadPlatesInfo returns, which can be null when no cache matches. An empty hash or an
     * unavailable view delivers nothing.
     */
    public void loadPlatesInfoAsync(Context context, String streamPath, int fps) {
        Disposable disposable = getPlateMd5(streamPath)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(md5 -> {
                    VideoPlayback.View view = getView();
                    if (TextUtils.isEmpty(md5) || isViewUnavailable(view)) {
                        return;
                    }
                    YoloCache data = loadPlatesInfo(context, md5, fps);
                    view.onPlateData(data);
                },throwable -> {
                   Logger.e("loadPlatesInfoAsync:" + throwable);
                });
        mPlateDisposables.add(disposable);
    }

    /**
     * The ".handle" file wins only when its frame rate covers the request and it is fully
     * processed. Failing that, the plain file is used if its frame rate covers the request, at any
     * progress; otherwise the result is null. Example: request 10 with a handle cache at fps 10
     * and progress 300 of 300 returns it; at 120 of 300 the plain file is tried.
     */
    public YoloCache loadPlatesInfo(Context context, String md5, int fps) {
        YoloCache curData = readHandlePlateCahe(context, md5, fps);
        if (curData != null) {
            if (curData.getTargetFps() >= fps
                    && curData.getProcress() == curData.getTotal()){ // 已经匹配了当前识别帧率
                return curData;
            }
        }

        YoloCache c = readPlateCahe(context, md5, fps);
        if (c != null) {
            if (c.getTargetFps() >= fps) {
                return c;
            }
        }
        return null;
    }

    /**
     * Busy covers WAIT, DECODE_ING and both intermediate *_DECODE_OVER values.
     */
    static boolean isPlateProcessingState(DecodeState state) {
        return state != DecodeState.NONE && state != DecodeState.OVER;
    }

    /**
     * A null cache is never terminal. A negative codec error is terminal at any progress.
     * Otherwise the version must be at least CACHE_VER_ and progress must reach the total, for
     * example 300 of 300.
     */
    static boolean isPlateTerminal(YoloCache cache) {
        return cache != null && (cache.getCodecError() < 0
                || cache.ver >= YoloCache.CACHE_VER_ && cache.getProcress() >= cache.getTotal());
    }

    private static boolean isViewUnavailable(VideoPlayback.View view) {
        return view == null || view.isDestroyed() || view.isFinishing();
    }

    /**
     * Only runs once a file detail is set and no plate run is busy. It looks up the cache at
     * PLATE_FPS using the view's context and delivers it, marking OVER, only when the cache is
     * terminal; a partial cache leaves the state unchanged.
     */
    private void checkPlateProgress() {
        if (mFileDetail != null && !isPlateProcessingState(mPlateDecodeState)) {
            Disposable disposable = getPlateMd5(mFileDetail.getLocalPath())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(md5 -> {
                    VideoPlayback.View view = getView();
                    if (TextUtils.isEmpty(md5) || isViewUnavailable(view)) {
                        return;
                    }
                    YoloCache data = loadPlatesInfo(view.getContext(), md5, PLATE_FPS);
                    if (isPlateTerminal(data)) {
                        mPlateDecodeState = DecodeState.OVER;
                        view.onPlateData(data);
                    }
                },throwable -> {
                    FlavorLogUtil.log(() -> "checkPlateProgress:" + throwable);
                });
            mPlateDisposables.add(disposable);
        }
    }

    /**
     * True from the moment a run enters WAIT until the state becomes OVER or NONE.
     */
    public boolean isPlateDecodeing() {
        return isPlateProcessingState(mPlateDecodeState);
    }

    /**
     * Calls made while a run is busy are ignored. The state is set to WAIT before hashing so that
     * repeated taps during the MD5 computation also return early. A hashing error ends in OVER.
     */
    public void preparePlates(Context context, String path, int fps) {
        if (isPlateProcessingState(mPlateDecodeState)) {
            return;
        }

        mPlateDecodeState = DecodeState.WAIT;

        Disposable disposable = getPlateMd5(path)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(md5 -> {
                    preparePlates(context, path, fps, md5);
                }, throwable -> {
                    Logger.e("preparePlates:" + throwable);
                    mPlateDecodeState = DecodeState.OVER;
                    VideoPlayback.View view = getView();
                    if (isViewUnavailable(view)) {
                        return;
                    }
                    view.onPlateData(new YoloCache()); // 加载失败也丢给前端出来文件不可用
                });
        mPlateDisposables.add(disposable);
    }

    /**
     * An unavailable view resets the state to NONE, so a later call can retry. An empty hash ends
     * in OVER with an empty cache, and a terminal cache is delivered without decoding.
     */
    private void preparePlates(Context context, String path, int fps, String md5) {
        VideoPlayback.View view = getView();
        if (isViewUnavailable(view)) {
            mPlateDecodeState = DecodeState.NONE;
            return;
        }
        if (TextUtils.isEmpty(md5)) {
            mPlateDecodeState = DecodeState.OVER;
            view.onPlateData(new YoloCache());
            return;
        }
        YoloCache data = loadPlatesInfo(context, md5, fps);
        if (isPlateTerminal(data)) {
            mPlateDecodeState = DecodeState.OVER;
            view.onPlateData(data);
            return;
        }
        // Each run starts a fresh detection list, so only the progress carries over from a partial
        // cache, not its detections.
        ArrayList<YoloDetect> list = new ArrayList<>();
        YoloCache cacheData = data == null ? new YoloCache() : data;
        int cachedFps = cacheData.getTargetFps();
        cacheData.setTargetFps(fps);
        cacheData.setMd5(md5);
        cacheData.setPath(path);
        cacheData.setDetectList(list);
        // Example: the cache has targetFps 10 and progress 120. A request at 10 resumes from 120,
        // while a request at 5 restarts from 0, as does a run with no cache.
        cacheData.setProcress(data == null || fps < cachedFps
                ? 0 : cacheData.getProcress());
        YoloCache finalCacheData = cacheData;
        if (videoDecoder != null) {
            videoDecoder.release();
        }

        videoDecoder = new VideoDecoder(path);
        mFrameCount = 0;
        mPlateCount = 0;
        view.onPlateStart();

        // The view is checked again inside the emitter because it may have gone away since
        // scheduling. finishPlateDecode runs when the emitter completes, after hw_decode returns.
        Disposable disposable1 = Observable.create(emitter -> {
            if (!isViewUnavailable(getView())) {
                mPlateDecodeState = DecodeState.DECODE_ING;
                hw_decode(context, fps, finalCacheData);
            }
            emitter.onComplete();
        }).compose(RxHelper.schedulersIO2Main()).doOnComplete(() -> {
            finishPlateDecode(finalCacheData);
        }).subscribe();
        mPlateDisposables.add(disposable1);
    }

    /**
     * Plate subscriptions are disposed before the base teardown. Any disposable added to the
     * disposed composite afterwards is disposed at once, so no plate work can start after destroy.
     * The decoders are then stopped.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        mPlateDisposables.dispose();
        super.onDestroy(owner);
        stopDecode();
    }

    /**
     * Without a file detail, checkPlateProgress does nothing.
     */
    public void setFileDetail(FileDetail fileDetail) {
        mFileDetail = fileDetail;
    }

    private void loadGpsStart() {
        mGpsLoadState = GpsLoadState.LOAD_ING;
    }

    /**
     * The plate check is started before the state switches to LOAD_OVER.
     */
    private void loadGpsOver() {
        checkPlateProgress();
        mGpsLoadState = GpsLoadState.LOAD_OVER;
    }

    /**
     * True only while a load is in progress; false before any load and after one completes.
     */
    public boolean isGpsInfoLoad() {
        return mGpsLoadState == GpsLoadState.LOAD_ING;
    }


    /**
     * Logs the current state; true only for OVER.
     */
    public boolean isPlateDecodeOver() {
        FlavorLogUtil.log(() -> "mPlateDecodeState:" + mPlateDecodeState);
        return mPlateDecodeState == DecodeState.OVER;
    }

    /**
     * For an unchanged path the same observable is returned, and cache() replays the hash to later
     * subscribers, so the file is hashed once per path while that path stays current. A null hash
     * becomes "", which callers test with isEmpty. Switching paths and back hashes the file again.
     */
    private Observable<String> getPlateMd5(final String streamPath) {
        if (!TextUtils.equals(streamPath, mPlateMd5Path)
                || mPlateMd5Observable == null) {
            mPlateMd5Path = streamPath;
            mPlateMd5Observable = Observable.fromCallable(() -> {
                String md5 = MD5Util.getFileMD5(streamPath);
                return md5 == null ? "" : md5;
            }).subscribeOn(Schedulers.io()).cache();
        }
        return mPlateMd5Observable;
    }

    /**
     * Reads <cache dir>/plate/<fps>/<md5>.handle. A missing file gives null, and any read or JSON
     * failure is swallowed and also gives null.
     */
    private YoloCache readHandlePlateCahe(Context context, String md5, int fps) {
        YoloCache cache = null;
        try {
            String dirFolder = FileConstant.getCacheDir(context,
                    "plate")
                    + File.separator + fps + File.separator + md5;
            String cacheFileName = dirFolder + ".handle";
            File cacheFile = new File(cacheFileName);
            if (!cacheFile.exists()) {
                return null;
            }
            Gson gson = new Gson();
            cache = gson.fromJson(readStringFromFile(cacheFileName), YoloCache.class);
        } catch (Exception exception) {
        }
        return cache;
    }

    /**
     * Same folder as the handle lookup, but the file is named by the MD5 alone, with no suffix.
     */
    private YoloCache readPlateCahe(Context context, String md5, int fps) {
        YoloCache cache = null;
        try {
            String dirFolder = FileConstant.getCacheDir(context,
                    "plate")
                    + File.separator + fps + File.separator + md5;
            String cacheFileName = dirFolder;
            File cacheFile = new File(cacheFileName);
            if (!cacheFile.exists()) {
                return null;
            }
            Gson gson = new Gson();
            cache = gson.fromJson(readStringFromFile(cacheFileName), YoloCache.class);
        } catch (Exception exception) {
        }
        return cache;
    }

    /**
     * Lines are joined with "\n" and the result is trimmed. Any exception is printed and returns
     * null.
     */
    public static String readStringFromFile(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Disposes the previous write handle if it is still active. It copies the cache on the calling
     * thread before scheduling, and the IO-thread write receives a further copy of that snapshot.
     */
    private void saveYoloData(Context context, YoloCache yoloCache) {
        ObjUtil.notNull(mWriteDisposable, e -> {
            if (e.isDisposed()) return;
            e.dispose();
            mWriteDisposable = null;
        });
        YoloCache cpData = yoloCache.copy();
        Observable.just(0).doOnSubscribe(disposable1 -> mWriteDisposable = disposable1)
                .subscribeOn(Schedulers.io())
                .doOnNext(o -> PlateHandle.writePlateCache(context, cpData.copy())).subscribe();
    }

    /**
     * Cached progress is kept in pts/1000 units, so it is multiplied by 1000 to give the decoder's
     * start position.
     */
    private void hw_decode(Context context, int fps, final YoloCache finalCacheData) {
        videoDecoder.startDecoding(fps, finalCacheData.getProcress() * 1000, new VideoDecoder.FrameCallback() {
            // lstProgress is the last percent sent to the view; count is the number of percent
            // steps since the last save.
            int lstProgress = 0, count = 0;

            @Override
            public void onFrameDecoded(byte[] src_data, long pts, long duration, int src_w, int src_h) {
                // Example: pts 45,000,000 with duration 90,000,000 gives 50.
                int current_progess = (int)(pts * 1f / duration * 100);
                long val = pts / 1000;
                // Frames at or before the cached progress are skipped. This makes a resumed run
                // continue where it stopped, and a repeated value is never detected twice.
                if (val > finalCacheData.getProcress()) {
                    YoloDetect detect = decodePlate(src_data, val, src_w, src_h);
                    finalCacheData.procress = val;
                    finalCacheData.total = duration / 1000;
                    finalCacheData.setValidSize(finalCacheData.getValidSize() + detect.getDetect().size());          // 累计有效识别的数量
                    finalCacheData.getDetectList().add(detect);
                    // Saves after five percent steps, but only on a frame that passes the progress
                    // check above.
                    if (count >= 5) {
                        count = 0;
                        saveYoloData(context, finalCacheData);
                    }
                }
                // The view hears at most once per whole percent.
                if (current_progess - lstProgress >= 1) {
                    count++;
                    VideoPlayback.View view = getView();
                    if (!isViewUnavailable(view)) {
                        view.onPlateProgress(current_progess);
                    }
                    lstProgress = current_progess;
                }
            }

            @Override
            public void onOver() {
                // Progress is normalised in three cases. Total 90,000 with progress 89,500 leaves
                // less than 1000, so it snaps to 90,000 and the run counts as complete; 80,000
                // stays as it is; a total under 1000 resets progress to 0.
                finalCacheData.setProcress(finalCacheData.getTotal() < 1000 ? 0 :
                        finalCacheData.getTotal() - finalCacheData.getProcress() >= 1000 ? (int) finalCacheData.getProcress()
                                : (int) finalCacheData.getTotal());
                mPlateDecodeState = DecodeState.OVER;
                saveYoloData(context, finalCacheData);
                VideoPlayback.View view = getView();
                if (!isViewUnavailable(view)) {
                    view.onPlateProgress(100);
                    view.onPlateData(finalCacheData);
                }
            }

            @Override
            public void onError(VideoDecoder.DecodeErr errCode) {
                Logger.e("onError:" + errCode);
                // A negative code makes isPlateTerminal treat the saved cache as final and makes
                // finishPlateDecode report an error.
                finalCacheData.setCodecError(errCode.getCode());
                mPlateDecodeState = DecodeState.OVER;
                saveYoloData(context, finalCacheData);
                VideoPlayback.View view = getView();
                if (!isViewUnavailable(view)) {
                    // Example: progress 30,000 of 90,000 reports 33; a total of 0 reports 0 and
                    // avoids dividing by zero.
                    view.onPlateProgress(finalCacheData.total != 0 ? (int) (finalCacheData.procress * 100 / finalCacheData.total) : 0);
                    view.onPlateData(finalCacheData);
                }
            }
        });
    }

    /**
     * A negative codec error reports an error; progress that has reached the total reports the
     * end; any other outcome, such as ending short of the total, reports a stop.
     */
    private void finishPlateDecode(YoloCache data) {
        VideoPlayback.View view = getView();
        if (isViewUnavailable(view)) {
            return;
        }
        if (data.getCodecError() < 0) {
            view.onPlateError(data.getCodecError());
        } else if(data.procress >= data.getTotal()) {
            view.onPlateEnd();
        } else {
            view.onPlateStop();
        }
    }

    /**
     * Both decoders are set to null after stopping, so repeated calls do nothing.
     */
    public void stopDecode() {
        if (decoder != null) {
            decoder.stopDecode();
        }
        decoder = null;
        if (videoDecoder != null) {
            videoDecoder.release();
        }
        videoDecoder = null;
    }
    /**
     * Example for 1920x1080: crop_x 19, crop_y 648, crop_w (1882/6 truncated to 313)*6 = 1878,
     * crop_h 63*6 = 378, so rows 648 to 1026 are scanned. The detect object is built around target
     * before detection, and the results are added to that same list.
     */
    private YoloDetect decodePlate(byte[] src_data, long progress, int src_w, int src_h) {
        boolean flag = true;
        List<PlateObj> target = new ArrayList<>();
        YoloDetect yoloDetect = new YoloDetect(target, progress, 0);
        // A null frame gives an empty detect that still carries its progress value.
        if (src_data == null) return yoloDetect;
        byte[] nv12Data;
        Rect bbox;
        // 只识别画面下部区域，宽高对齐到 6 的倍数
        int crop_x = (int)(src_w * 0.01);
        int crop_y = (int)(src_h * 0.6);
        int crop_w = (int) ((src_w - crop_x * 2) / 6.0) * 6;
        int crop_h = (int) (src_h * 0.35 / 6.0) * 6;
        YoloV5Ncnn.Obj[] objects = null;
        try {
            nv12Data = NV12Cropper.cropNV12(src_data, src_w, src_h, crop_x,crop_y, crop_w, crop_h);
            objects = LPRUtil.getInstance().detect_yuv(nv12Data,
                    crop_w, crop_h, false);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        if (!flag) {
            // The full-frame fallback runs only when both dimensions are multiples of 6; otherwise
            // the detect stays empty.
            if (src_w % 6 != 0 || src_h % 6 != 0) return yoloDetect;
            objects = LPRUtil.getInstance().detect_yuv(src_data, src_w, src_h, false);
        }
        if (objects != null) {
            bbox = new Rect(crop_x, crop_y,
                    crop_x + crop_w, crop_y + crop_h);
            for (YoloV5Ncnn.Obj o : objects) {
                PlateObj plateObj = new PlateObj(o, -1, progress);
                target.add(plateObj);
                // Only cropped results are shifted back into full-frame coordinates; full-frame
                // results are already in place.
                if (flag) plateObj.getObj().x += bbox.left;
                if (flag) plateObj.getObj().y += bbox.top;
                if (flag) plateObj.updateCenter();
            }
        }
        return yoloDetect;
    }

    /**
     * These Paint objects are shared across calls and reconfigured on each draw.
     */
    Paint paint = new Paint(), textbgpaint = new Paint(), textpaint = new Paint();
    int textBgColor = Color.WHITE;
    private int textSize = 70;

    /**
     * Draws an outline around each object and its label on a fill with alpha 204 of 255. The label
     * sits above the box and is held inside the canvas; for example, box y 20 with text height 80
     * gives -60, which is clamped to 0. A label that runs past the right edge is shifted left.
     */
    private void drawBitmap(Canvas canvas, int w, int h, List<PlateObj> drawArray) {
        if (drawArray == null || drawArray.size() == 0) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        textbgpaint.setColor(textBgColor);
        textbgpaint.setStyle(Paint.Style.FILL);
        textbgpaint.setAlpha(204);
        textpaint.setColor(Color.WHITE);
        textpaint.setTextSize(textSize);
        textpaint.setTextAlign(Paint.Align.LEFT);
        textpaint.setTextSize(textSize * Math.max(1.0f, 1.0f));
        for (int i = 0; i < drawArray.size(); i++) {
            paint.setColor(textBgColor);
            canvas.drawRect(drawArray.get(i).getObj().x * 1f,
                    drawArray.get(i).getObj().y * 1f,
                    (drawArray.get(i).getObj().x + drawArray.get(i).getObj().w) * 1f,
                    (drawArray.get(i).getObj().y + drawArray.get(i).getObj().h) * 1f, paint);
            String label = drawArray.get(i).getObj().label;
            float text_W = textpaint.measureText(label);
            float text_H = - (textpaint.ascent()) + textpaint.descent();
            float rect_X = drawArray.get(i).getObj().x * 1f;
            float rect_Y = drawArray.get(i).getObj().y * 1f - text_H;
            if (rect_Y < 0) {
                rect_Y = 0;
            } else if (rect_Y > h - text_H) {
                rect_Y = h - text_H;
            }
            if (rect_X + text_W > w) rect_X = w - text_W;
            canvas.drawRect(rect_X, rect_Y, rect_X + text_W, rect_Y + text_H, textbgpaint);
            // Ascent is negative, so subtracting it puts the baseline below the fill's top and
            // keeps the text inside the fill.
            canvas.drawText(label, rect_X, rect_Y - (textpaint.ascent()), textpaint);
        }
    }

    /**
     * 车牌识别过滤
     */
    private List<PlateObj> filterDetect(YoloV5Ncnn.Obj[] objects) {
        // Keeps only objects whose label passes PlateUtil.isValid, wrapping each in a PlateObj in
        // input order.
        List<PlateObj> result = new ArrayList<>();
        for (YoloV5Ncnn.Obj object : objects) {
            if (PlateUtil.isValid(object.label)) {
                result.add(new PlateObj(object));
            }
        }
        return result;
    }
}
