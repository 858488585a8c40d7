/*
 * Drives a file-manager screen over either local directory lists or a connected device reached
 * through RxLinkSDK. For the device it chains reactive calls: set the work mode, probe
 * multiple-storage support, check whether storage can be selected, probe internal-format support,
 * read the external storage state, pick a storage, then fetch the directory list. Each probe
 * records its answer in a field as a side effect, and later steps read those fields, so the steps
 * must run in this order. The presenter also deletes local or device files, switches disks, opens
 * copy and download dialogs, and relays file messages from a shared LiveData.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.base.LinkSdkResultObserver;
import com.pelveren.lercenker.base.LinkSdkResultStateObserver;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.FileManagerContainer;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;
import com.pelveren.lercenker.main.model.FileModel;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.LinkResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManagerContainerPresenter extends DisposablePresenter<FileManagerContainer.View> implements FileManagerContainer.Presenter {
    /**
     * Overwritten by every device delete result, so when it is read it holds the outcome of the
     * most recent result only, not of all of them.
     */
    private boolean isNextSuccess;

    public FileManagerContainerPresenter(FileManagerContainer.View view) {
        super(view);
    }

    /**
     * Set to true only when the device reports support; no shown code sets it back to false.
     */
    private boolean mMultipleStorageSupported = false;
    /**
     * True when the device answers the storage-select query with 1; read when choosing the storage
     * and in getExternalStorageState.
     */
    private boolean mCanSelectStorage = false;
    /**
     * 0 is EMMC and 1 is external storage, as the storageSelect javadoc says; it only changes when
     * a selection succeeds or selection is unsupported.
     */
    private int mStorageType = 0;
    /**
     * Starts at 1, which canSelectStorage treats as not selectable, so until the device reports a
     * valid state the external storage is never picked.
     */
    private int mExternalStorageState = 1;
    /**
     * Set to true when the device reports internal-format support; never reset in this class.
     */
    private boolean mEMMCFormatFunction = false;

    /**
     * 切换文件管理的类型 SD/EMMC/设备
     */
    @Override
    public void loadDirs(int dirType) {
        // Types 0 and 1 get their tabs from FileUtil at once; type 2 needs the asynchronous device
        // setup; any other value does nothing.
        switch (dirType) {
            case 0:
            case 1:
                getView().updateDirTabs(FileUtil.getDirList(dirType));
                break;
            case 2:
                initDeviceFileState();
                break;
        }
    }

    /**
     * 初始化设备文件的状态
     */
    public void initDeviceFileState() {
        // The loading flag is cleared on error, on disposal, or by the getDeviceDir callbacks
        // after the chain completes.
        getView().notifyLoadingStateChanged(true);
        addToBag(
                setWorkMode(2)
                        .flatMap(linkResult -> {
                            // Both the code and the data must be 0. Returning null from a flatMap
                            // mapper makes RxJava signal an error, so a failed mode switch ends in
                            // the error consumer below rather than fetching directories.
                            if (linkResult.getCode() == 0 && linkResult.getData() == 0) {
                                return checkMultipleStorage();
                            } else {
                                Logger.e("Lercenker", "设备工作模式切换失败");
                                getView().showToast(R.string.file_list_get_device_files_error);
                                return null;
                            }
                        })
                        .flatMap(data -> {
                            // An empty source completes without emitting, so the later flatMaps
                            // never run and the chain goes straight to onComplete and
                            // getDeviceDir. Storage selection is skipped entirely on
                            // single-storage devices.
                            if (mMultipleStorageSupported) {
                                return checkStorageSelectState();
                            }
                            return Observable.empty();
                        })
                        .flatMap(state -> {
                            // Only a successful answer with non-negative data updates the flag; 1
                            // means selectable. The format probe runs next whatever the answer
                            // was.
                            if (state.getCode() == 0 && state.getData() >= 0) {
                                mCanSelectStorage = state.getData() == 1;
                            }
                            return isInternalStorageFormatSupported();
                        })
                        .flatMap(supported -> getExternalStorageState())
                        .flatMap(state -> {
                            // External storage (1) is chosen only when selection is allowed and
                            // the cached external state is 0, 2, 3 or 4. For example, with the
                            // state still at its default 1, storageSelect(0) picks EMMC.
                            if (mMultipleStorageSupported) {
                                if (mCanSelectStorage && canSelectStorage(mExternalStorageState)) {
                                    return storageSelect(1);
                                } else {
                                    return storageSelect(0);
                                }
                            }
                            return Observable.empty();
                        })
                        .doOnDispose(() -> {
                            getView().notifyLoadingStateChanged(false);
                        })
                        .subscribe(state -> {
                        }, throwable -> {
                            Logger.e("Lercenker", "initDeviceFileState fail");
                            getView().notifyLoadingStateChanged(false);
                        }, () -> {
                            // Runs after the last step completes, including the empty-source
                            // shortcut taken when multiple storage is unsupported.
                            getDeviceDir();
                        })
        );
    }

    /**
     * Returns true for states 0, 2, 3 and 4; returns false for 1 and for any other value,
     * including negatives.
     */
    private boolean canSelectStorage(int externalStorageState) {
        if (externalStorageState == 0) {
            return true;
        }
        if (externalStorageState == 2) {
            return true;
        }
        if (externalStorageState == 3) {
            return true;
        }

        return externalStorageState == 4;
    }

    /**
     * 获取设备文件目录
     */
    private void getDeviceDir() {
        Logger.e("getDeviceDir");
        RxLinkSDK.getFileDir()
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultObserver<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> dirList) {
                        getView().notifyLoadingStateChanged(false);
                        // A null or empty list only logs, so notifyInitFinished is not called and
                        // the tabs keep their previous content.
                        if (dirList != null && !dirList.isEmpty()) {
                            getView().updateDirTabs(dirList);
                            // init数据已完成
                            getView().notifyInitFinished();
                        } else {
                            Logger.e("Lercenker", "获取设备目录失败");
                        }
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        getView().notifyLoadingStateChanged(false);
                        Logger.e("Lercenker", "get device dir failed: " + e);
                        doOnFail("get device dir", e);
                    }
                });
    }

    /**
     * 切换设备的工作模式
     */
    private Observable<LinkResult<Integer>> setWorkMode(int mode) {
        return RxLinkSDK.setWorkMode(mode)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                })
                .doOnError(throwable -> {
                    Logger.e("Lercenker", "设备工作模式切换失败");
                });
    }

    /**
     * 检查是否支持多存储
     */
    private Observable<LinkResult<Integer>> checkMultipleStorage() {
        return RxLinkSDK.isMultipleStorageSupported()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                    Logger.d("Lercenker", "get multiple storage state result: " + linkResult);

                    // Negative data or a non-zero code counts as an error and reports false.
                    // Because the field is never cleared, a later answer of 0 still reports true
                    // if an earlier answer was 1.
                    if (linkResult.getCode() == 0 && linkResult.getData() >= 0) {
                        if (linkResult.getData() == 1) {
                            mMultipleStorageSupported = true;
                        }
                        getView().notifyMultipleStorageState(mMultipleStorageSupported);
                    } else {
                        getView().notifyMultipleStorageState(false);
                    }
                })
                .doOnError(throwable -> {
                    Logger.e("Lercenker", "get multiple storage state failed: " + throwable);
                });
    }

    /**
     * 检查存储类型是否可选择
     */
    private Observable<LinkResult<Integer>> checkStorageSelectState() {
        return RxLinkSDK.isStorageSelectSupported()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                    Logger.d("Lercenker", "check storage select state result: " + linkResult);
                    // When the device says selection is unsupported, the view is told to show EMMC
                    // (0).
                    if (linkResult.getCode() == 0 && linkResult.getData() >= 0) {
                        if (linkResult.getData() != 1) {
                            mStorageType = 0;
                            getView().notifyStorageChanged(mStorageType);
                        }
                    }
                })
                .doOnError(throwable -> {
                    Logger.e("Lercenker", "check storage select state failed: " + throwable);
                });
    }

    /**
     * 切换存储类型
     *
     * @param storageType 0代表EMMC存储，1代表外挂存储
     */
    private Observable<LinkResult<Integer>> storageSelect(int storageType) {
        return RxLinkSDK.storageSelect(storageType)
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                    Logger.d("Lercenker", "storage select result: " + linkResult);
                    // Success needs code 0 and data 0. On any other answer, or on error, the
                    // previous mStorageType is re-sent so the view goes back to the storage that
                    // is really active.
                    if (linkResult.getCode() == 0 && linkResult.getData() == 0) {
                        mStorageType = storageType;
                        getView().notifyStorageChanged(mStorageType);
                    } else {
                        getView().showToast(R.string.file_list_get_device_files_error);
                        getView().notifyStorageChanged(mStorageType);
                    }
                })
                .doOnError(throwable -> {
                    Logger.e("Lercenker", "storage select failed: " + throwable);
                    getView().notifyStorageChanged(mStorageType);
                });
    }

    private Observable<LinkResult<Integer>> getExternalStorageState() {
        return RxLinkSDK.getExternalStorageState()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                    Logger.d("Lercenker", "getExternalStorageState result: " + linkResult);
                    if (linkResult.getCode() == 0 && linkResult.getData() >= 0) {
                        // Only a valid, non-negative state replaces the cached value; otherwise
                        // the old value, starting at 1, stays in use.
                        mExternalStorageState = linkResult.getData();
                    }
                    // Only ever sends true here, and only once storage selection is known to be
                    // allowed.
                    if (mCanSelectStorage) {
                        getView().notifyStorageSelectStateChanged(true);
                    }
                }).doOnError(throwable -> {
                    Logger.e("Lercenker", "get external storage state failed: " + throwable);
                });
    }

    private Observable<LinkResult<Integer>> isInternalStorageFormatSupported() {
        return RxLinkSDK.isInternalStorageFormatSupported()
                .compose(RxHelper.schedulersIO2Main())
                .doOnNext(linkResult -> {
                    Log.d("Lercenker", "isInternalStorageFormatSupported result: " + linkResult);
                    if (linkResult.getCode() == 0 && linkResult.getData() >= 0) {
                        if (linkResult.getData() == 1) {
                            mEMMCFormatFunction = true;
                        }
                    }
                }).doOnError(throwable -> {
                    Logger.e("Lercenker", "isInternalStorageFormatSupported failed: " + throwable);
                });
    }

    /**
     * 删除文件
     */
    @Override
    public void deleteFile(Context context, int dirType, int fileType, List<FileBusinessEntity> fileList) {
        getView().notifyLoadingStateChanged(true);
        // Types 0 and 1 are local files deleted synchronously through FileModel; type 2 builds one
        // device delete per file, keyed by its extra value.
        if (fileType == 0 || fileType == 1) {
            FileModel.getInstance().deleteLocalFile(context, dirType, fileList);
            getView().notifyLoadingStateChanged(false);
        } else if (fileType == 2) {
            List<Observable<LinkResult<Integer>>> deleteCacheObservableList = new ArrayList<>();
            for (FileBusinessEntity file : fileList) {
                deleteCacheObservableList.add(RxLinkSDK.deleteFile(file.getExtra())
                        .compose(RxHelper.schedulersIO2Main())
                );
            }
            // concat subscribes to the deletes one after another in list order, so the next delete
            // starts only after the previous one completes. An error stops the rest and reports
            // failure with the second flag set to true.
            Observable.concat(deleteCacheObservableList)
                    .compose(RxHelper.schedulersIO2Main())
                    .doOnError(throwable -> {
                        getView().notifyLoadingStateChanged(false);
                        getView().onDeleteResult(Boolean.FALSE, true);
                    })
                    .doOnNext(linkResult -> {
                        if (linkResult == null) {
                            isNextSuccess = false;
                            return;
                        }
                        // Any non-zero data marks failure; a null result also marks failure.
                        if (linkResult.getData() != 0) {
                            isNextSuccess = false;
                        } else {
                            isNextSuccess = true;
                        }
                    })
                    .doOnDispose(() -> {
                        // Disposal before completion is reported as a failed delete.
                        getView().onDeleteResult(Boolean.FALSE, true);
                    }).doFinally(() -> {
                        getView().notifyLoadingStateChanged(false);
                    }).subscribe(new LinkSdkResultStateObserver() {
                        @Override
                        public void onSuccess(Integer dirList) {
                            // Reads the flag left by the latest result, so earlier failures are
                            // hidden if the last delete succeeded.
                            if (isNextSuccess) {
                                getView().onDeleteResult(Boolean.TRUE, false);
                            } else {
                                getView().onDeleteResult(Boolean.FALSE, false);
                            }
                        }

                        @Override
                        public void onState(Integer dirList) {
                            Logger.e("Lercenker", "deleteFile State : " + dirList);
                            getView().onDeleteResult(Boolean.FALSE, false);
                        }

                        @Override
                        public void onFail(LinkSdkException e) {
                            doOnFail("deleteFile", e);
                            getView().onDeleteResult(Boolean.FALSE, false);
                        }

                        @Override
                        public void cancelLoading() {

                        }
                    }.addToBag(getBag()));
        }
    }

    public void observeFileState(LifecycleOwner owner) {
        // The observer is bound to the owner's lifecycle, so messages reach the view only while
        // the owner is active.
        FileMessageLiveData.getInstance().get().observe(owner, new Observer<FileMessage>() {
            @Override
            public void onChanged(FileMessage fileMessage) {
                getView().onReceiveMessage(fileMessage);
            }
        });
    }

    public void removeFileStateObserver(LifecycleOwner owner) {
        // Removes every observer registered with this owner, not only the one added by
        // observeFileState.
        FileMessageLiveData.getInstance().get().removeObservers(owner);
    }

    /**
     * 切换磁盘
     */
    private void diskChange(int type) {
        storageSelect(type)
                .subscribe(new LinkSdkResultStateObserver() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The shared card type in FileUtil is updated only here, on success; the
                        // storageSelect step itself has already updated mStorageType and notified
                        // the view.
                        FileUtil.mCurrentMemoryCardType = type;
                        getView().diskChangeResult();
                    }

                    @Override
                    public void onFail(LinkSdkException e) {
                        getView().showToast(R.string.file_head_menu_disk_change_failed);
                        doOnFail("setDiskChange", e);
                    }

                    @Override
                    public void onState(Integer integer) {
                        Logger.e("Lercenker", "setDiskChange fail :" + integer);
                        getView().showToast(R.string.file_head_menu_disk_change_failed);
                    }
                }.addToBag(getBag()));
    }

    /**
     * 切换磁盘的逻辑
     */
    public void setDiskChange(int type) {
        // External storage (1) is selected only after a fresh state read returns 0. Any other type
        // is selected straight away.
        if (type == 1) {
            addToBag(getExternalStorageState().subscribe(integerLinkResult -> {
                if (integerLinkResult != null) {
                    // The raw data is passed on even when the code is non-zero, so the view may
                    // receive an error value.
                    getView().notifyExternalStorageState(integerLinkResult.getData());
                }
                // Checks the cached field, which the getExternalStorageState step updates before
                // this consumer runs; if the read returns invalid data, the older cached state
                // decides instead.
                if (mExternalStorageState == 0) {
                    diskChange(type);
                }
            }, throwable -> {
                Logger.e("Lercenker", "setDiskChange fail: " + throwable);
                getView().showToast(R.string.file_head_menu_disk_change_failed);
            }));
        } else {
            diskChange(type);
        }
    }

    @Override
    public void addCopyData(Context context, List<FileBusinessEntity> fileList) {
        getExternalStorageState().subscribe(new LinkSdkResultObserver<Integer>() {
            @Override
            public void onSuccess(Integer integerLinkResult) {
                // Negative values are logged only. A value of 0 means the external storage is
                // usable, so a copy entry is built for each file. Any other state is handed to the
                // view, which decides what to show.
                if (integerLinkResult >= 0) {
                    if (integerLinkResult == 0) {
                        List<CopyFileInfo> manyFileList = new ArrayList<>();
                        for (FileBusinessEntity temp : fileList) {
                            manyFileList.add(new CopyFileInfo(temp.getName(), temp.getExtra(), 0));
                        }
                        getView().showCopyDialog(manyFileList);
                    } else {
                        getView().notifyExternalStorageState(integerLinkResult);
                        Logger.e("Lercenker", "addCopyData StorageState :" + integerLinkResult);
                    }
                } else {
                    Logger.e("Lercenker", "getExternalStorageState fail :" + integerLinkResult);
                }
            }

            @Override
            public void onFail(LinkSdkException e) {
                getView().showToast(R.string.tip_tf_card_error);
                doOnFail("addCopyData", e);
            }
        }.addToBag(getBag()));
    }

    /**
     * 添加下载数据
     */
    @Override
    public void addDownloadTask(List<FileBusinessEntity> fileList) {
        // Each file's time is stored under its local URI. If two files map to the same URI, the
        // later file's time replaces the earlier one.
        List<DownloadTask> tasks = FileModel.getInstance().getDownloadTaskList(fileList);
        Map<String, String> fileDate = new HashMap<>();
        for (FileBusinessEntity temp : fileList) {
            fileDate.put(FileUtil.getLocalFileUri(temp), temp.getTime());
        }
        getView().showDownloadDialog(tasks, fileDate);
    }
}
