/*
 * Lazily created singleton that scans and deletes media files on local storage. Each method builds
 * a one-shot RxJava chain that does the file work on the io scheduler and delivers results to the
 * caller's Observer on the Android main thread. The two scans walk one level of subdirectories
 * under a root and turn each child into a FileEntity with a type, a byte size and a modification
 * time. The two deletes map each entity to a Boolean success and ask the media scanner to re-index
 * files that were removed. The singleton instance is the only state the class keeps.
 */
package com.pelveren.coolcam.mvp_model;

import android.util.Log;

import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileModel {
    private final static String TAG = "FileModel";
    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking in getInstance.
     */
    private volatile static FileModel mInstance;

    private FileModel() {
    }

    /**
     * Double-checked locking: the first check avoids locking once the instance exists, and the
     * second check stops two threads that both saw null from each creating one.
     */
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
     * get local file entity list
     */
    public void getNormalFileFromLocal(String dirPath, Observer<List<FileEntity>> scheduler) {
        // Emits the path once. The map runs on an io thread because of subscribeOn, so the
        // observer gets exactly one List in onNext followed by onComplete, or onError if the map
        // throws. onTerminateDetach drops the references between stages when the chain terminates.
        Observable.just(dirPath)
                .onTerminateDetach()
                .map(new Function<String, List<FileEntity>>() {
                    @Override
                    public List<FileEntity> apply(String s) throws Exception {
                        List<FileEntity> fileEntities = new ArrayList<>();
                        File root = new File(s);
                        // listFiles returns null when the path is missing, is not a directory, or
                        // cannot be read. All of these yield an empty list instead of an error.
                        File[] files = root.listFiles();
                        if (files == null || files.length == 0) {
                            return fileEntities;
                        }
                        //search all dirs
                        int type = 0; //Photo is 1  Video is 0  EVideo is 2
                        for (int i = 0; i < files.length; i++) {
                            if ("Photo".equals(files[i].getName())) {
                                type = 1;
                            } else if ("Video".equals(files[i].getName())) {
                                type = 0;
                            } else if ("EVideo".equals(files[i].getName())) {
                                type = 2;
                            }
                            // A top-level entry that is a plain file also returns null here and is
                            // skipped. Only entries inside subdirectories are reported, one level
                            // deep.
                            File[] children = files[i].listFiles();
                            if (children == null || children.length == 0) {
                                continue;
                            }
                            //search files in every dir
                            for (int j = 0; j < children.length; j++) {
                                FileEntity fileEntity = new FileEntity(0, 1);
                                fileEntity.setFileType(type);
                                fileEntity.setName(children[j].getName());
                                // Size is the byte count as a decimal string; a 2048-byte file
                                // becomes "2048".
                                fileEntity.setSize(String.valueOf(children[j].length()));
                                Calendar cd = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // lastModified is milliseconds since the epoch, and it is 0 when
                                // unavailable. The value is formatted in the device's default time
                                // zone with the yyyy-MM-dd HH:mm:ss pattern.
                                cd.setTimeInMillis(children[j].lastModified());
                                fileEntity.setTime(String.valueOf(sdf.format(cd.getTime())));
                                // The date is derived from the time string just set, so setTime
                                // must run before this line.
                                fileEntity.setDate(FileUtil.formatDate(fileEntity.getTime()));
                                fileEntities.add(fileEntity);
                            }
                        }
                        return fileEntities;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduler);
    }

    /**
     * get processed file entity list
     */
    public void getProcessedFileFromLocal(String dirPath, Observer<List<FileEntity>> scheduler) {
        // Same walk as getNormalFileFromLocal, but only a directory named Cut assigns a type (3).
        // Results are delivered the same way, one list on the main thread.
        Observable.just(dirPath)
                .onTerminateDetach()
                .map(new Function<String, List<FileEntity>>() {
                    @Override
                    public List<FileEntity> apply(String s) throws Exception {
                        List<FileEntity> fileEntities = new ArrayList<>();
                        File root = new File(s);
                        File[] files = root.listFiles();
                        if (files == null || files.length == 0) {
                            return fileEntities;
                        }
                        //search all dirs
                        int type = 0;
                        for (int i = 0; i < files.length; i++) {
                            if ("Cut".equals(files[i].getName())) {
                                type = 3;
                            }
                            File[] children = files[i].listFiles();
                            if (children == null || children.length == 0) {
                                continue;
                            }
                            //search files in every dir
                            for (int j = 0; j < children.length; j++) {
                                // Uses FileEntity(1, 1), whereas the normal scan uses
                                // FileEntity(0, 1).
                                FileEntity fileEntity = new FileEntity(1, 1);
                                fileEntity.setFileType(type);
                                fileEntity.setName(children[j].getName());
                                fileEntity.setSize(String.valueOf(children[j].length()));
                                Calendar cd = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                cd.setTimeInMillis(children[j].lastModified());
                                fileEntity.setTime(String.valueOf(sdf.format(cd.getTime())));
                                fileEntity.setDate(FileUtil.formatDate(fileEntity.getTime()));
                                fileEntities.add(fileEntity);
                            }
                        }
                        return fileEntities;
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduler);
    }

    /**
     * A null or empty list returns before subscribing, so the observer receives no callbacks at
     * all, not even onSubscribe or onComplete. Otherwise it gets one Boolean per entity, in list
     * order, then onComplete.
     */
    public void deleteLocalNormalFile(List<FileEntity> list, Observer<Boolean> scheduler) {
        if (list == null || list.isEmpty()) return;
        Observable.fromIterable(list)
                .onTerminateDetach()
                .map(new Function<FileEntity, Boolean>() {
                    @Override
                    public Boolean apply(FileEntity fileEntity) throws Exception {
                        // Only entities whose data source is 0 are handled. Any other source
                        // yields false without touching the disk.
                        if (fileEntity != null && fileEntity.getDataSource() == 0) {
                            // The subdirectory comes from the entity's file type. A type with no
                            // mapped directory yields false.
                            String dirName = FileUtil.getLocalDirNameByFileType(fileEntity.getFileType());
                            if (dirName == null) return false;
                            File file = new File(FileConstant.MEDIA_DIR_PATH + File.separator + dirName, fileEntity.getName());
                            // A missing path or a directory yields false rather than an error, so
                            // one bad entry does not end the stream.
                            if (file.exists() && !file.isDirectory()) {
                                boolean deleted = file.delete();
                                if (deleted) {
                                    Log.e(TAG, "apply delete scannerMediaFile: " + file.getAbsolutePath());
                                    // The media scanner runs only after a successful delete, so
                                    // the media index is updated for files actually removed.
                                    FileUtil.scannerMediaFile(file, CoolCamApplication.getInstance().getApplicationContext());
                                }
                                return deleted;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduler);
    }

    /**
     * Mirrors deleteLocalNormalFile for data source 1, resolving paths under
     * PROCESSED_MEDIA_DIR_PATH instead of MEDIA_DIR_PATH. A null or empty list again produces no
     * callbacks.
     */
    public void deleteLocalProcessedFile(List<FileEntity> list, Observer<Boolean> scheduler) {
        if (list == null || list.isEmpty()) return;
        Observable.fromIterable(list)
                .onTerminateDetach()
                .map(new Function<FileEntity, Boolean>() {
                    @Override
                    public Boolean apply(FileEntity fileEntity) throws Exception {
                        // Entities from data source 0 are rejected here, so each delete method
                        // touches only its own storage root.
                        if (fileEntity != null && fileEntity.getDataSource() == 1) {
                            String dirName = FileUtil.getLocalDirNameByFileType(fileEntity.getFileType());
                            if (dirName == null) return false;
                            File file = new File(FileConstant.PROCESSED_MEDIA_DIR_PATH + File.separator + dirName, fileEntity.getName());
                            if (file.exists() && !file.isDirectory()) {
                                boolean deleted = file.delete();
                                if (deleted) {
                                    Log.e(TAG, "apply delete scannerMediaFile: " + file.getAbsolutePath());
                                    FileUtil.scannerMediaFile(file, CoolCamApplication.getInstance().getApplicationContext());
                                }
                                return deleted;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                })
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduler);
    }
}
