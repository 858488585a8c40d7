/*
 * Shows a two-column grid of file entries for the data source and file type given as fragment
 * arguments, loading them through FileManagerPresenter and rendering them with FileListAdapter.
 * Sources 0 and 1 load on every onStart, source 2 loads on its first onResume, and any source
 * reloads on pull-to-refresh or when certain messages arrive; only source 2 pages in more entries
 * on load-more. Messages on the shared FileMessageLiveData coordinate this fragment with other
 * screens: it acts only on those matching its own source and type and sends replies for selection
 * mode, marked items and deletions. Tapping an entry builds FileDetail records and launches a
 * photo browser or video player, whose results update the adapter in place. When there is no data,
 * a single placeholder entity created by createTypeList stands in for the list.
 */
package com.pelveren.lercenker.main.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.FileListAdapter;
import com.pelveren.lercenker.base.BaseLoadingFragment;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.IDialogInterface;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.entity.PhotoBrowseInput;
import com.pelveren.lercenker.common.entity.VideoPlaybackInput;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.view.CustomRecyclerView;
import com.pelveren.lercenker.main.contract.FileManager;
import com.pelveren.lercenker.main.contract.PhotoBrowseResultContract;
import com.pelveren.lercenker.main.contract.VideoPlaybackResultContract;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;
import com.pelveren.lercenker.main.model.FileModel;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.main.model.GlideApp;
import com.pelveren.lercenker.main.model.GlideRequests;
import com.pelveren.lercenker.main.presenter.FileManagerPresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ToastUtil;

/**
 * Serves as the presenter's view and as the adapter's listener for item clicks and select-all
 * changes, so the adapter callbacks and presenter callbacks all land on the main-thread UI here.
 */
public class FileManagerFragment extends BaseLoadingFragment<FileManager.View, FileManagerPresenter> implements FileManager.View, FileListAdapter.OnItemClickListener, FileListAdapter.OnAdapterSelectAllListener {

    private FileListAdapter mFileListAdapter;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_FILE_TYPE = "file_type";
    private static final String ARG_DATA_SOURCE = "data_source";

    private SmartRefreshLayout mSwipeLayout;

    /**
     * Both values stay 0 when the fragment has no arguments bundle, so such an instance behaves as
     * data source 0 with file type 0.
     */
    private int mFileType;

    private int mDataSource;

    /**
     * Lets onResume load source 2 only on the first resume; later resumes reload only when
     * mNeedReLoad is set.
     */
    private boolean isFirst = true;

    /**
     * Set when a message of type 12 arrives for a different file type, so the next onResume
     * reloads; loadFile clears it again.
     */
    boolean mNeedReLoad = false;

    private CustomRecyclerView customRecyclerView;
    private View mContentView;
    /**
     * Both launchers are assigned in onCreateView and must exist before any item click reaches
     * goPhotoBrowse or goVideoPlayback.
     */
    private ActivityResultLauncher<PhotoBrowseInput> mPhotoBrowseLauncher;
    private ActivityResultLauncher<VideoPlaybackInput> mVideoPlayLauncher;
    /**
     * Paused while the list scrolls and resumed when it settles, see the scroll listener in
     * setData.
     */
    private GlideRequests glideRequests;

    @Override
    @NonNull
    protected FileManagerPresenter createPresenter() {
        return new FileManagerPresenter(this);
    }

    /**
     * Static factory that stores the source and type in arguments so they survive fragment
     * recreation.
     */
    static FileManagerFragment newInstance(int dataSource, int fileType) {
        FileManagerFragment fragment = new FileManagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DATA_SOURCE, dataSource);
        args.putInt(ARG_FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDataSource = getArguments().getInt(ARG_DATA_SOURCE);
            mFileType = getArguments().getInt(ARG_FILE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Glide requests are bound to the inflater's context so the scroll listener can pause and
        // resume image loading for this list.
        this.glideRequests = GlideApp.with(inflater.getContext());
        mContentView = inflater.inflate(R.layout.fragment_file_manager, container, false);

        // Order matters: initView creates customRecyclerView, which setData then attaches the
        // adapter to; the span lookup in initView reads mFileListAdapter but is only queried once
        // setData has set it.
        initView();
        setData();
        registerForActivityResult();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mSwipeLayout = mContentView.findViewById(R.id.swiper_refresh_layout);
        // For source 2 the device list cache is dropped first so the refresh fetches the list
        // again instead of reusing cached entries.
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            if (mDataSource == 2) {
                FileUtil.releaseDeviceFileListCache();
            }
            loadFile();
        });
        // Only source 2 pages; other sources show the no-more-data toast and finish load-more with
        // true, which tells the refresh layout there is nothing further.
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            if (mDataSource == 2) {
                mPresenter.loadMore(mFileType);
            } else {
                onMoreEmpty();
                onLoadMoreOver(true);
            }
        });
        customRecyclerView = mContentView.findViewById(R.id.recycler_file_list);
        // Two spans per row: entries of view type 1 take one span, every other view type takes
        // both, and the position bound check falls back to a full row for out-of-range positions.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // file items take one column, everything else spans the full row
                if (position < mFileListAdapter.getItemCount()
                        && mFileListAdapter.getItemViewType(position) == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        customRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observer registration here is paired with removal in onStop, so file state updates are
        // only received while the fragment is started.
        mPresenter.observeFileState(requireActivity());

        // Local sources 0 and 1 reload on every start so files changed while the fragment was
        // stopped show up.
        if (mDataSource == 0 || mDataSource == 1) {
            loadFile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // First resume loads source 2 once; afterwards a reload happens only when mNeedReLoad was
        // set by a message for another file type.
        if (isFirst) {
            if (mDataSource == 2) {
                loadFile();
            }
            isFirst = false;
        } else {
            if (mNeedReLoad) {
                loadFile();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        mPresenter.removeFileStateObsever(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(int position, FileBusinessEntity fileBusinessEntity) {
        // File type 0 opens the photo browser, types 1 to 3 open video playback, and any other
        // type does nothing.
        switch (fileBusinessEntity.getFileType()) {
            case 0:
                goPhotoBrowse(position);
                break;
            case 1:
            case 2:
            case 3:
                goVideoPlayback(position, fileBusinessEntity);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (mDataSource == 2) {
            FileUtil.releaseDeviceFileListCache();
        }
        loadFile();
    }

    @Override
    public void onLoadMoreOver(boolean isOver) {
        mSwipeLayout.finishLoadMore(isOver);
    }

    @Override
    public void onLoadOver() {
        mSwipeLayout.finishRefresh();
    }

    @Override
    public void updateFileList(List<FileBusinessEntity> fileBusinessEntities) {
        // A null or empty result becomes one placeholder entity with display type 2, and click and
        // select listeners are attached only when real data arrives.
        if (fileBusinessEntities == null || fileBusinessEntities.isEmpty()) {
            fileBusinessEntities = createTypeList(2);
        } else {
            mFileListAdapter.setOnItemClickListener(this);
            mFileListAdapter.setOnAdapterSelectStatusListener(this);
        }
        mFileListAdapter.setData(fileBusinessEntities);
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAdapter(FileMessage message) {
        // Only messages addressed to this fragment's exact source and type are handled here;
        // others fall to the else branch below.
        if (mDataSource == message.getDataSource() && mFileType == message.getFileType()) {
            switch (message.getMessageType()) {
                // Message types 1, 2 and 11 are answered with a type 6 message carrying the
                // adapter's currently marked entries.
                case 1:
                case 2:
                case 11:
                    FileMessage fileMessage = new FileMessage(mFileType, mDataSource,
                            6, mFileListAdapter.getMarkedItemList());
                    FileMessageLiveData.getInstance().sendMessage(fileMessage);
                    break;
                case 3:
                    FileMessage reply;
                    // With anything other than exactly one entry, the adapter mode follows the
                    // message value and pull-to-refresh is disabled while that mode is on; the
                    // reply of type 9 carries false.
                    if (mFileListAdapter.getItemCount() != 1) {
                        reply = new FileMessage(mFileType, mDataSource,
                                9, false);
                        mSwipeLayout.setEnabled(!message.isValue());
                        mFileListAdapter.setMode(message.isValue());
                    } else {
                        // With exactly one entry the mode is forced off and refresh re-enabled,
                        // and the type 9 reply carries true.
                        reply = new FileMessage(mFileType, mDataSource,
                                9, true);
                        mSwipeLayout.setEnabled(true);
                        mFileListAdapter.setMode(false);
                    }
                    FileMessageLiveData.getInstance().sendMessage(reply);
                    break;
                case 4:
                    // Type 4 checks or unchecks every entry according to the message value.
                    mFileListAdapter.setItemAllChecked(message.isValue());
                    break;
                case 7:
                    // For type 7 with a true value on sources other than 2, the marked paths are
                    // collected and passed to the media scanner before the adapter's delete step
                    // below runs.
                    if (message.isValue()) {
                        if (mDataSource != 2) {
                            List<FileBusinessEntity> markedItemList = mFileListAdapter.getMarkedItemList();
                            int markedSize = markedItemList.size();
                            Object[] paths = new Object[markedSize];
                            for (int i = 0; i < markedSize; i++) {
                                paths[i] = markedItemList.get(i).getFPath();
                            }
                            FileUtil.scannerMediaFile(getContext(), paths);
                        }
                    }
                    // Unless interrupted, the adapter deletes checked entries and then calls back:
                    // on a false value the whole list is cleared and reloaded; on true, source 2
                    // reloads only when the adapter data is empty or null.
                    if (!message.isInterrupt()) {
                        mFileListAdapter.deleteCheckedData(message.isValue(),
                                () -> {
                                    if (!message.isValue()) {
                                        completeReloadFile(message);
                                    } else {
                                        ObjUtil.checkNull(mFileListAdapter.getData(),
                                                list -> {
                                                    if (list.isEmpty()) {
                                                        FlavorLogUtil.log(() -> "DELETERESULT:list.isEmpty()");
                                                        if (mDataSource == 2) {
                                                            loadFile();
                                                        }
                                                    }
                                                },
                                                () -> {
                                                    if (mDataSource == 2) {
                                                        loadFile();
                                                    }
                                                });
                                    }
                                });
                    } else {
                        // An interrupted deletion skips the adapter step and reloads the list from
                        // scratch.
                        completeReloadFile(message);
                    }
                    // A type 8 message is sent after every type 7 message, whichever branch ran
                    // above.
                    FileMessage fileMessage1 = new FileMessage(mFileType, mDataSource,
                            8);
                    FileMessageLiveData.getInstance().sendMessage(fileMessage1);
                    break;
                case 14:
                    // Type 14 resets the shared memory card type to -1 before clearing and
                    // reloading.
                    FileUtil.mCurrentMemoryCardType = -1;
                    completeReloadFile(message);
                    break;
                case 12:
                    completeReloadFile(message);
                    break;
            }
        } else {
            // A type 12 message for another file type only marks this fragment for reload on its
            // next resume and replaces its list with a display type 3 placeholder.
            if (mFileType != message.getFileType()) {
                if (message.getMessageType() == 12) {
                    mNeedReLoad = true;
                    clearList(3);
                }
            }
        }
    }

    /**
     * Clears to a display type 3 placeholder first so stale entries are not shown while loadFile
     * runs.
     */
    private void completeReloadFile(FileMessage message) {
        clearList(3);
        loadFile();
    }

    /**
     * Drops the device file list cache and replaces the adapter content with a single placeholder
     * of the given display type.
     */
    private void clearList(int type) {
        FileUtil.releaseDeviceFileListCache();
        List<FileBusinessEntity> list = createTypeList(type);
        mFileListAdapter.setData(list);
        mFileListAdapter.notifyDataSetChanged();
    }

    @NonNull
    private static List<FileBusinessEntity> createTypeList(int type) {
        List<FileBusinessEntity> list = new ArrayList<>();
        FileBusinessEntity fileBusinessEntity = new FileBusinessEntity();
        fileBusinessEntity.setDisplayType(type);
        list.add(fileBusinessEntity);
        return list;
    }

    @Override
    public void onLoadError() {
        ToastUtil.show(getString(R.string.loadmore_error));
    }

    @Override
    public void onLoadMoreError() {
        ToastUtil.show(getString(R.string.loadmore_error));
    }

    @Override
    public void onLoadMore(List<FileBusinessEntity> data) {
        // Drops incoming header entries whose date equals the date of any entry already in the
        // list, so a date group split across pages keeps one header. Example: the list holds a
        // header dated D and the new page starts with a header dated D; that header is removed and
        // the page's entries are appended after the existing ones.
        ObjUtil.notNull(data, fileBusinessEntityList -> {
            // drop date headers that are already present in the current list
            List<FileBusinessEntity> target = mFileListAdapter.getData();
            List<FileBusinessEntity> toRemove = new ArrayList<>();
            for (FileBusinessEntity d : data) {
                if (d != null && d.getDisplayType() == FileBusinessEntity.DisplayType.HEADER) {
                    for (FileBusinessEntity t : target) {
                        if (t != null && d.getDisplayType() == FileBusinessEntity.DisplayType.HEADER && Objects.equals(d.getDate(), t.getDate())) {
                            toRemove.add(d);
                            break;
                        }
                    }
                }
            }
            fileBusinessEntityList.removeAll(toRemove);
            mFileListAdapter.addFiles(fileBusinessEntityList);
        });
    }

    @Override
    public void onMoreEmpty() {
        ToastUtil.show(getString(R.string.loadmore_none));
    }

    /**
     * Clears the pending-reload flag, then loads through the presenter if one exists: sources 0
     * and 1 load local files with no-op dialog callbacks, source 2 loads device files, and any
     * other source loads nothing.
     */
    private void loadFile() {
        mNeedReLoad = false;
        ObjUtil.notNull(mPresenter, presenter -> {
            switch (mDataSource) {
                case 0:
                case 1:
                    presenter.loadLocalFile(mFileType, new IDialogInterface() {
                        @Override
                        public void showDialog() {

                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                    break;
                case 2:
                    presenter.loadFiles(mFileType);
                    break;
            }
        });
    }

    private void goPhotoBrowse(int position) {
        // Builds a FileDetail list parallel to the adapter positions, using null for header and
        // placeholder entries so the clicked position indexes the same item in the browser.
        if (mFileListAdapter.getData().isEmpty()) {
            return;
        }

        List<FileDetail> fileDetails = new ArrayList<>();
        for (FileBusinessEntity fileBusinessEntity : mFileListAdapter.getData()) {
            if (fileBusinessEntity.getDisplayType() == FileBusinessEntity.DisplayType.DATA) {
                FileDetail fileDetail = getFileDetail(fileBusinessEntity);
                fileDetails.add(fileDetail);
            } else {
                fileDetails.add(null);
            }
        }

        // The full list is handed over through the FileModel singleton; only the position travels
        // in the launch input.
        FileModel.getInstance().setFileDetails(fileDetails);

        PhotoBrowseInput photoBrowseInput = new PhotoBrowseInput(position);
        mPhotoBrowseLauncher.launch(photoBrowseInput);
    }


    private void goVideoPlayback(int position, FileBusinessEntity fileBusinessEntity) {
        // The third argument is true for every file type except 3.
        VideoPlaybackInput videoPlaybackInput = new VideoPlaybackInput(position, getFileDetail(fileBusinessEntity),
                fileBusinessEntity.getFileType() != 3);
        mVideoPlayLauncher.launch(videoPlaybackInput);
    }

    /**
     * For source 2, the local copy is looked up under a folder chosen by file type, and it is used
     * for both paths when FileUtil.isFileExists confirms it with the entity's time; otherwise the
     * online path is the entity URL. Example: source 2, type 2, name "a.mp4" gives
     * VIDEO_MEDIA_DIR_PATH/a.mp4 and isVideo true; if no local copy matches, onlinePath is
     * getUrl(). Other sources treat the URL as an existing local file for both paths.
     */
    private FileDetail getFileDetail(FileBusinessEntity fileBusinessEntity) {
        FileDetail fileDetail;
        String localPath = null;
        String onlinePath;
        String thumbPath;
        boolean isLocalFileExist = false;
        boolean isVideo = false;
        boolean isOnline = false;
        String time = null;
        // Only source 2 marks the detail as online and takes its time string from getExtra();
        // other sources leave time null.
        if (fileBusinessEntity.getDataSource() == 2) {
            isOnline = true;
            time = fileBusinessEntity.getExtra();
            switch (fileBusinessEntity.getFileType()) {
                case 0:
                    localPath = FileConstant.PHOTO_MEDIA_DIR_PATH + File.separator + fileBusinessEntity.getName();
                    break;
                case 1:
                    localPath = FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator + fileBusinessEntity.getName();
                    break;
                case 2:
                    localPath = FileConstant.VIDEO_MEDIA_DIR_PATH + File.separator + fileBusinessEntity.getName();
                    isVideo = true;
                    break;
                case 3:
                    localPath = FileConstant.CUT_MEDIA_DIR_PATH + File.separator + fileBusinessEntity.getName();
                    break;
            }

            File localFile = null;
            // An unknown file type leaves localPath null, so a null File is passed to the
            // existence check.
            if (!TextUtils.isEmpty(localPath)) {
                localFile = new File(localPath);
            }

            isLocalFileExist = FileUtil.isFileExists(localFile, fileBusinessEntity.getTime());
            if (isLocalFileExist) {
                localPath = localFile.getPath();
                onlinePath = localPath;
            } else {
                onlinePath = fileBusinessEntity.getUrl();
            }
        } else {
            localPath = fileBusinessEntity.getUrl();
            isLocalFileExist = true;
            onlinePath = localPath;
        }
        thumbPath = fileBusinessEntity.getThumbUrl();

        fileDetail = new FileDetail(fileBusinessEntity.getName(), isOnline, time, isLocalFileExist, localPath, onlinePath, thumbPath, isVideo, fileBusinessEntity.getSize(), fileBusinessEntity.getDataSource(), fileBusinessEntity.getTime());
        return fileDetail;
    }

    private void setData() {
        // Starts with a display type 3 placeholder until the first load delivers data through
        // updateFileList.
        mFileListAdapter = new FileListAdapter(getContext());
        List<FileBusinessEntity> fileBusinessEntities = createTypeList(3);
        mFileListAdapter.setData(fileBusinessEntities);
        customRecyclerView.setAdapter(mFileListAdapter);

        // Image loading is paused during any scroll and resumed only when the list is idle and the
        // host activity is neither destroyed nor finishing.
        customRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // only load images while the list is idle and the activity is alive
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && getActivity() != null
                        && !getActivity().isDestroyed()
                        && !getActivity().isFinishing()) {
                    glideRequests.resumeRequests();
                } else {
                    glideRequests.pauseRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void registerForActivityResult() {
        // A delete in the photo browser removes that position from the adapter; a download redraws
        // the whole list.
        mPhotoBrowseLauncher = registerForActivityResult(new PhotoBrowseResultContract(), photoBrowseOutput -> {
            if (photoBrowseOutput != null) {
                if (photoBrowseOutput.isDeleteEvent()) {
                    mFileListAdapter.notifyDataDeleted(photoBrowseOutput.getPosition());
                } else if (photoBrowseOutput.isDownloadEvent()) {
                    mFileListAdapter.notifyDataSetChanged();
                }
            }
        });

        // A delete in the player removes that position; a download redraws only that item.
        mVideoPlayLauncher = registerForActivityResult(new VideoPlaybackResultContract(), videoPlaybackResult -> {
            if (videoPlaybackResult != null) {
                if (videoPlaybackResult.isDeleteEvent()) {
                    mFileListAdapter.notifyDataDeleted(videoPlaybackResult.getPosition());
                } else if (videoPlaybackResult.isDownloadEvent()) {
                    mFileListAdapter.notifyItemChanged(videoPlaybackResult.getPosition());
                }
            }
        });
    }


    @Override
    public void onSelectAll(boolean value) {
        // Relays the adapter's select-all state to other screens as a type 5 message for this
        // source and type.
        FileMessage message = new FileMessage(mFileType, mDataSource,
                5, value);
        FileMessageLiveData.getInstance().sendMessage(message);
    }

    /**
     * 返回当前文件数量
     */
    @Override
    public int getCurentFileCount() {
        // Counts only DATA entries, so headers and placeholders are excluded, and returns 0 when
        // no adapter exists yet.
        return ObjUtil.notNullAndRet(mFileListAdapter, fileListAdapter -> {
            int count = 0;
            for (FileBusinessEntity e : fileListAdapter.getData()) {
                if (e.getDisplayType() == FileBusinessEntity.DisplayType.DATA) {
                    count++;
                }
            }
            return count;
        }, 0);
    }

}
