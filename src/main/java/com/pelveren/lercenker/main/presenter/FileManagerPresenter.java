/*
 * Shows a device's file list, or a local folder's file list, in a FileManager view. loadFiles goes
 * to loadDeviceFile, which fetches the first page from offset 0 and resets deviceHiddenCount.
 * loadMore then fetches the next page starting at the view's count plus that hidden count, so it
 * relies on loadDeviceFile having run first for the same fileType. Each device page goes through
 * processNewFile, which converts the entries, drops cached info for files that are missing
 * locally, and returns the list to show. All subscriptions go into the presenter's bag, and
 * observeFileState and removeFileStateObsever attach and detach adapter updates from a shared
 * LiveData.
 */
package com.pelveren.lercenker.main.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.base.LinkSdkResultObserver;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.IDialogInterface;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.DialogObserver;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.FileManager;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;
import com.pelveren.lercenker.main.model.FileInfoHelper;
import com.pelveren.lercenker.main.model.FileModel;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.LinkFile;

import java.io.File;
import java.util.List;

public class FileManagerPresenter extends DisposablePresenter<FileManager.View> implements FileManager.Presenter{


    /**
     * Page size for each device request. The first page starts at offset 0 and later pages start
     * at the view's file count plus the device entries fetched but not shown, so changing this
     * shifts every following offset.
     */
    private static final Integer DEFAULT_PAGE_FILE_COUNT = 40;
    /** Device entries fetched since the first page that processNewFile did not show. */
    private int deviceHiddenCount = 0;
    private static final Integer MAX_LOAD_COUNT = 150;

    public FileManagerPresenter(FileManager.View view) {
        super(view);
    }

    /**
     * 处理新加载file，转换，清理缓存中不存在的图片缓存
     * @param result 最新加载的file
     * @param fileType 当前文件类型
     */
    private List<FileBusinessEntity> processNewFile(List<LinkFile> result,int fileType){
        // Converts the raw device entries for this fileType into business entities, before any
        // filtering for display.
        List<FileBusinessEntity> newDeviceFileEntityList = FileModel.getInstance().switchFileBusinessEntities(result, fileType);
        // Builds the list the view receives from the converted entries. It may contain entries
        // that are not DATA, which is why callers count shown files with countShownFiles instead
        // of using its size.
        List<FileBusinessEntity> deviceFileList = FileModel.getInstance().getDeviceFileList(newDeviceFileEntityList);
        // Cleanup runs over every converted entry, not only the shown ones, so cached info is
        // checked for all fetched files.
        clearLocalInfo(newDeviceFileEntityList);
        return deviceFileList;
    }

    public void loadDeviceFile(int fileType){
        getView().notifyLoadingStateChanged(true);
        RxLinkSDK
                .getFileList(fileType,0, DEFAULT_PAGE_FILE_COUNT)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> ObjUtil.notNull(getView(), view -> {
                    view.onLoadError();
                    view.onLoadOver();
                    view.notifyLoadingStateChanged(false);
                }))
                .subscribe(new LinkSdkResultObserver<List<LinkFile>>() {
                    @Override
                    public void onFail(LinkSdkException e) {
                        e.printStackTrace();
                        ObjUtil.notNull(getView(), view -> {
                            view.onLoadError();
                            view.onLoadOver();
                            view.notifyLoadingStateChanged(false);
                        });
                        doOnFail("loadDeviceFile",e);
                    }

                    @Override
                    public void onSuccess(List<LinkFile> result) {
                        List<FileBusinessEntity> newFileList = processNewFile(result, fileType);
                        // Starts the hidden count over for a fresh list. For example, 40 entries
                        // returned with 37 DATA entries shown gives 3. A null result counts as 0
                        // fetched.
                        deviceHiddenCount = (result == null ? 0 : result.size()) - countShownFiles(newFileList);
                        getView().updateFileList(newFileList);
                        getView().onLoadOver();
                        getView().notifyLoadingStateChanged(false);
                    }
                }.addToBag(getBag()));
    }

    /**
     * Counts only entries whose display type is DATA. A null list gives 0.
     */
    private static int countShownFiles(List<FileBusinessEntity> list) {
        int count = 0;
        if (list != null) {
            for (FileBusinessEntity e : list) {
                if (e.getDisplayType() == FileBusinessEntity.DisplayType.DATA) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 清理本地已不存在文件的缓存信息
     * @param newFileList 新文件列表
     */
    private void clearLocalInfo(List<FileBusinessEntity> newFileList) {
        if (newFileList == null) return;
        // The start time is used only for the elapsed-milliseconds debug log below.
        long s = System.currentTimeMillis();
        {
            for (FileBusinessEntity fileEntity: newFileList) {
                // The local path is derived from each entity, and stored info keyed by that
                // absolute path is removed when no file exists there.
                File file = new File(FileUtil.getLocalFileUri(fileEntity));
                if(!file.exists()){
                    FileInfoHelper.getInstance().removeInfo(file.getAbsolutePath());
                }
            }
        }
        Logger.t("Lercenker")
                .d("removeInfo "+ newFileList.size() + " time:"+(System.currentTimeMillis() - s));
    }

    /**
     * 加载更多文件
     * @param fileType 文件类型
     */
    public void loadMore(int fileType){
        getView().notifyLoadingStateChanged(true);
        RxLinkSDK
                .getFileList(fileType,getView().getCurentFileCount() + deviceHiddenCount,DEFAULT_PAGE_FILE_COUNT)
                .compose(RxHelper.schedulersIO2Main())
                .doOnDispose(() -> ObjUtil.notNull(getView(), view -> {
                    view.onLoadMoreError();
                    view.onLoadMoreOver(false);
                    view.notifyLoadingStateChanged(false);
                }))
                .subscribe(new LinkSdkResultObserver<List<LinkFile>>() {
                    @Override
                    public void onFail(LinkSdkException e) {
                        e.printStackTrace();
                        ObjUtil.notNull(getView(), view -> {
                            view.onLoadMoreError();
                            view.onLoadMoreOver(false);
                            view.notifyLoadingStateChanged(false);
                        });
                        doOnFail("loadDeviceFile",e);
                    }

                    @Override
                    public void onSuccess(List<LinkFile> result) {
                        ObjUtil.notNull(getView(), view -> {
                            // A null or empty page ends paging through onMoreEmpty and leaves
                            // deviceHiddenCount unchanged.
                            if (result == null || result.isEmpty()){
                                view.onMoreEmpty();
                            }else {
                                List<FileBusinessEntity> newFileList = processNewFile(result, fileType);
                                // Adds this page's hidden entries to the running total. For
                                // example, with 3 already hidden, a page of 40 with 38 DATA shown
                                // makes it 5.
                                deviceHiddenCount += result.size() - countShownFiles(newFileList);
                                view.onLoadMore(newFileList);
                            }
                            // Passes true after success, either data or empty, and false from the
                            // fail and dispose paths.
                            view.onLoadMoreOver(true);
                            view.notifyLoadingStateChanged(false);
                        });
                    }
                }.addToBag(getBag()));
    }

    /**
     * 本地列表模式下，加载文件列表
     * @param fileType 文件类型
     * @param dialogInterface dialogInterface
     */
    public void loadLocalFile(int fileType, IDialogInterface dialogInterface) {
        // fileType 0 selects the pictures root, and any other value selects the movies root.
        String rootPath = (fileType == 0) ?
                FileConstant.PICTURES_ROOT_STORAGE_PATH :
                FileConstant.MOVIES_ROOT_STORAGE_PATH;
        // Local mode never calls notifyLoadingStateChanged. The DialogObserver built with
        // dialogInterface stands in for that.
        FileModel.getInstance().getFileListByDir(rootPath, new DialogObserver<List<FileBusinessEntity>>(true,dialogInterface) {
            @Override
            protected void onFail(Throwable t) {
                ObjUtil.notNull(getView(), view -> {
                    // On failure, passes null to clear the list before reporting the error.
                    view.updateFileList(null);
                    view.onLoadError();
                    view.onLoadOver();
                });

            }

            @Override
            protected void onSuccess(List<FileBusinessEntity> result) {
                ObjUtil.notNull(getView(), view -> {
                    // The directory listing is narrowed to the requested fileType before it is
                    // shown.
                    view.updateFileList(FileModel.getInstance().getFileList(fileType, result));
                    view.onLoadOver();
                });


            }
        }.addToBag(getBag()));
    }

    @Override
    public void loadFiles(int fileType) {
        // Only the device path is used here. Local listing is started separately through
        // loadLocalFile.
        loadDeviceFile(fileType);
    }

    public void observeFileState(LifecycleOwner owner){
        // The observer follows the owner's lifecycle. Each call adds another observer, so repeat
        // calls without removal deliver each message more than once.
        FileMessageLiveData.getInstance().get().observe(owner, new Observer<FileMessage>() {

            @Override
            public void onChanged(FileMessage fileMessage) {
                //更新适配器数据
                getView().updateAdapter(fileMessage);
            }

        });
    }

    public void removeFileStateObsever(LifecycleOwner owner){
        // Removes every observer this owner has on that LiveData, including any not added by
        // observeFileState.
        FileMessageLiveData.getInstance().get().removeObservers(owner);
    }
}
