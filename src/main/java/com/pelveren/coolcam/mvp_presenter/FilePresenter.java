/*
 * Loads media file lists from local folders or from the connected device and turns them into one
 * flat, display-ready list for the view. loadDirs caches directory names by index, and
 * loadDeviceFile later uses them to ask the device for files. Each loader collects entries,
 * rebuilds mListDataCache through cacheData (grouped by date, then by file type) and passes
 * formatData's flattened output to refreshFileList. deleteFile keeps that cache in step as each
 * deletion is confirmed, so later formatData or getListDataByType calls reflect the removals
 * without a reload.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.text.TextUtils;
import android.util.Log;

import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.interfaces.RequestObserver;
import com.pelveren.coolcam.mvp_contract.FileContract;
import com.pelveren.coolcam.mvp_model.FileModel;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.FileUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FilePresenter extends BasePresenter<FileContract.View>
        implements FileContract.Presenter {

    private static final String TAG = "FilePresenter";
    /**
     * key -> 时间(20180505)
     * value -> key -> 文件类型(视频,图片,已处理视频)
     * value -> 文件详细信息(多个文件)
     */
    private Map<String, Map<Integer, List<FileEntity>>> mListDataCache = new TreeMap<>(
            new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // Reverses natural string order so that dates in the 20180505 form iterate
                    // newest first; for example, "20180506" comes before "20180505".
                    return o2.compareTo(o1);
                }
            });

    /**
     * Directory names keyed by index in ascending order. processLoadDirResult replaces the whole
     * map, and loadDeviceFile passes it as-is to getFileListByDir.
     */
    private Map<Integer, String> mDirDataCache = new TreeMap<>();

    @Override
    public void loadDirs(int fileprov) {
        // fileprov 0 and 1 read local subfolders directly, 2 asks the device through an observer,
        // and any other value does nothing.
        switch (fileprov) {
            case 0:
            case 1:
                processLoadDirResult(FileUtil.getLocalMediaSubDir(fileprov));
                break;
            case 2:
                RequestObserver<Map<Integer, String>> dirObserver =
                        new RequestObserver<Map<Integer, String>>() {
                            @Override
                            public void onNext(Map<Integer, String> stringStringMap) {
                                processLoadDirResult(stringStringMap);
                            }

                            @Override
                            public void onError(int code, String message) {

                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        };
                register(dirObserver);
                Log.e(TAG, "loadDirs: 11111111");
                ProtocolProxy.getInstance().getService().getDirList(dirObserver);
                break;
        }
    }

    private void processLoadDirResult(Map<Integer, String> stringStringMap) {
        // Clears before copying so that dir indexes absent from the new result do not survive from
        // an earlier load.
        mDirDataCache.clear();
        mDirDataCache.putAll(stringStringMap);
        getView().initDirTabs(mDirDataCache);
    }

    /**
     * 将传入数据整理 为统一格式
     */
    private void cacheData(Map<String, Map<Integer, List<FileEntity>>> cacheData,
                           List<FileEntity> listData) {
        // Adds into the given map without clearing it, so callers clear it first when they want to
        // replace rather than merge. Entries with an empty date are dropped. A new date gets a
        // type map in descending type order, so with types 0 and 1 the type-1 list comes first.
        if (listData == null || listData.isEmpty()) {
            return;
        }
        for (FileEntity fileEntity : listData) {
            String date = fileEntity.getDate();
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            if (cacheData.containsKey(date)) {
                Map<Integer, List<FileEntity>> fileEntityMap = cacheData.get(date);
                // If a date key maps to null, its entity is skipped and not cached.
                if (fileEntityMap != null) {
                    if (fileEntityMap.containsKey(fileEntity.getFileType())) {
                        fileEntityMap.get(fileEntity.getFileType()).add(fileEntity);
                    } else {
                        List<FileEntity> tmpList = new ArrayList<>();
                        tmpList.add(fileEntity);
                        fileEntityMap.put(fileEntity.getFileType(), tmpList);
                    }
                }
            } else {
                List<FileEntity> tmpList = new ArrayList<>();
                Map<Integer, List<FileEntity>> typeMap =
                        new TreeMap<>(new Comparator<Integer>() {
                            @Override
                            public int compare(Integer o1, Integer o2) {
                                return o2 - o1;
                            }
                        });
                tmpList.add(fileEntity);
                typeMap.put(fileEntity.getFileType(), tmpList);
                cacheData.put(date, typeMap);
            }
        }
    }

    /**
     * 对原始数据格式整理
     */
    private List<FileEntity> formatData(int type,
                                        Map<String, Map<Integer, List<FileEntity>>> cacheData) {
        // Flattens the cache into view rows. For each date, newest first, it adds a FileEntity(0,
        // date) header, then that date's files grouped by descending type, with each group sorted
        // newest time first. Integer.MAX_VALUE means all types. Example: A(20180505, type 1),
        // B(20180506, type 0) and C(20180505, type 0) give [hdr 20180506, B, hdr 20180505, A, C]
        // for MAX_VALUE and [hdr 20180506, B, hdr 20180505, C] for type 0.
        List<FileEntity> newList = new ArrayList<>();
        Iterator cacheDataIT = cacheData.entrySet().iterator();
        // 按照时间进行排序
        while (cacheDataIT.hasNext()) {
            Map.Entry entry = (Map.Entry) cacheDataIT.next();
            // A date is skipped before its header is added, so filtering leaves no header for a
            // date that has no files of the requested type.
            if (type != Integer.MAX_VALUE) {
                if (!((Map<Integer, List<FileEntity>>) entry.getValue()).containsKey(type)) {
                    continue;
                }
            }
            String date = (String) entry.getKey();
            newList.add(new FileEntity(0, date));
            Map<Integer, List<FileEntity>> fileEntityMap =
                    (Map<Integer, List<FileEntity>>) entry.getValue();
            Iterator typeIT = fileEntityMap.entrySet().iterator();
            // 按照文件类型进行排序(视频,图片)
            while (typeIT.hasNext()) {
                Map.Entry typeEntry = (Map.Entry) typeIT.next();
                // 单独过滤 视频 or 图片
                if (type != Integer.MAX_VALUE) {
                    if ((int) typeEntry.getKey() != type) {
                        continue;
                    }
                }
                List<FileEntity> fileEntityList = (List<FileEntity>) typeEntry.getValue();
                // Sorts the cached list in place, so the cache itself ends up in time order. A
                // null getTime on the first argument would throw here.
                Collections.sort(fileEntityList, new Comparator<FileEntity>() {
                    @Override
                    public int compare(FileEntity o1, FileEntity o2) {
                        return o2.getTime().compareTo(o1.getTime());
                    }
                });
                newList.addAll(fileEntityList);
            }
        }
        return newList;
    }

    /**
     * 目前不分页
     *
     * @param type       文件类型
     * @param reLoadData 是否强制重新加载数据
     * @param isFromView 是否使用视图中已有的数据
     */
    @Override
    public void loadDeviceFile(final int type, boolean reLoadData, boolean isFromView) {
        // Reloads when forced or when nothing is cached yet; otherwise the cached data is only
        // re-filtered by type.
        boolean needReLoadData = reLoadData || mListDataCache.isEmpty();
        final List<FileEntity> tmp = new ArrayList<>();
        // Batches from onNext collect in tmp and replace the cache only in onComplete. onError
        // shows an empty list but leaves the cache as it was.
        RequestObserver requestObserver = new RequestObserver<List<FileEntity>>() {
            @Override
            public void onNext(List<FileEntity> l) {
                tmp.addAll(l);
            }

            @Override
            public void onError(int code, String message) {
                tmp.clear();
                getView().refreshFileList(new ArrayList<FileEntity>());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mListDataCache.clear();
                cacheData(mListDataCache, tmp);
                getView().refreshFileList(formatData(type, mListDataCache));
            }
        };
        register(requestObserver);
        // Rebuilds the cache from the entities the view already holds and sends no request; in
        // this branch the observer registered above is never subscribed.
        if (isFromView) {
            Log.e(TAG,
                    "loadDeviceFile: " + isFromView + " : " + getView().getFileEntities().toString());
            mListDataCache.clear();
            cacheData(mListDataCache, getView().getFileEntities());
            getView().refreshFileList(formatData(type, mListDataCache));
        } else {
            if (needReLoadData) {
                ArrayList<String> tt = new ArrayList<>(mDirDataCache.values());
                Log.e(TAG, "loadDeviceFile: " + tt.toString());
                // Uses the directories cached by loadDirs; if none have been loaded, the map
                // passed here is empty.
                ProtocolProxy.getInstance().getService()
                        .getFileListByDir(mDirDataCache, requestObserver);
            } else {
                getView().refreshFileList(formatData(type, mListDataCache));
            }
        }
    }

    @Override
    public void loadLocalFile(final int type, boolean normal, boolean isFromView) {
        // Same cache rule as loadDeviceFile, with normal acting as the force flag.
        boolean needReLoadData = normal || mListDataCache.isEmpty();
        final List<FileEntity> tmp = new ArrayList<>();
        DisposableObserver<List<FileEntity>> disposableObserver =
                new DisposableObserver<List<FileEntity>>() {
                    @Override
                    public void onNext(List<FileEntity> strings) {
                        tmp.addAll(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.toString());
                        tmp.clear();
                        getView().refreshFileList(new ArrayList<FileEntity>());
                    }

                    @Override
                    public void onComplete() {
                        mListDataCache.clear();
                        cacheData(mListDataCache, tmp);
                        getView().refreshFileList(formatData(type, mListDataCache));
                    }
                };
        register(disposableObserver);
        if (needReLoadData) { // 获取已保存的普通媒体文件
            FileModel.getInstance()
                    .getNormalFileFromLocal(FileConstant.MEDIA_DIR_PATH, disposableObserver);
        } else {
            getView().refreshFileList(formatData(type, mListDataCache));
        }
        // Runs after the branch above, not instead of it. With isFromView set, the view is
        // refreshed from its own entities right away, and if a load was started, its onComplete
        // rebuilds the cache again when that load finishes.
        if (isFromView) {
            // 本地媒体文件直接不需要从本地或设备再次拉表刷新
            mListDataCache.clear();
            cacheData(mListDataCache, getView().getFileEntities());
            getView().refreshFileList(formatData(type, mListDataCache));
        }
    }

    @Override
    public void loadProcessedFile(final int type, boolean processed, boolean isFromView) {
        // Mirrors loadLocalFile, but reads the processed-media folder and uses processed as the
        // force flag.
        boolean needReLoadData = processed || mListDataCache.isEmpty();
        final List<FileEntity> tmp = new ArrayList<>();
        DisposableObserver<List<FileEntity>> disposableObserver =
                new DisposableObserver<List<FileEntity>>() {
                    @Override
                    public void onNext(List<FileEntity> strings) {
                        tmp.addAll(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        tmp.clear();
                        getView().refreshFileList(new ArrayList<FileEntity>());
                    }

                    @Override
                    public void onComplete() {
                        mListDataCache.clear();
                        cacheData(mListDataCache, tmp);
                        getView().refreshFileList(formatData(type, mListDataCache));
                    }
                };
        register(disposableObserver);
        if (needReLoadData) {
            FileModel.getInstance().getProcessedFileFromLocal(FileConstant.PROCESSED_MEDIA_DIR_PATH,
                    disposableObserver);
        } else {
            getView().refreshFileList(formatData(type, mListDataCache));
        }
        if (isFromView) {
            // 本地媒体文件直接不需要从本地或设备再次拉表刷新
            mListDataCache.clear();
            cacheData(mListDataCache, getView().getFileEntities());
            getView().refreshFileList(formatData(type, mListDataCache));
        }
    }

    @Override
    public List<FileEntity> getListDataByType(int type) {
        // Builds a fresh flattened list from the current cache on each call; this also re-sorts
        // the cached lists in place.
        return formatData(type, mListDataCache);
    }

    @Override
    public void deleteFile(final int type, int fileprov, final List<FileEntity> list) {
        // counter[0] counts confirmed deletions and counter[1] holds the total; both are passed to
        // updateDeleteProgress.
        final int counter[] = new int[]{0, list.size()};
        RequestObserver requestObserver = new RequestObserver() {
            @Override
            public void onNext(Object o) {
                counter[0]++;
                getView().updateDeleteProgress(counter[0], counter[1]);
                // 同步缓存中的数据
                FileEntity fileEntity = list.get(counter[0] - 1);
                Map<Integer, List<FileEntity>> tempMap = mListDataCache.get(fileEntity.getDate());
                if (tempMap != null && !tempMap.isEmpty()) {
                    List<FileEntity> tempList = tempMap.get(fileEntity.getFileType());
                    if (tempList != null && tempList.contains(fileEntity)) {
                        tempList.remove(fileEntity);
                        if (tempList.isEmpty()) {
                            tempMap.remove(fileEntity.getFileType());
                        }
                    }
                    if (tempMap.isEmpty()) {
                        mListDataCache.remove(fileEntity.getDate());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + message);
                getView().onDeleteError();
                // Refreshes from the cache as it stands, which already leaves out the files whose
                // deletion was confirmed before the error.
                getView().refreshFileList(formatData(type, mListDataCache));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getView().onDeleteComplete();
                getView().refreshFileList(formatData(type, mListDataCache));
            }
        };
        register(requestObserver);
        // 0 and 1 delete from the local normal and processed folders, 2 deletes on the device, and
        // any other value starts nothing.
        switch (fileprov) {
            case 0:
                FileModel.getInstance().deleteLocalNormalFile(list, requestObserver);
                break;
            case 1:
                FileModel.getInstance().deleteLocalProcessedFile(list, requestObserver);
                break;
            case 2:
                ProtocolProxy.getInstance().getService().deleteFile(list, requestObserver);
                break;
        }
    }

    @Override
    public void downloadFile(final int type, int fileprov, List<FileEntity> list) {

    }
}
