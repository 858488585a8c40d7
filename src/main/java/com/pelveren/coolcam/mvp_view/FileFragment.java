/*
 * Shows a gallery of media files for one of three data sources in a two-column grid, with folder
 * tabs, an edit mode and a select/download/delete footer. The header titles mark source 0 as local
 * normal, 1 as local processed and 2 as device files. Loading runs through FilePresenter: onResume
 * asks for the folders, initDirTabs builds one tab per known folder key, selecting a tab asks for
 * that folder's files, and refreshFileList fills the shared cache and the adapter. Opening an item
 * copies the cache into DataSave and starts a detail activity, whose result may report a deletion
 * that is removed from the cache and then passed to the presenter. Edit mode is driven by the
 * header check box and the adapter's mode (0 normal, 1 edit), which together toggle the footer,
 * the tabs and pull-to-refresh.
 */
package com.pelveren.coolcam.mvp_view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.adapter.FileListAdapter;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.AbsMVPFragment;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.event.Event;
import com.pelveren.coolcam.mvp_contract.FileContract;
import com.pelveren.coolcam.mvp_model.download.DownloadManager;
import com.pelveren.coolcam.mvp_presenter.FilePresenter;
import com.pelveren.coolcam.util.DataSave;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.dialog.ConfirmDialog;
import com.pelveren.coolcam.view.dialog.FileDownloadDialog;
import com.pelveren.coolcam.view.dialog.FileFolderSelectDialog;
import com.pelveren.coolcam.view.dialog.LoadingDialog;
import com.pelveren.coolcam.view.util.FastClickUtil;
import com.pelveren.coolcam.view.util.FileListItemDecoration;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileFragment extends AbsMVPFragment<FileContract.View, FilePresenter>
        implements FileContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the data source that onCreate reads back.
     */
    private static final String ARG_DATA_SOURCE = "data_source";
    private final String TAG = FileFragment.class.getSimpleName();
    /**
     * Shared request code for both detail activities; onActivityResult treats only results with
     * this code as a return from preview.
     */
    private static final int MEDIA_DETAIL_REQUEST_CODE = 1;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ConfirmDialog mConfirmDialog;

    private RecyclerView mRecyclerFileList;

    private RelativeLayout mRlFileHeader;

    private ImageView mIvFileHeaderFolder;
    private ImageView mIvFileHeaderBack;
    private AppCompatTextView mTvFileHeaderTitle;
    private CheckBox mCbFileHeaderEdit;

    private TabLayout mTlFileTabs;

    private LinearLayout mLlFileFooter;
    private RelativeLayout mRlFileFooterAll;
    private RelativeLayout mRlFileFooterDownload;
    private RelativeLayout mRlFileFooterDelete;
    private AppCompatTextView mTvFileFooterAll;
    private AppCompatTextView mTvFileFooterDownload;
    private AppCompatTextView mTvFileFooterDelete;

    private View mContentView;

    /**
     * Index of the opened item within the DataSave list, used again when the preview reports a
     * deletion.
     */
    private int mCurrentPosition;

    /**
     * Entity deleted in preview; kept until refreshFileList sends it to the presenter and clears
     * it.
     */
    private FileEntity mDeleteFileEntity;

    /**
     * Folder key taken from the last selected tab's tag; reused by pull-to-refresh and by
     * deletions coming from preview. Null until a tab has been selected.
     */
    private Integer mTabLayoutTag;

    //图库数据缓存
    private List<FileEntity> mListDataCache;

    /**
     * Source shown by this fragment, read from the arguments: 0 local normal, 1 local processed, 2
     * device, as the header titles in onCreateView show; any other value matches no branch of the
     * source switches.
     */
    private int mDataSource;

    /**
     * Set on return from preview so the next onResume skips reloading folders; cleared in onPause.
     */
    private boolean mMediaDetailBack;
    /**
     * True when preview reported a deletion; handed to the next presenter load call and then
     * cleared.
     */
    private boolean mMediaDetailDelete;

    /**
     * Created lazily by initDirTabs or refreshFileList, so it can still be null in early
     * callbacks.
     */
    private FileListAdapter mFileListAdapter;

    /**
     * Outside listener set through setOnAdapterModeChangeListener; the adapter's own mode listener
     * forwards each change to it.
     */
    private FileListAdapter.OnAdapterModeChangeListener mAdapterModeChangeListener;

    private FileFolderSelectDialog mFolderSelectDialog;

    /**
     * Built on the first download press and reused; dismissing it unchecks the edit box.
     */
    private FileDownloadDialog mFileDownloadDialog;


    /**
     * 新建FileFragment实例
     *
     * @param dataSource 数据源
     * @return FileFragment
     */
    public static FileFragment newInstance(int dataSource) {
        // Passing the source through fragment arguments lets it survive the system recreating the
        // fragment.
        FileFragment fragment = new FileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_DATA_SOURCE, dataSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        // Without arguments the source stays 0, the local normal view.
        if (getArguments() != null) {
            mDataSource = getArguments().getInt(ARG_DATA_SOURCE);
        }

        // One confirm dialog is reused for every delete request; its confirm listener is replaced
        // each time.
        mConfirmDialog = new ConfirmDialog(getContext());

        //注册EventBus
        EventBus.getDefault().register(this);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        mContentView = inflater.inflate(R.layout.file_fragment, container, false);

        mSwipeRefreshLayout = mContentView.findViewById(R.id.swiper_refresh_layout);

        // Change animations are switched off on this list's item animator just below, so a rebound
        // item is redrawn in place instead of cross-fading.
        mRecyclerFileList = mContentView.findViewById(R.id.recycler_file_list);
        ((SimpleItemAnimator) mRecyclerFileList.getItemAnimator()).setSupportsChangeAnimations(false);

        mRlFileHeader = mContentView.findViewById(R.id.rl_file_header);
        mIvFileHeaderFolder = mContentView.findViewById(R.id.iv_file_header_folder);
        mIvFileHeaderBack = mContentView.findViewById(R.id.iv_file_header_back);
        mTvFileHeaderTitle = mContentView.findViewById(R.id.tv_file_header_title);
        mCbFileHeaderEdit = mContentView.findViewById(R.id.cb_file_header_edit);

        // The fragment itself answers pull-to-refresh; the switch below enables it only for the
        // device source.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mIvFileHeaderFolder.setOnClickListener(onBtnClickListener);
        mIvFileHeaderBack.setOnClickListener(onBtnClickListener);
        // Edit mode follows the box's checked state rather than a click, so every setChecked call
        // elsewhere runs the same listener.
        mCbFileHeaderEdit.setOnCheckedChangeListener(onEditBtnCheckedChangeListener);


        mTlFileTabs = mContentView.findViewById(R.id.tl_file_tabs);
        // Unselected tab text is gray, the selected tab white.
        mTlFileTabs.setTabTextColors(Color.GRAY, Color.WHITE);
        mTlFileTabs.addOnTabSelectedListener(tabSelectedListener);

        //底部按钮View
        mLlFileFooter = mContentView.findViewById(R.id.ll_file_footer);
        //全选区域View
        mRlFileFooterAll = mContentView.findViewById(R.id.rl_file_footer_all);
        //下载区域View
        mRlFileFooterDownload = mContentView.findViewById(R.id.rl_file_footer_download);
        //删除区域View
        mRlFileFooterDelete = mContentView.findViewById(R.id.rl_file_footer_delete);
        //全选按钮View
        mTvFileFooterAll = mContentView.findViewById(R.id.btn_file_footer_all);
        //导出按钮View
        mTvFileFooterDownload = mContentView.findViewById(R.id.btn_file_footer_download);
        //删除按钮View
        mTvFileFooterDelete = mContentView.findViewById(R.id.btn_file_footer_delete);

        mTvFileFooterAll.setOnClickListener(onBtnClickListener);
        mTvFileFooterDownload.setOnClickListener(onBtnClickListener);
        mTvFileFooterDelete.setOnClickListener(onBtnClickListener);

        // Source 0 shows the folder button leading to processed files, sources 1 and 2 show a back
        // button; only the device source allows pull-to-refresh.
        switch (mDataSource) {
            case 0:
                mTvFileHeaderTitle.setText(CoolCamApplication.getInstance()
                        .getString(R.string.file_head_title_local_normal));
                mIvFileHeaderFolder.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(false);
                break;
            case 1:
                mTvFileHeaderTitle.setText(CoolCamApplication.getInstance()
                        .getString(R.string.file_head_title_local_processed));
                mIvFileHeaderBack.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(false);
                break;
            case 2:
                mTvFileHeaderTitle.setText(CoolCamApplication.getInstance()
                        .getString(R.string.file_head_title_device));
                mIvFileHeaderBack.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
                break;
        }

        // The adapter may still be null here; it is attached once data arrives.
        setUpRecyclerView();
        return mContentView;
    }

    @Override
    protected FilePresenter createPresenter() {
        return new FilePresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // A fragment's onActivityResult runs before onResume, so after a preview this flag is
        // already true and the folder reload is skipped, keeping the list as it was; the processed
        // source (1) reloads anyway. Example: tap a photo, onPause clears the flag, the preview
        // returns, onActivityResult sets it true, and this check fails, so nothing loads.
        if (!mMediaDetailBack || (mDataSource == 1)) {
            mPresenter.loadDirs(mDataSource);
            // Cleared only after a load; when the load is skipped the flag stays true until
            // onPause.
            mMediaDetailBack = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resets both preview flags so a plain return to this screen reloads; a preview result
        // sets them again before the next onResume.
        mMediaDetailBack = false;
        mMediaDetailDelete = false;
        // Makes the loading dialog cancellable and showable again, undoing what tab selection and
        // pull-to-refresh change.
        LoadingDialog.getInstance().setCanBeCancel(true);
        LoadingDialog.getInstance().setCanBeShow(true);
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach onReceiveEvent after
        // destruction.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveEvent(Event event) {
        switch (event.getType()) {
            // Event types 3 and 4 close the download dialog and leave edit mode; nothing happens
            // if the dialog was never built.
            case 3:
            case 4: {
                if (mFileDownloadDialog != null) {
                    mFileDownloadDialog.dismiss();
                    mFileListAdapter.setMode(0);
                    mCbFileHeaderEdit.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Returns true when the press was used to leave edit mode and false otherwise; either way the
     * loading dialog is reset and cancelled first.
     */
    public boolean onBackPressed() {
        LoadingDialog.getInstance().setCanBeCancel(true);
        LoadingDialog.getInstance().setCanBeShow(true);
        LoadingDialog.getInstance().cancel();
        if (mFileListAdapter != null && mFileListAdapter.getMode() == 1) {
            mFileListAdapter.setMode(0);
            mCbFileHeaderEdit.setChecked(false);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + resultCode);
        // Redraws the list for every returning activity, whatever the request code.
        if (mFileListAdapter != null) {
            mFileListAdapter.notifyDataSetChanged();
        }
        if (requestCode == MEDIA_DETAIL_REQUEST_CODE) {
            //从媒体预览界面返回
            mMediaDetailBack = true;
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The preview reports a deletion through the boolean extra "delete"; a missing
                // extra counts as no deletion.
                mMediaDetailDelete = data.getBooleanExtra("delete", false);
                // mCurrentPosition indexes the DataSave list that the item click listener filled
                // with a copy of the cache, so the deleted entity is taken from there and removed
                // from the cache by equality.
                if (mMediaDetailDelete) {
                    //预览界面删除了文件
                    mDeleteFileEntity = (FileEntity) DataSave.getDate().get(mCurrentPosition);
                    //删除缓存数据
                    mListDataCache.remove(mDeleteFileEntity);
                    //若出现连续的日期分组标题,删除前一个
                    int listSize = mListDataCache.size();
                    // Example: [H1, A, H2, B] with A deleted becomes [H1, H2, B]; at i = 0 both
                    // entries are type 0, so H1 goes and [H2, B] remains. The break is needed
                    // because listSize was read before the removal.
                    for (int i = 0; i < listSize; i++) {
                        if (mListDataCache.get(i).getDisplayType() == 0) {
                            if (i + 1 < listSize && mListDataCache.get(i + 1).getDisplayType() == 0) {
                                mListDataCache.remove(i);
                                break;
                            }

                        }
                    }
                    // refreshFileList still sees mMediaDetailDelete true, so it sends the deleted
                    // entity to the presenter before showing the trimmed cache.
                    refreshFileList(mListDataCache);
                }
            }
        }
    }


    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tag is stored even in edit mode, so later refreshes and preview deletions use
            // the last tab chosen.
            mTabLayoutTag = (Integer) tab.getTag();
            if (mFileListAdapter != null && mFileListAdapter.getMode() == 1) {
                //编辑模式下,切换Tab不加载
                return;
            }

            // A tab load cannot be dismissed from the loading dialog; refreshFileList makes it
            // cancellable again.
            LoadingDialog.getInstance().setCanBeCancel(false);
            switch (mDataSource) {
                case 0:
                    Log.e(TAG, "onTabSelected: LOCAL_NORMAL");
                    // The local sources pass true as the second argument and the device source
                    // false; the pending preview-deletion flag is passed once and then cleared.
                    mPresenter.loadLocalFile((Integer) tab.getTag(), true, mMediaDetailDelete);
                    mMediaDetailDelete = false;
                    mRlFileFooterDelete.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Log.e(TAG, "onTabSelected: LOCAL_PROCESSED");
                    mPresenter.loadProcessedFile((Integer) tab.getTag(), true, mMediaDetailDelete);
                    mMediaDetailDelete = false;
                    mRlFileFooterDelete.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Log.e(TAG, "onTabSelected: DEVICE");
                    mPresenter.loadDeviceFile((Integer) tab.getTag(), false, mMediaDetailDelete);
                    mMediaDetailDelete = false;
                    //设备的精彩视频Tab隐藏删除按钮
                    if (mTabLayoutTag == 2) {
                        // Tag 2 is the folder titled with file_type_title_evideo; for it only
                        // download stays visible. Unboxing mTabLayoutTag needs the tab to carry a
                        // tag, which each tab built by initDirTabs does.
                        mRlFileFooterDownload.setVisibility(View.VISIBLE);
                        mRlFileFooterDelete.setVisibility(View.GONE);
                    } else {
                        mRlFileFooterDownload.setVisibility(View.VISIBLE);
                        mRlFileFooterDelete.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * 设置Tab是否可点击
     *
     * @param enabled true可点击,false不可点击
     */
    private void setTabEnabled(boolean enabled) {
        // Disables each tab view so edit mode cannot switch folders; positions without a tab are
        // skipped.
        int count = mTlFileTabs.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTlFileTabs.getTabAt(i);
            if (tab != null) {
                tab.view.setEnabled(enabled);
            }
        }
    }

    /**
     * 顶部和底部按钮点击事件
     */
    private final AntiShakeClickListener onBtnClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // AntiShakeClickListener delivers clicks through onSingleClick; one handler serves the
            // header buttons and the three footer buttons, told apart by view id.
            switch (v.getId()) {
                case R.id.iv_file_header_folder:
                    //切换至已处理文件界面
                    if (getActivity() != null && getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).changeFragment("ProcessedFragment");
                    }
                    break;
                // In HomeActivity, edit mode is left through the activity's back handling instead
                // of switching screens; in DeviceFileActivity the button acts as back. Other hosts
                // ignore it.
                case R.id.iv_file_header_back:
                    if (getActivity() != null && getActivity() instanceof HomeActivity) {
                        if (mFileListAdapter != null
                                && mFileListAdapter.getMode() == 1) {
                            getActivity().onBackPressed();
                            return;
                        }
                        //切换至普通图库
                        ((HomeActivity) getActivity()).changeFragment("normalFragment");

                    } else if (getActivity() != null && getActivity() instanceof DeviceFileActivity) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.btn_file_footer_all:
                    // The return of selectAll picks the label: true shows "unselect all", false
                    // "select all".
                    if (mFileListAdapter.selectAll()) {
                        mTvFileFooterAll.setText(CoolCamApplication.getInstance().
                                getString(R.string.file_footer_unselect_all));
                    } else {
                        mTvFileFooterAll.setText(CoolCamApplication.getInstance().
                                getString(R.string.file_footer_select_all));
                    }
                    break;
                case R.id.btn_file_footer_download:
                    //显示下载对话框
                    if (mFileDownloadDialog == null) {
                        // Created once; dismissing it unchecks the edit box, which turns edit mode
                        // off through the check listener.
                        mFileDownloadDialog = new FileDownloadDialog(getContext());
                        mFileDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mCbFileHeaderEdit.setChecked(false);
                            }
                        });
                    }
                    if (!(mFileListAdapter.getMarkedItemList().size() <= 0 || DownloadManager.getInstance().getAllTask().size() != 0)) {
                        Toast.makeText(getContext(), R.string.download_downloaded, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog opens only while the download manager holds tasks, after an
                    // analytics event is logged.
                    if (DownloadManager.getInstance().getAllTask().size() > 0) {
                        MobclickAgent.onEvent(getActivity(), "download ", "fileList");
                        mFileDownloadDialog.show();
                    }
                    break;
                case R.id.btn_file_footer_delete:
                    //删除
                    Log.e(TAG, "onSingleClick: delete!");
                    // Nothing happens when no item is marked.
                    if (mFileListAdapter.getMarkedItemList().size() > 0) {
                        //弹窗提示是否删除
                        mConfirmDialog.setMessage(getString(R.string.file_confirm_dialog_message_delete));
                        mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The folder key comes from the currently selected tab's tag
                                // rather than mTabLayoutTag; for the device source all downloads
                                // are cancelled after the delete request.
                                mPresenter.deleteFile((Integer) mTlFileTabs.getTabAt(mTlFileTabs.getSelectedTabPosition()).getTag(),
                                        mDataSource, mFileListAdapter.getMarkedItemList());
                                //不再下载
                                if (mDataSource == 2) {
                                    DownloadManager.getInstance().cancelAll();
                                }
                            }
                        });
                        mConfirmDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * RecyclerView的初始化
     */
    private void setUpRecyclerView() {
        // Items whose view type is 1 take one of the two cells and any other view type spans the
        // full row. The lookup reads mFileListAdapter only at layout time, which needs an attached
        // adapter.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mFileListAdapter.getItemViewType(position) == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        mRecyclerFileList.setLayoutManager(mGridLayoutManager);
        mRecyclerFileList.addItemDecoration(new FileListItemDecoration());
        // mFileListAdapter may still be null at this point.
        mRecyclerFileList.setAdapter(mFileListAdapter);
    }

    /**
     * 初始化文件夹Tab,没有文件夹时清空列表
     */
    @Override
    public void initDirTabs(Map<Integer, String> map) {

        // With no folders the tab bar is hidden and a new empty adapter replaces any old one,
        // clearing the list; listeners are set again because it is a new instance.
        if (map == null || map.isEmpty()) {
            mTlFileTabs.setVisibility(View.GONE);
            mFileListAdapter = new FileListAdapter(getContext(), new ArrayList<FileEntity>());
            mFileListAdapter.setOnModeChangeListener(onAdapterModeChangeListener);
            mFileListAdapter.setOnItemClickListener(onItemClickListener);
            mFileListAdapter.setOnAdapterSelectAllListener(onAdapterSelectAllListener);
            mRecyclerFileList.setAdapter(mFileListAdapter);
        } else {
            mTlFileTabs.setVisibility(View.VISIBLE);
            // Old tabs are removed before rebuilding. TabLayout selects the first tab added to an
            // empty layout, which fires tabSelectedListener and loads that folder's files.
            mTlFileTabs.removeAllTabs();
            Iterator<Integer> iterator = map.keySet().iterator();
            int index = 0;
            // For the processed source only key 3 (cut) becomes a tab and the bar stays hidden;
            // the tab is still added so its selection triggers the load.
            if (mDataSource == 1) {
                mTlFileTabs.setVisibility(View.GONE);
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    TabLayout.Tab tab = mTlFileTabs.newTab();
                    String tabTitle = null;
                    switch (key) {
                        case 3:
                            tabTitle = CoolCamApplication.getInstance()
                                    .getString(R.string.file_type_title_cut);
                            break;
                        default:
                            break;
                    }
                    // Keys without a title get no tab and index grows only for added tabs, so tabs
                    // stay contiguous in the map's iteration order.
                    if (!TextUtils.isEmpty(tabTitle)) {
                        tab.setText(tabTitle);
                        tab.setTag(key);
                        mTlFileTabs.addTab(tab, index);
                        index++;
                    }
                }
            } else {
                // Other sources map keys 0 to 3 to the video, photo, evideo and cut titles;
                // unknown keys are skipped the same way.
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    TabLayout.Tab tab = mTlFileTabs.newTab();
                    String tabTitle = null;
                    switch (key) {
                        case 0:
                            tabTitle = CoolCamApplication.getInstance()
                                    .getString(R.string.file_type_title_video);
                            break;
                        case 1:
                            tabTitle = CoolCamApplication.getInstance()
                                    .getString(R.string.file_type_title_photo);
                            break;
                        case 2:
                            tabTitle = CoolCamApplication.getInstance()
                                    .getString(R.string.file_type_title_evideo);
                            break;
                        case 3:
                            tabTitle = CoolCamApplication.getInstance()
                                    .getString(R.string.file_type_title_cut);
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(tabTitle)) {
                        tab.setText(tabTitle);
                        tab.setTag(key);
                        mTlFileTabs.addTab(tab, index);
                        index++;
                    }
                }
            }
        }
    }

    /**
     * 刷新图库列表数据
     */
    @Override
    public void refreshFileList(List<FileEntity> list) {
        //预览界面删除了文件时,执行删除
        if (mMediaDetailDelete && mDeleteFileEntity != null) {
            // The preview deletion is sent as a one-item list with the last tab tag, then both
            // fields are cleared so it is sent only once.
            List<FileEntity> deleteList = new ArrayList<>();
            deleteList.add(mDeleteFileEntity);
            mPresenter.deleteFile(mTabLayoutTag, mDataSource, deleteList);
            mMediaDetailDelete = false;
            mDeleteFileEntity = null;
        }
        // The cache keeps its own copy of the incoming list, headers included; it feeds the edit
        // check, getFileEntities and DataSave for preview.
        mListDataCache = new ArrayList<>();
        mListDataCache.clear();
        mListDataCache.addAll(list);
        Log.e(TAG, "refreshFileList: " + list.size() + " : " + list.toString());

        // The list counts as empty unless at least one entry has display type 1; headers alone do
        // not count.
        boolean noItem = true;
        for (FileEntity item : list) {
            if (item.getDisplayType() == 1) {
                noItem = false;
                break;
            }
        }

        // Only the incoming list is cleared, so the adapter shows nothing while mListDataCache
        // still holds the header entries.
        if (noItem) {
            //当前数据源中没有文件,清空列表
            list.clear();
        }
        // The first data creates the adapter with its three listeners; later calls reuse it
        // through setData and reattach it if the RecyclerView has none.
        if (mFileListAdapter == null) {
            mFileListAdapter = new FileListAdapter(getContext(), list);
            mFileListAdapter.setOnModeChangeListener(onAdapterModeChangeListener);
            mFileListAdapter.setOnItemClickListener(onItemClickListener);
            mFileListAdapter.setOnAdapterSelectAllListener(onAdapterSelectAllListener);
            mRecyclerFileList.setAdapter(mFileListAdapter);
        } else {
            mFileListAdapter.setData(list);
            if (mRecyclerFileList.getAdapter() == null) {
                mRecyclerFileList.setAdapter(mFileListAdapter);
            }
            mFileListAdapter.notifyDataSetChanged();
        }

        // Stops the swipe spinner, restores the loading dialog flags changed by tab selection or
        // pull-to-refresh, then closes it.
        mSwipeRefreshLayout.setRefreshing(false);
        LoadingDialog.getInstance().setCanBeCancel(true);
        LoadingDialog.getInstance().setCanBeShow(true);
        LoadingDialog.getInstance().cancel();
    }

    /**
     * 更新删除文件的进度
     */
    @Override
    public void updateDeleteProgress(int progress, int total) {
        // Progress is only logged.
        Log.e(TAG, "updateDeleteProgress: current = " + progress + ", total = " + total);
    }

    /**
     * 删除文件出现错误
     */
    @Override
    public void onDeleteError() {
        Toast.makeText(getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
        Log.e(TAG, "onDeleteError");
    }

    /**
     * 删除文件结束
     */
    @Override
    public void onDeleteComplete() {
        Toast.makeText(getContext(), R.string.delete_completed, Toast.LENGTH_SHORT).show();
        Log.e(TAG, "onDeleteComplete");
        // Leaves edit mode after deletion; unchecking the box then finds mode 0 and does nothing
        // more, so the device source gets pull-to-refresh back here.
        mFileListAdapter.setMode(0);
        if (mDataSource == 2) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        mCbFileHeaderEdit.setChecked(false);
    }

    @Override
    public List<FileEntity> getFileEntities() {
        // Null until the first refreshFileList.
        return mListDataCache;
    }

    /**
     * 编辑按钮切换事件
     */
    private final CompoundButton.OnCheckedChangeListener onEditBtnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking with no adapter or an empty cache unchecks the box at once, which
                    // re-enters this listener with false and changes nothing. Entering mode 1
                    // disables pull-to-refresh and resets the footer label.
                    if (isChecked) {
                        if (mFileListAdapter == null || mListDataCache == null || mListDataCache.size() == 0) {
                            mCbFileHeaderEdit.setChecked(false);
                            return;
                        }
                        if (mFileListAdapter.getMode() != 1) {
                            mFileListAdapter.setMode(1);
                            mSwipeRefreshLayout.setEnabled(false);
                            mTvFileFooterAll.setText(CoolCamApplication.getInstance()
                                    .getString(R.string.file_footer_select_all));
                        }
                    } else {
                        // Leaving edit mode restores pull-to-refresh only for the device source,
                        // matching onCreateView.
                        if (mFileListAdapter != null && mFileListAdapter.getMode() != 0) {
                            mFileListAdapter.setMode(0);
                            //设备照片可以刷新
                            if (mDataSource == 2) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                        }
                    }
                }
            };

    /**
     * RecyclerView的适配器模式切换事件
     */
    private final FileListAdapter.OnAdapterModeChangeListener onAdapterModeChangeListener =
            new FileListAdapter.OnAdapterModeChangeListener() {
                @Override
                public void onModeChange(int mode) {
                    // The mode is forwarded first; then edit mode (1) disables the tabs and shows
                    // the footer, while any other mode re-enables the tabs and hides it.
                    if (mAdapterModeChangeListener != null) {
                        mAdapterModeChangeListener.onModeChange(mode);
                    }
                    if (mode == 1) {
                        setTabEnabled(false);
                        mLlFileFooter.setVisibility(View.VISIBLE);
                    } else {
                        setTabEnabled(true);
                        mLlFileFooter.setVisibility(View.GONE);
                    }
                }
            };

    public void setOnAdapterModeChangeListener(FileListAdapter.OnAdapterModeChangeListener listener) {
        mAdapterModeChangeListener = listener;
    }


    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh shows its own spinner, so the loading dialog is kept from showing until
        // refreshFileList allows it again. All three sources pass the stored tab tag and true as
        // the second argument.
        LoadingDialog.getInstance().setCanBeShow(false);
        switch (mDataSource) {
            case 0:
                Log.e(TAG, "onRefresh: LOCAL_NORMAL");
                mPresenter.loadLocalFile(mTabLayoutTag, true, mMediaDetailDelete);
                mMediaDetailDelete = false;
                break;
            case 1:
                Log.e(TAG, "onRefresh: LOCAL_PROCESSED");
                mPresenter.loadProcessedFile(mTabLayoutTag, true, mMediaDetailDelete);
                mMediaDetailDelete = false;
                break;
            case 2:
                Log.e(TAG, "onRefresh: DEVICE");
                mPresenter.loadDeviceFile(mTabLayoutTag, true, mMediaDetailDelete);
                mMediaDetailDelete = false;
                break;
        }
    }

    /**
     * RecyclerView条目点击监听
     */
    private FileListAdapter.OnItemClickListener onItemClickListener = new FileListAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, FileEntity entity) {
            // Repeated fast taps are ignored so only one detail screen opens.
            if (FastClickUtil.isNotFastClick()) {
                // Preview reads a copy of the cache from DataSave plus the entity's index; indexOf
                // finds the first equal entry, so the position counts header entries. Example: in
                // [H, A, B], tapping B gives position 2.
                List<FileEntity> bundleDataCache = new ArrayList<>();
                bundleDataCache.addAll(mListDataCache);
                DataSave.setDate(bundleDataCache);
                mCurrentPosition = DataSave.getDate().indexOf(entity);
                Log.e(TAG, "bundleDataCache: " + mCurrentPosition + " : " + mDataSource + " : " + DataSave.getDate().size() + " : " + DataSave.getDate().toString());
                // File types 0, 2 and 3 open the video detail and 1 opens the photo detail; any
                // other type opens nothing. Both use the shared request code so onActivityResult
                // handles the return.
                switch (entity.getFileType()) {
                    case 1://照片
                        Intent photoIntent = new Intent(getActivity(), PhotoDetailActivity.class);
                        photoIntent.putExtra("data_source", mDataSource);
                        photoIntent.putExtra("data_position", mCurrentPosition);
                        startActivityForResult(photoIntent, MEDIA_DETAIL_REQUEST_CODE);
                        break;
                    case 0://视频
                    case 3://拼接视频
                    case 2://精彩事件视频
                        Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);
                        videoIntent.putExtra("data_source", mDataSource);
                        videoIntent.putExtra("data_position", mCurrentPosition);
                        startActivityForResult(videoIntent, MEDIA_DETAIL_REQUEST_CODE);
                        break;
                }

            }
        }
    };

    /**
     * 全选监听
     */
    private FileListAdapter.OnAdapterSelectAllListener onAdapterSelectAllListener =
            new FileListAdapter.OnAdapterSelectAllListener() {

                @Override
                public void onSelectAll(boolean isSelectAll) {
                    // Keeps the footer label in step when the adapter reports that selection
                    // became complete or incomplete.
                    if (isSelectAll) {
                        mTvFileFooterAll.setText(CoolCamApplication.getInstance().
                                getString(R.string.file_footer_unselect_all));
                    } else {
                        mTvFileFooterAll.setText(CoolCamApplication.getInstance().
                                getString(R.string.file_footer_select_all));
                    }

                }
            };

}
