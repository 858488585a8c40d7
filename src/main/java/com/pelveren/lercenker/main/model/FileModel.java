/*
 * Builds the file lists the screens show from three sources: device files converted from LinkFile,
 * phone files scanned from local folders, and download tasks for device files not yet saved.
 * sortData groups entities into localCache by date string, then by file type. getDeviceFileList
 * and getFileList flatten that cache into one list, placing a date header entity before each
 * date's files. localCache is shared singleton state that every list call clears and refills.
 * mFileDetails simply holds whatever list a caller last set.
 */
package com.pelveren.lercenker.main.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.util.DateUtil;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.LocalFileUtil;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.open.link.LinkFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描述：负责文件数据管理
 */
public class FileModel {

    private static volatile FileModel mInstance;

    // 设备端本地缓存
    // Map<Date, Map<fileType,List<entity>>
    private Map<String ,Map<Integer,List<FileBusinessEntity>>> localCache;

    // 连接端本地缓存
    private List<FileDetail> mFileDetails = new ArrayList<>();


    private FileModel() {
        Log.i("Lercenker", "new FileModel");
        // The reversed comparator puts date keys in descending String.compareTo order. This lists
        // newer dates first as long as the date strings sort by time lexically.
        localCache = new TreeMap<>((o1, o2) -> o2.compareTo(o1));
    }


    public static FileModel getInstance() {
        if (mInstance == null) {
            synchronized (FileModel.class) {
                if (mInstance == null) {
                    mInstance = new FileModel();
                }
            }
        }
        return mInstance;
    }


    /**
     * 按照时间降序对文件列表进行排序 - 设备列表
     *
     * @param fileBusinessEntities 数据源
     */

    private void sortData(List<FileBusinessEntity> fileBusinessEntities) {
        // Clearing first means the cache reflects only the list passed in this call.
        localCache.clear();
        if (fileBusinessEntities != null && !fileBusinessEntities.isEmpty()) {
            for (FileBusinessEntity item : fileBusinessEntities) {
                String time = item.getDate();
                // Entities with an empty date never reach the cache and so never appear in either
                // flattened list.
                if (!TextUtils.isEmpty(time)) {
                    // Names containing "_tmp_" match the temporary names getDownloadTaskList gives
                    // downloads. Such entries are left out of the cache, and their local file is
                    // deleted if it exists.
                    if(item.getName().contains("_tmp_")){
                        String item_url = FileUtil.getLocalFileUri(item);
                        Logger.t("Lercenker").d("download tmp file path: %s",item_url);
                        if(!TextUtils.isEmpty(item_url) && new File(item_url).exists()) {
                            Logger.t("Lercenker").d("delete download tmp file: %s", new File(item_url).delete());
                        }
                    } else if (localCache.containsKey(time)) {
                        Map<Integer,List<FileBusinessEntity>> itemData = localCache.get(time);
                        if (itemData != null) {
                            if (itemData.containsKey(item.getFileType())) {
                                itemData.get(item.getFileType()).add(item);
                            } else {
                                List<FileBusinessEntity> entities = new ArrayList<>();
                                entities.add(item);
                                itemData.put(item.getFileType(),entities);
                            }
                        }
                    } else {
                        List<FileBusinessEntity> entities = new ArrayList<>();
                        // Type keys sort descending, so types 3, 1 and 0 are iterated as 3, then
                        // 1, then 0.
                        Map<Integer, List<FileBusinessEntity>> itemData = new TreeMap<>((o1, o2) -> o2 - o1);
                        entities.add(item);
                        itemData.put(item.getFileType(),entities);
                        localCache.put(time, itemData);
                    }
                }
            }
        }
    }

    /**
     *
     * 删除本地文件
     * @param context
     * @param item
     */
    public void deleteLocalFile(Context context, int profileStatus, List<FileBusinessEntity> item) {
        if (item == null || item.isEmpty()) {
            return;
        }
        String[] paths = new String[item.size()];
        for (int i = 0; i < item.size(); i++) {
            FileBusinessEntity entity = item.get(i);
            // A null entity or a type mismatch ends the call. Thumbnails of earlier entries are
            // already deleted by then, but none of the collected main files are.
            if(entity == null || entity.getFileType() != profileStatus) {
                return;
            }
            String path = FileUtil.getLocalFileUri(entity);
            paths[i] = path;
            String thumb = FileUtil.getFormatAbsolutePath(FileUtil.replaceFileName(entity.getName()));
            if(thumb != null) {
                // The cast requires context to be an Activity, and any other Context throws
                // ClassCastException here.
                LocalFileUtil.deleteFiles((Activity) context, thumb);
            }
        }
        LocalFileUtil.deleteFiles((Activity) context, paths);
    }

    /**
     * 从连接设备中获取包含图片和视频的文件列表
     *
     * @param fileBusinessEntities 数据源
     * @return FileBusinessAdapterEntity 排序后的文件列表
     */
    public List<FileBusinessEntity> getDeviceFileList(List<FileBusinessEntity> fileBusinessEntities) {
        sortData(fileBusinessEntities);
        List<FileBusinessEntity> fileBusinessAdapterEntityList = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, List<FileBusinessEntity>>> entry : localCache.entrySet()) {
            // Type 0 plus the date key forms the header row. The result reads as header A, A's
            // files by type descending, header B, and so on.
            FileBusinessEntity dateEntity = new FileBusinessEntity(0, entry.getKey());
            fileBusinessAdapterEntityList.add(dateEntity);
            for (Map.Entry<Integer, List<FileBusinessEntity>> entity : entry.getValue().entrySet()) {
                List<FileBusinessEntity> data = entity.getValue();
                // Sorts in place inside the cache, comparing time strings lexically, newest first.
                Collections.sort(data, (o1, o2) -> o2.getTime().compareTo( o1.getTime()));
                fileBusinessAdapterEntityList.addAll(data);
            }


        }

        Log.i("Lercenker", "localCache size = " + localCache.size());

        return fileBusinessAdapterEntityList;
    }

    /**
     *
     * @param fileBusinessEntities 数据源
     * @return 尚未下载的文件的下载任务列表
     */
    public List<DownloadTask> getDownloadTaskList(List<FileBusinessEntity> fileBusinessEntities) {
        // 用于下载
        List<DownloadTask> downloadTasks = new ArrayList<>();
        // The list must not be null; null elements are skipped.
        for (FileBusinessEntity entity : fileBusinessEntities) {
            if(null == entity) { continue; };
            // 本地文件保存地址
            String destPath;
            String tmpDestPath;
            // Type 0 files go to the photo folder and every other type goes to the video folder.
            if(entity.getFileType() != 0) {
                destPath = FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator + entity.getName();
                // String.replace changes every dot, so "clip.mp4" becomes "clip_tmp_<millis>.mp4",
                // and a name with two dots gets the marker twice.
                tmpDestPath = FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator +
                        entity.getName().replace(".", "_tmp_" + System.currentTimeMillis() + ".");
            } else {
                destPath = FileConstant.PHOTO_MEDIA_DIR_PATH + File.separator + entity.getName();
                tmpDestPath = FileConstant.PHOTO_MEDIA_DIR_PATH + File.separator +
                        entity.getName().replace(".", "_tmp_" + System.currentTimeMillis() + ".");
            }
            File destFile = new File(destPath);
            // 已下载
            if(destFile.exists()) { continue; }
            Task task = XDownload.getInstance()
                    .buildTask(entity.getName(), entity.getUrl(), tmpDestPath, null);
            // Entries for which no task could be built are left out rather than failing the whole
            // list.
            if (null == task) {
                continue;
            }

            downloadTasks.add(new DownloadTask(task, entity.getSize()));
        }
        return downloadTasks;
    }


    public List<FileDetail> getFileDetails() {
        return mFileDetails;
    }


    /**
     * 按文件类型筛选并按日期分组
     *
     * @param bottomStatus 文件类型，Integer.MAX_VALUE 表示全部
     * @param fileBusinessEntities 设备文件列表
     * @return FileBusinessAdapterEntity 排序后的文件列表
     */
    public List<FileBusinessEntity> getFileList(int bottomStatus, List<FileBusinessEntity> fileBusinessEntities) {
        Log.i("Lercenker", "getFileList");
        sortData(fileBusinessEntities);
        List<FileBusinessEntity> fileBusinessAdapterEntityList = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, List<FileBusinessEntity>>> entry : localCache.entrySet()) {
            // With Integer.MAX_VALUE every date is kept. Otherwise only dates having files of
            // bottomStatus get a header.
            if(bottomStatus == Integer.MAX_VALUE || entry.getValue().containsKey(bottomStatus)) {
                FileBusinessEntity dateEntity = new FileBusinessEntity(0, entry.getKey());
                fileBusinessAdapterEntityList.add(dateEntity);
                for (Map.Entry<Integer, List<FileBusinessEntity>> entity : entry.getValue().entrySet()) {
                    // Inside a kept date, only the list for bottomStatus is added unless all types
                    // were requested.
                    if(bottomStatus != Integer.MAX_VALUE && entity.getKey() != bottomStatus) continue;
                    List<FileBusinessEntity> data = entity.getValue();
                    Collections.sort(data, (o1, o2) -> o2.getTime().compareTo( o1.getTime()));
                    fileBusinessAdapterEntityList.addAll(data);
                }
            }
        }

        return fileBusinessAdapterEntityList;
    }


    /**
     * 获取手机的文件列表
     *
     * @param rootPath 文件夹地址
     * @param observer 查询完毕后的数据返回接口
     */
    public void getFileListByDir(String rootPath, DisposableObserver<List<FileBusinessEntity>> observer) {
        Observable.just(rootPath)
                .onTerminateDetach()
                .map(s -> {
                    List<FileBusinessEntity> businessEntities = new ArrayList<>();
                    File internal = new File(s);
                    File[] files = internal.listFiles();
                    if (null == files || files.length == 0) {
                        return businessEntities;
                    }
                    for (File file : files) {
                        int dirType = 0;
                        int type                = 1;
                        // Only three folders are read. Lercenker_Photo gives fileType 0 and
                        // Lercenker_Video gives fileType 1, both with item type 0. Lercenker_Cut
                        // gives fileType 3 with item type 1. Any other entry is skipped.
                        if ("Lercenker_Photo".equals(file.getName())) {
                            dirType = 0;
                            type    = 0;
                        } else if ("Lercenker_Video".equals(file.getName())) {
                            dirType = 1;
                            type    = 0;
                        } else if ("Lercenker_Cut".equals(file.getName())) {
                            dirType = 3;
                            type    = 1;
                        } else {
                            continue;
                        }
                        File[] fileList = file.listFiles();
                        if (null == fileList || fileList.length == 0) {
                            continue;
                        }
                        for (File lercenker : fileList) {
                            // Skips names containing "hwbk" and hidden files whose names start
                            // with a dot.
                            if (lercenker.getName().contains("hwbk") || lercenker.getName().startsWith(".")) {
                                continue;
                            }
                            FileBusinessEntity businessEntity = new FileBusinessEntity(type, 1);
                            businessEntity.setFileType(dirType);
                            businessEntity.setName(lercenker.getName());   // 文件名
                            businessEntity.setFPath(lercenker.getAbsolutePath()); // 本地地址
                            businessEntity.setSize(String.valueOf(lercenker.length())); // 文件大小
                            businessEntity.setTime(FileUtil.formatTime(lercenker.lastModified())); // 修改时间
                            // The date is derived from the formatted time string, so files group
                            // under the day they were last modified.
                            businessEntity.setDate(FileUtil.formatDate(businessEntity.getTime()));
                            businessEntity.setUrl(lercenker.getPath());
                            businessEntities.add(businessEntity);
                        }
                    }
                    return businessEntities;
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    if (null != observer) {
                        observer.onError(new LinkSdkException(-1));
                    }
                })
                .subscribe(observer);
    }


    public void setFileDetails(List<FileDetail> fileDetails) {
        this.mFileDetails = fileDetails;
    }

    /**
     * 将连接端文件转换为文件列表，跳过大小为 0 的文件
     *
     * @param items 连接端文件对象
     */
    public List<FileBusinessEntity> switchFileBusinessEntities(List<LinkFile> items, int fileType) {
        // Returns null, not an empty list, for null or empty input.
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<FileBusinessEntity> businessEntities = new ArrayList<>();
        for (LinkFile fileDetail : items) {
            long size = fileDetail.getSize();
            String name = fileDetail.getName();
            // Files with size 0 or below are logged and left out.
            if (size <= 0) {
                Logger.t("Lercenker").d("file %s size is 0 kb", name);
                continue;
            }

            FileBusinessEntity fileBusinessEntity = new FileBusinessEntity(2, 1);
            fileBusinessEntity.setName(name);
            // For device files, FPath holds the download URL and Url holds the display URL,
            // whereas local files store paths in both.
            fileBusinessEntity.setFPath(fileDetail.getDownloadUrl());
            fileBusinessEntity.setUrl(fileDetail.getShowUrl());
            fileBusinessEntity.setThumbUrl(fileDetail.getThumbUrl());
            fileBusinessEntity.setSize(String.valueOf(fileDetail.getSize()));
            fileBusinessEntity.setTime(DateUtil.formatTime(fileDetail.getTimestamp(), "yyyy/MM/dd HH:mm:ss"));
            fileBusinessEntity.setFileType(fileType);
            fileBusinessEntity.setExtra(fileDetail.getExtra());
            // If building the date from the formatted timestamp throws, the date is parsed from
            // the file name instead.
            try {
                fileBusinessEntity.setDate(FileUtil.formatDate(DateUtil.formatTime(fileDetail.getTimestamp(), "yyyy/MM/dd HH:mm:ss")));
            }catch (Exception e){
                fileBusinessEntity.setDate(FileUtil.parseDateFromFileName(fileDetail.getName()));
            }
            businessEntities.add(fileBusinessEntity);
        }
        return businessEntities;
    }
}
