/*
 * Cleans up per-frame license-plate detections from a video so boxes keep stable labels and do not
 * flicker. handlePlate walks every YoloDetect in the YoloCache, in list order, through
 * nextYoloDetect. That method matches each confident box to a tracked box in mIndexMap, merges
 * label and probability with it, re-adds recent tracked boxes missing from the frame, and lifts
 * labels from later frames. Because mIndexMap, mIndex and lstYoloDetect carry over between calls,
 * frames must be fed in increasing position. The processed cache is then serialized with Gson to a
 * file under the plate cache directory.
 */
package com.pelveren.lercenker.model.plate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//对视频中的车牌框做处理 防抖动 防重复
public class PlateHandle {
    /**
     * Last track index handed out; it is pre-incremented, so the first new plate gets 1.
     */
    int mIndex = 0;

    /**
     * Time window in the same units as YoloDetect positions and PlateObj.time; tracked boxes older
     * than this are dropped or ignored, and the look-ahead stops past it.
     */
    int autoDismissTime = 2 * 1000;//超时被踢事件
    /**
     * Maps each track index to the latest box seen for that track; findIndex removes entries that
     * fall out of the window.
     */
    Map<Integer, PlateObj> mIndexMap = new HashMap();//索引所有车牌框数据
    /**
     * Detect returned by the previous nextYoloDetect call; passing the same item again returns it
     * without reprocessing.
     */
    YoloDetect lstYoloDetect = null;
    YoloCache mYoloCache;

    public PlateHandle(YoloCache yoloCache) {
        mYoloCache = yoloCache;
    }

    /**
     * Euclidean distance in pixels; for example (0,0) to (30,40) gives 50.
     */
    public static double calculateDistance(PlateObj.MPoint point1, PlateObj.MPoint point2) {
        double deltaX = point2.x - point1.x;
        double deltaY = point2.y - point1.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    //当前位置的车牌box找不到其前后范围内的车牌 就返回上几次车牌
    private void findCaches(List<PlateObj> listObj, long position) {
        // Adds each tracked box that is within the window, not flagged cacheData, not already in
        // the list and at least 100 px from every listed box, so a detection gap is bridged
        // without stacking a second box over a present one.
        for (Integer key : mIndexMap.keySet()) {
            PlateObj mPlateObj = mIndexMap.get(key);
            if (mPlateObj == null) continue;
            //不出现重复框
            boolean mHasCover = false;
            for (PlateObj item : listObj) {
                if (calculateDistance(item.center, mPlateObj.center) < 100) {
                    mHasCover = true;
                    break;
                }
            }

            if ((position - mPlateObj.time) <= autoDismissTime && !mPlateObj.cacheData && !listObj.contains(mPlateObj) && !mHasCover) {
                listObj.add(mPlateObj);
            }
        }
    }

    //找到相邻最近的车牌框置index
    private int findIndex(PlateObj findPlate, Map<Integer, PlateObj> indexMap) {
        // Returns the key of the closest tracked box that passes matchPlate, or -1; mDistance
        // holds the best distance so far, so a later candidate wins only if strictly closer.
        double mDistance = -1;
        int index = -1;
        Iterator<Integer> iterator = indexMap.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            PlateObj otherPlate = indexMap.get(key);
            if (otherPlate == null) continue;
            // Pruning through the iterator mutates mIndexMap, so stale tracks vanish as a side
            // effect of every lookup.
            if (findPlate.time - otherPlate.time > autoDismissTime) {
                iterator.remove();
                continue;
            }

            //找到相邻最近的车牌框置index
            if (matchPlate(findPlate, otherPlate, mDistance)) {
                index = key;
                double distance = calculateDistance(otherPlate.center, findPlate.center);
                //计算出两点距离
                if (mDistance < 0 || distance < mDistance) mDistance = distance;
            }
        }
        return index;
    }

    /**
     * Collects the detects after currentIndex whose position is within autoDismissTime of it; the
     * early break relies on the list being sorted by position. Example: positions 0, 500, 1500,
     * 2500 from index 0 give the 500 and 1500 entries.
     */
    private List<YoloDetect> getDetectsByUsage(int currentIndex) {
        List<YoloDetect> mReturn = new ArrayList<>();
        YoloDetect mYoloDetect = mYoloCache.getDetectList().get(currentIndex);
        for (int i = currentIndex + 1; i < mYoloCache.getDetectList().size(); i++) {
            YoloDetect temp = mYoloCache.getDetectList().get(i);
            if ((temp.getPosition() - mYoloDetect.getPosition()) > autoDismissTime) break;
            mReturn.add(temp);
        }
        return mReturn;
    }

    /**
     * Returns the detect just before the first one whose position exceeds position, or the first
     * detect when even it is later, and null when none is later. Example: positions 0, 40, 80 with
     * position 50 give the 40 entry.
     */
    public static YoloDetect getDetectsByposition(List<YoloDetect> listDect, long position) {
        for (YoloDetect item : listDect) {
            if (item.getPosition() > position) {
                int index = listDect.indexOf(item);
                return index > 0 ? listDect.get(index - 1) : item;
            }
        }
        return null;
    }

    //处理下一次车牌
    @NonNull
    private YoloDetect nextYoloDetect(long position, YoloDetect item) {
        // With no new frame, the previous result, or an empty detect at position, is reused so the
        // caller always gets a non-null value.
        if (item == null || item == lstYoloDetect) {
            return lstYoloDetect == null ? new YoloDetect(new ArrayList<>(), position, 0) : lstYoloDetect;
        }

        List<PlateObj> listPlate = item.getDetect();
        for (PlateObj plate : listPlate) {
            // Boxes below 0.5 probability neither create nor update tracks.
            if (plate == null || plate.obj == null || plate.obj.prob < 0.5) continue;

            int index = findIndex(plate, mIndexMap);
            //此车牌框index小于0属于新车牌需新加索引
            if (index < 0) {//小于0说明是新车牌
                index = ++mIndex;
            } else {//找已有index的车牌
                PlateObj indexPlate = mIndexMap.get(index);
                if (indexPlate == null) continue;
                if (indexPlate.obj != null) {
                    //在本次车牌框中找到与已有索引标签相同的其他车牌框
                    boolean findExist = false;
                    // Only a weaker box may inherit the track's label, and not when another box in
                    // the same frame already carries that label, so two plates do not end up
                    // sharing one label.
                    if (plate.obj.prob < indexPlate.obj.prob) {
                        for (PlateObj cahce : listPlate) {
                            if (cahce != null && cahce.obj != null && cahce.obj.label.equals(indexPlate.obj.label) && !plate.obj.label.equals(indexPlate.obj.label)) {
                                findExist = true;
                                break;
                            }
                        }
                    }
                    //找不到就合并已有索引的概率和标签
                    if (!findExist) {
                        // Example: box A at 0.6 against track B at 0.8 becomes B at 0.8, while box
                        // A at 0.9 against B at 0.8 stays A at 0.9. The next line compares the
                        // already-raised probability, so a tie takes the track's label.
                        plate.obj.prob = Math.max(plate.obj.prob, indexPlate.obj.prob);
                        plate.obj.label = plate.obj.prob > indexPlate.obj.prob ? plate.obj.label : indexPlate.obj.label;
                    }
                }
            }
            //找到或新建index
            mIndexMap.put(index, new PlateObj(plate.obj, index, (int) item.getPosition()));
        }
        //添加本次车牌框中不存在的已有缓存至本次车牌框
        for (Integer key : mIndexMap.keySet()) {
            // A tracked box counts as present when a box in this frame has its index or its label;
            // otherwise it is appended to the frame if still inside the window.
            PlateObj cachePlate = mIndexMap.get(key);
            if (cachePlate == null) continue;
            boolean hasCache = false;
            for (PlateObj plate : listPlate) {
                if (plate == null || plate.obj == null) continue;
                if (plate.index == key || plate.obj.label.equals(cachePlate.obj.label)) {
                    hasCache = true;
                    break;
                }
            }

            // The flag is true while the tracked box is still inside the window.
            boolean isTimeout = (position - cachePlate.time) < autoDismissTime;
            if (!hasCache && isTimeout) listPlate.add(cachePlate);
        }

        // Requires item to be in the cache's detect list; the look-ahead covers later frames
        // within autoDismissTime.
        List<YoloDetect> listCurrent = getDetectsByUsage(mYoloCache.getDetectList().indexOf(item));
        //处理当前车牌框的标签，使用相邻帧(单向需优化)车牌框中最大的概率
        for (PlateObj currentPlate : listPlate) {
            if (currentPlate == null || currentPlate.obj == null || currentPlate.obj.prob < 0.5) continue;

            for (YoloDetect detect : listCurrent) {
                double mDistance = -1;
                PlateObj mPlateObj = null;
                for (PlateObj lstPlate : detect.getDetect()) {
                    if (lstPlate == null || lstPlate.obj == null) continue;
                    double distance = calculateDistance(currentPlate.center, lstPlate.center);
                    //计算出两点距离
                    if (mDistance < 0 || distance < mDistance) {
                        mDistance = distance;
                        mPlateObj = lstPlate;
                    }
                }

                // For each later frame only its nearest box counts, and only if it is under 100 px
                // away; a higher probability there replaces this box's label and probability.
                if (mDistance >= 100 || mPlateObj == null) continue;

                if (mPlateObj.obj.prob > currentPlate.obj.prob) {
                    currentPlate.obj.label = mPlateObj.obj.label;
                    currentPlate.obj.prob = mPlateObj.obj.prob;
                }
            }
        }

        //按时间顺序排列，即按索引顺序排列
        Collections.sort(listPlate, Comparator.nullsLast((o1, o2) -> (int) (o1.time - o2.time)));
        // Remembered so a repeated call with the same item short-circuits at the top.
        if (lstYoloDetect == null || lstYoloDetect != item) {
            lstYoloDetect = item;
        }
        return item;
    }

    //处理车牌框缓存 修复video中车牌防抖动
    public void handlePlate(final Context context, final Runnable end) {
        // An already handled cache is not processed twice; end still runs so callers are not left
        // waiting.
        if (mYoloCache == null || mYoloCache.handle) {
            ObjUtil.notNull(end, Runnable::run);
            return;
        }

        // Work is handed to Scheduler.sub and end is posted through Scheduler.main.
        Scheduler.sub(() -> {
            List<YoloDetect> listObj = new ArrayList<>();
            for (YoloDetect item : mYoloCache.getDetectList())
                listObj.add(nextYoloDetect(item.position, item));

            // The list is replaced only after the loop, because nextYoloDetect looks up item
            // indexes in the original list.
            mYoloCache.setDetectList(listObj);
            long total = 0;
            for (YoloDetect item : listObj)
                total += item == null || item.getDetect() == null ? 0 : item.getDetect().size();

            // Valid size is the total box count over all frames, including re-added tracked boxes,
            // with null detects counted as zero.
            mYoloCache.setValidSize(total);
            mYoloCache.handle = true;
            PlateHandle.writeHandlePlateCache(context, mYoloCache);
            Scheduler.main(() -> ObjUtil.notNull(end, Runnable::run));
        });
    }

    public static void writeHandlePlateCache(Context context, YoloCache cache) {
        FlavorLogUtil.log(() -> {
            return "writeHandlePlateCache:" + new Gson().toJson(cache);
        });
        // Caches with no total or no progress are logged but not written.
        if (cache.getTotal() <= 0 || cache.getProcress() <= 0) return;
        // Path is plate cache dir / target fps / md5 plus ".handle", so processed results sit
        // beside the file written by writePlateCache.
        String path = FileConstant.getCacheDir(context, "plate") + File.separator + cache.getTargetFps() + File.separator + cache.getMd5() + ".handle";
        writerJson2File(path, new Gson().toJson(cache));
    }

    public static void writePlateCache(Context context, YoloCache cache) {
        FlavorLogUtil.log(() -> {
            return "writePlateCache:" + new Gson().toJson(cache);
        });
        if (cache.getTotal() <= 0 || cache.getProcress() <= 0) return;
        String path = FileConstant.getCacheDir(context, "plate") + File.separator + cache.getTargetFps() + File.separator + cache.getMd5();
        writerJson2File(path, new Gson().toJson(cache));
    }

    private static void writerJson2File(String path, String json) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // Parent directories are created on first write; an existing file is overwritten.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
            }
            fos = new FileOutputStream(path);
            fos.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception exception) {
            // Failures are only logged, so callers cannot tell whether the file was written.
            Logger.t("Lercenker").w("writerJson2File failed exception:" + exception);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    boolean matchPlate(PlateObj findPlate, PlateObj otherPlate, double mDistance) {
        // The match area is at least 140 px wide and 210 px high even for small boxes. Example: a
        // 100 px wide box and a track 130 px right and 50 px down pass (130 < 140, 50 < 210), with
        // distance about 139, when no best distance exists yet.
        int pw = (int) Math.max(140, findPlate.obj.w);
        int ph = (int) Math.max(210, findPlate.obj.h);
        int offsetx = Math.abs(findPlate.center.x - otherPlate.center.x);
        int offsety = Math.abs(findPlate.center.y - otherPlate.center.y);
        double distance = calculateDistance(findPlate.center, otherPlate.center);

        return offsetx < pw && offsety < ph && (mDistance < 0 || distance < mDistance);
    }

    public YoloDetect next(long currentPosition) {
        // Picks the frame in effect at currentPosition and runs it through the same smoothing as
        // handlePlate.
        YoloDetect cache = getDetectsByposition(mYoloCache.getDetectList(), currentPosition);
        return nextYoloDetect(currentPosition, cache);
    }
}
