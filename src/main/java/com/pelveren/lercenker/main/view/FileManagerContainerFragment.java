package com.pelveren.lercenker.main.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelveren.android.androidfit.XFileUtil;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.ViewPager2FragmentStateAdapter;
import com.pelveren.lercenker.base.BaseNetMonitorFragment;
import com.pelveren.lercenker.common.constant.HomeConstant;
import com.pelveren.lercenker.common.dialog.CopyDialog;
import com.pelveren.lercenker.common.dialog.CustomDialogFragment;
import com.pelveren.lercenker.common.dialog.DownloadDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.IPermission;
import com.pelveren.lercenker.common.util.IPrivacyPolicy;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.main.contract.FileManagerContainer;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;
import com.pelveren.lercenker.main.presenter.FileManagerContainerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;

/**
 * The file screen of one data source: 0 the phone's files, 1 the phone's processed (cut) files,
 * 2 the dashcam's files. It shows one FileManagerFragment page per directory tab and runs edit
 * mode, select all, download, copy, delete and the storage switch for the page in front; pages
 * and this screen talk through FileMessageLiveData.
 * <p>
 * The phone's files are only read once the privacy provider reports consent and the permission
 * provider reports storage access; a screen given no provider does not ask.
 */
public class FileManagerContainerFragment extends BaseNetMonitorFragment<FileManagerContainer.View, FileManagerContainerPresenter>
        implements FileManagerContainer.View, IPrivacyPolicy.Observer, IPermission.Observer {

    private static final String ARG_DATA_SOURCE = "data_source";

    /**
     * Stays 0, the phone's files, when the fragment was made without arguments.
     */
    private int mDataSource;

    private IPrivacyPolicy.Provider mPrivacyPolicyProvider = null;
    private IPermission.Provider mPermissionProvider = null;
    private OnEditStatusListener mEditStatusListener = null;

    private ImageView mIvBack;
    private ImageView mIvCrop;
    private ImageView mIvDualMemoryMenu;
    private TextView mTvDualMemoryType;
    private CheckBox mCbEdit;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private View mFooter;
    private View mFooterAll;
    private View mFooterDownload;
    private View mFooterCopy;
    private ImageView mIvFooterAll;
    private View mPermissionTip;
    private View mPermissionDetail;
    private View mPermissionGrant;
    private PopupWindow mStoragePopWindow;

    private TabLayoutMediator mTabLayoutMediator;
    private final List<Integer> mDirTypes = new ArrayList<>();

    /**
     * True once the directory tabs have been asked for on the current view.
     */
    private boolean mDirsRequested = false;
    /**
     * Reset with each new view, so the permission is asked once more after the view is rebuilt.
     */
    private boolean mPermissionAsked = false;
    private boolean mEditing = false;
    /**
     * The edit state last asked of the page; the page answers NOFILE before edit mode is shown.
     */
    private boolean mEditRequested = false;
    private boolean mAllSelected = false;
    /**
     * The action (DOWNLOAD, DELETE or COPY) waiting for the page's SELECTDATA answer, 0 if none.
     */
    private int mPendingAction = 0;
    /**
     * -1 until a delete is confirmed; it keeps the file type for the DELETERESULT message.
     */
    private int mDeleteFileType = -1;
    /**
     * Set while a delete of phone files waits for its system result (onMyActivityResult).
     */
    private boolean mLocalDeleting = false;

    private boolean mMultipleStorage = false;
    /**
     * 1 is shown as the TF card, any other value as eMMC.
     */
    private int mStorageType = 0;

    private DownloadDialog mDownloadDialog = null;
    private CopyDialog mCopyDialog = null;

    /**
     * @param dataSource 0 the phone's files, 1 the phone's processed files, 2 the dashcam's files
     */
    public static FileManagerContainerFragment newInstance(int dataSource) {
        FileManagerContainerFragment fragment = new FileManagerContainerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DATA_SOURCE, dataSource);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected FileManagerContainerPresenter createPresenter() {
        return new FileManagerContainerPresenter(this);
    }

    public void setPrivacyPolicyProvider(IPrivacyPolicy.Provider provider) {
        mPrivacyPolicyProvider = provider;
    }

    public void setPermissionProvider(IPermission.Provider provider) {
        mPermissionProvider = provider;
    }

    public void setEditStatusListener(OnEditStatusListener listener) {
        mEditStatusListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDataSource = getArguments().getInt(ARG_DATA_SOURCE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_file_manager_container, container, false);

        mIvBack = contentView.findViewById(R.id.iv_file_header_back);
        mIvCrop = contentView.findViewById(R.id.iv_file_header_crop);
        TextView title = contentView.findViewById(R.id.tv_file_header_title);
        mIvDualMemoryMenu = contentView.findViewById(R.id.iv_file_header_dual_memory_menu);
        mTvDualMemoryType = contentView.findViewById(R.id.tv_file_header_dual_memory_type);
        mCbEdit = contentView.findViewById(R.id.cb_file_header_edit);
        mTabLayout = contentView.findViewById(R.id.tl_file_tabs);
        mViewPager = contentView.findViewById(R.id.viewpager_file);
        mFooter = contentView.findViewById(R.id.ll_file_footer);
        mFooterAll = contentView.findViewById(R.id.rl_file_footer_all);
        mFooterDownload = contentView.findViewById(R.id.rl_file_footer_download);
        mFooterCopy = contentView.findViewById(R.id.rl_file_footer_copy);
        View footerDelete = contentView.findViewById(R.id.rl_file_footer_delete);
        mIvFooterAll = contentView.findViewById(R.id.iv_file_footer_all);
        mPermissionTip = contentView.findViewById(R.id.home_permission_grant_tip);
        mPermissionDetail = contentView.findViewById(R.id.home_permission_detail);
        mPermissionGrant = contentView.findViewById(R.id.home_permission_grant);

        mIvBack.setOnClickListener(mClickListener);
        mIvCrop.setOnClickListener(mClickListener);
        mIvDualMemoryMenu.setOnClickListener(mClickListener);
        // Not debounced: a dropped click would leave the box out of step with edit mode.
        mCbEdit.setOnClickListener(v -> requestEdit(mCbEdit.isChecked()));
        mFooterAll.setOnClickListener(mClickListener);
        mFooterDownload.setOnClickListener(mClickListener);
        mFooterCopy.setOnClickListener(mClickListener);
        footerDelete.setOnClickListener(mClickListener);
        mPermissionGrant.setOnClickListener(mClickListener);

        // Normal phone files lead to the processed files through the crop icon; the other two
        // sources are entered from elsewhere and get a back icon. Only the dashcam's files can be
        // downloaded.
        switch (mDataSource) {
            case 0:
                title.setText(R.string.file_head_title_local_normal);
                mIvCrop.setVisibility(View.VISIBLE);
                break;
            case 1:
                title.setText(R.string.file_head_title_local_processed);
                mIvBack.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText(R.string.file_head_title_device);
                mIvBack.setVisibility(View.VISIBLE);
                mFooterDownload.setVisibility(View.VISIBLE);
                break;
        }
        // Editing needs pages, so the edit box waits for the directory tabs.
        mCbEdit.setEnabled(false);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStoragePopWindow != null && mStoragePopWindow.isShowing()) {
            mStoragePopWindow.dismiss();
        }
        if (mTabLayoutMediator != null) {
            // The mediator holds the old view's tab row and pager, so it is detached with them.
            mTabLayoutMediator.detach();
            mTabLayoutMediator = null;
        }
        // Cleared so the next view asks for its directory tabs and permission again.
        mDirTypes.clear();
        mDirsRequested = false;
        mPermissionAsked = false;
        mEditRequested = false;
        // Edit mode ends with the view, and the listener is told so it does not stay in edit
        // state.
        if (mEditing) {
            mEditing = false;
            mPendingAction = 0;
            mAllSelected = false;
            if (mEditStatusListener != null) {
                mEditStatusListener.onEditStatusChanged(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        // Dropped so the next download builds a dialog for the new context.
        mDownloadDialog = null;
        if (mCopyDialog != null) {
            if (mCopyDialog.isShowing()) {
                mCopyDialog.dismiss();
            }
            // Released after dismissing, because a new copy dialog is made each time.
            mCopyDialog.release();
            mCopyDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Owned by this fragment, not the activity, so a page removing the activity's observers
        // does not remove this one.
        mPresenter.observeFileState(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.removeFileStateObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment checks in onHiddenChanged when it is shown instead.
        if (!isHidden()) {
            checkFileAccess();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkFileAccess();
        }
    }

    /**
     * Leaves the storage menu, then edit mode; false when there was nothing to leave.
     */
    public boolean onBackPressed() {
        if (mStoragePopWindow != null && mStoragePopWindow.isShowing()) {
            mStoragePopWindow.dismiss();
            return true;
        }
        if (mEditing) {
            requestEdit(false);
            return true;
        }
        return false;
    }

    /**
     * Results the activity received; a delete of phone files answers with
     * XFileUtil.DELETE_REQUEST_CODE, RESULT_OK meaning the files are gone.
     */
    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a delete this fragment started is reported; other results with the same code are
        // ignored.
        if (requestCode == XFileUtil.DELETE_REQUEST_CODE && mLocalDeleting) {
            mLocalDeleting = false;
            // Sent with the file type saved at confirmation and a success flag that is true only
            // for RESULT_OK.
            FileMessageLiveData.getInstance().sendMessage(new FileMessage(mDeleteFileType, mDataSource,
                    FileMessage.Type.DELETERESULT, resultCode == Activity.RESULT_OK));
        }
    }

    @Override
    public void onPrivacyPolicyRequestResult(boolean agreed) {
        if (agreed) {
            checkFileAccess();
        }
    }

    @Override
    public void onPreRequestResult(boolean result) {
        // The user accepted the explanation, so the system request follows.
        if (result && mPermissionProvider != null) {
            mPermissionProvider.doRequest(PermissionUtil.getStoragePermissions());
        }
    }

    @Override
    public void onRequestResult(boolean result) {
        if (result) {
            checkFileAccess();
        } else if (getView() != null) {
            // A refusal shows the tip and the grant button in place of the pages.
            showPermissionViews(true);
        }
    }

    @Override
    protected void onWifiStateChanged(boolean enable) {
        super.onWifiStateChanged(enable);
        // Only the dashcam's files depend on Wi-Fi; the radio turning off ends them.
        if (!enable && mDataSource == 2) {
            onDeviceUnreachable();
        }
    }

    @Override
    protected void onWifiConnectionStateChanged(boolean enable) {
        super.onWifiConnectionStateChanged(enable);
        if (!enable && mDataSource == 2) {
            onDeviceUnreachable();
        }
    }

    @Override
    public void diskChangeResult() {
        // The page in front reloads from the new storage; the others reload when shown again.
        int fileType = getCurrentFileType();
        if (fileType >= 0) {
            FileMessageLiveData.getInstance().sendMessage(new FileMessage(fileType, mDataSource,
                    FileMessage.Type.DISKCHANGESUCCESSED));
        }
    }

    @Override
    public void onReceiveMessage(FileMessage message) {
        // The pages of every data source post to the same FileMessageLiveData, so messages for
        // another source or for a page not in front are ignored.
        if (message == null || message.getDataSource() != mDataSource
                || message.getFileType() != getCurrentFileType()) {
            return;
        }
        switch (message.getMessageType()) {
            case FileMessage.Type.ITEMSELECTALL:
                setAllSelected(message.isValue());
                break;
            case FileMessage.Type.SELECTDATA:
                onSelectedFiles(message.getFileType(), message.getSelectedFileList());
                break;
            case FileMessage.Type.EXITEDIT:
                if (mEditing) {
                    requestEdit(false);
                }
                break;
            case FileMessage.Type.NOFILE:
                // true: the page has no files and stays out of edit mode.
                if (message.isValue() && mEditRequested) {
                    mEditRequested = false;
                    ToastUtil.showResource(R.string.file_empty);
                }
                // Editing starts only if it was asked for and the page has files; a NOFILE true
                // also cancels the request, so the box unchecks.
                setEditing(mEditRequested && !message.isValue());
                break;
        }
    }

    @Override
    public void onDeleteResult(Boolean result, boolean isMultiple) {
        // isMultiple marks a result that broke off the run of deletes: the page then reloads
        // instead of removing the checked rows.
        FileMessageLiveData.getInstance().sendMessage(new FileMessage(mDeleteFileType, mDataSource,
                FileMessage.Type.DELETERESULT, Boolean.TRUE.equals(result), isMultiple));
    }

    @Override
    public void notifyInitFinished() {
        mCbEdit.setEnabled(true);
    }

    @Override
    public void notifyStorageChanged(int newType) {
        mStorageType = newType;
        mTvDualMemoryType.setText(newType == 1
                ? R.string.file_head_menu_dual_memory_tf_card
                : R.string.file_head_menu_dual_memory_emmc);
        updateCopyFooter();
    }

    @Override
    public void notifyExternalStorageState(int state) {
        // 0 shows nothing; 1, 2 and 4 have their own toasts, and every other value gives the
        // general error toast.
        switch (state) {
            case 0:
                break;
            case 1:
                ToastUtil.showResource(R.string.tip_tf_card_none);
                break;
            case 2:
                ToastUtil.showResource(R.string.tip_tf_card_full);
                break;
            case 4:
                ToastUtil.showResource(R.string.tip_tf_card_locked);
                break;
            default:
                ToastUtil.showResource(R.string.tip_tf_card_error);
                break;
        }
    }

    @Override
    public void updateDirTabs(List<Integer> typeList) {
        // The dashcam may answer after the view is gone.
        if (getView() == null) {
            return;
        }
        mDirTypes.clear();
        mDirTypes.addAll(typeList);
        List<FileManagerFragment> fragments = new ArrayList<>();
        for (int type : mDirTypes) {
            fragments.add(FileManagerFragment.newInstance(mDataSource, type));
        }
        if (mTabLayoutMediator != null) {
            // The old mediator is detached before the pager gets a new adapter.
            mTabLayoutMediator.detach();
        }
        // A new adapter replaces every page, so pages shown before lose their state.
        mViewPager.setAdapter(new ViewPager2FragmentStateAdapter(this, fragments));
        mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager,
                (tab, position) -> tab.setText(getTabTitle(mDirTypes.get(position))));
        mTabLayoutMediator.attach();
        // A single directory (the processed files) needs no tab row.
        mTabLayout.setVisibility(mDirTypes.size() > 1 ? View.VISIBLE : View.GONE);
        // The dashcam's edit box waits for notifyInitFinished instead.
        if (mDataSource != 2) {
            mCbEdit.setEnabled(true);
        }
    }

    @Override
    public void notifyStorageSelectStateChanged(boolean isEnable) {
        mIvDualMemoryMenu.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyMultipleStorageState(boolean isEnable) {
        mMultipleStorage = isEnable;
        mTvDualMemoryType.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        updateCopyFooter();
    }

    @Override
    public void showCopyDialog(List<CopyFileInfo> copyFileInfos) {
        // A new dialog for every copy: its adapter walks the list from where it stopped.
        mCopyDialog = new CopyDialog(requireContext());
        mCopyDialog.setCompleteCallback(() -> requestEdit(false));
        mCopyDialog.setData(copyFileInfos);
        mCopyDialog.show();
    }

    @Override
    public void showDownloadDialog(List<DownloadTask> downloadTasks, Map<String, String> audioPathMap) {
        // Files already on the phone give no task, and an empty dialog would never finish.
        if (downloadTasks == null || downloadTasks.isEmpty()) {
            ToastUtil.showResource(R.string.download_no_task);
            requestEdit(false);
            return;
        }
        // The dialog and its dismiss listener are made once and reused for later downloads.
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(requireContext());
            mDownloadDialog.setOnDialogDismissListener(interrupted -> {
                if (!interrupted) {
                    ToastUtil.showResource(R.string.download_completed);
                }
                // Leaving edit mode redraws the list with the downloaded marks.
                requestEdit(false);
            });
        }
        mDownloadDialog.setData(downloadTasks, audioPathMap);
        mDownloadDialog.show();
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showResource(resId);
    }

    /**
     * Shows the pages once the user has agreed to the privacy policy and granted storage access,
     * and asks for whichever is missing otherwise. The dashcam's files need neither here.
     */
    private void checkFileAccess() {
        if (getView() == null) {
            return;
        }
        if (mDataSource != 2) {
            if (mPrivacyPolicyProvider != null && !mPrivacyPolicyProvider.isUserAgreed()) {
                mPrivacyPolicyProvider.showPrivacyPolicy();
                return;
            }
            if (mPermissionProvider != null
                    && !mPermissionProvider.hasPermission(PermissionUtil.getStoragePermissions())) {
                showPermissionViews(true);
                // Asked on its own once per view, and not after an earlier refusal; after that the
                // grant button asks.
                if (!mPermissionAsked && mPermissionProvider.shouldDoRequest()) {
                    mPermissionAsked = true;
                    requestStoragePermission();
                }
                return;
            }
        }
        showPermissionViews(false);
        // Directories load once per view; later checks only show the pages.
        if (!mDirsRequested) {
            mDirsRequested = true;
            mPresenter.loadDirs(mDataSource);
        }
    }

    private void requestStoragePermission() {
        // When the provider wants an explanation first, its answer returns in onPreRequestResult.
        if (mPermissionProvider.shouldDoPreRequest()) {
            mPermissionProvider.doPreRequest(getString(R.string.grant_permission_storage_detail));
        } else {
            mPermissionProvider.doRequest(PermissionUtil.getStoragePermissions());
        }
    }

    /**
     * The grant button: asks again, or after a refusal opens the app's system settings, from where
     * onResume checks again.
     */
    private void onGrantClick() {
        if (mPermissionProvider == null) {
            return;
        }
        if (mPermissionProvider.shouldDoRequest()) {
            requestStoragePermission();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
            startActivity(intent);
        }
    }

    private void showPermissionViews(boolean show) {
        int permissionVisibility = show ? View.VISIBLE : View.GONE;
        mPermissionTip.setVisibility(permissionVisibility);
        mPermissionDetail.setVisibility(permissionVisibility);
        mPermissionGrant.setVisibility(permissionVisibility);
        // The pager is hidden while the permission tip shows.
        mViewPager.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The dashcam's Wi-Fi is gone: its requests cannot finish, so the loading, the dialogs and
     * edit mode are closed. Downloads keep their records and can resume later.
     */
    private void onDeviceUnreachable() {
        notifyLoadingStateChanged(false);
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        if (mCopyDialog != null && mCopyDialog.isShowing()) {
            mCopyDialog.dismiss();
        }
        if (mEditing) {
            requestEdit(false);
        }
    }

    private int getCurrentFileType() {
        if (mViewPager == null || mDirTypes.isEmpty()) {
            return -1;
        }
        // The current item indexes mDirTypes, since the pages were built from the same list.
        return mDirTypes.get(mViewPager.getCurrentItem());
    }

    private String getTabTitle(int fileType) {
        switch (fileType) {
            case 0:
                return getString(R.string.file_tab_title_photo);
            case 1:
                return getString(R.string.file_tab_title_video);
            case 2:
                return getString(R.string.file_tab_title_evideo);
            case 3:
                return getString(R.string.file_tab_title_cut);
            default:
                // An unknown type gets an empty tab title.
                return "";
        }
    }

    /**
     * Asks the page in front to enter or leave edit mode. Leaving takes effect at once; entering
     * waits for the page's NOFILE answer.
     */
    private void requestEdit(boolean edit) {
        // Set first, so the page's NOFILE answer to this request finds it.
        mEditRequested = edit;
        int fileType = getCurrentFileType();
        if (fileType >= 0) {
            FileMessageLiveData.getInstance().sendMessage(new FileMessage(fileType, mDataSource,
                    FileMessage.Type.ENTEREDIT, edit));
        }
        // With no page there is nothing to edit, so the box is unchecked at once.
        if (!edit || fileType < 0) {
            setEditing(false);
        }
    }

    private void setEditing(boolean editing) {
        // Set even when the state is unchanged, to undo a click on the box that did not lead into
        // edit mode.
        mCbEdit.setChecked(editing);
        if (mEditing == editing) {
            return;
        }
        mEditing = editing;
        // A change of mode drops a pending action, so a late SELECTDATA answer does nothing.
        mPendingAction = 0;
        setAllSelected(false);
        mFooter.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The page in front stays in front while its files are selected.
        mViewPager.setUserInputEnabled(!editing);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setEnabled(!editing);
            }
        }
        if (mEditStatusListener != null) {
            mEditStatusListener.onEditStatusChanged(editing);
        }
    }

    private void setAllSelected(boolean allSelected) {
        mAllSelected = allSelected;
        mIvFooterAll.setSelected(allSelected);
        mIvFooterAll.setContentDescription(getString(allSelected
                ? R.string.file_footer_unselect_all
                : R.string.file_footer_select_all));
    }

    /**
     * Copy goes from the internal storage to the SD card, so it is offered only while the
     * dashcam has both and the internal one is browsed.
     */
    private void updateCopyFooter() {
        mFooterCopy.setVisibility(mDataSource == 2 && mMultipleStorage && mStorageType == 0
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the page in front for its checked files; the action runs on its SELECTDATA answer.
     */
    private void requestSelectedFiles(int action) {
        int fileType = getCurrentFileType();
        if (!mEditing || fileType < 0) {
            return;
        }
        mPendingAction = action;
        FileMessageLiveData.getInstance().sendMessage(new FileMessage(fileType, mDataSource, action));
    }

    private void onSelectedFiles(int fileType, List<FileBusinessEntity> selectedFiles) {
        int action = mPendingAction;
        // Cleared before the work, so a second SELECTDATA answer runs nothing.
        mPendingAction = 0;
        if (action == 0) {
            return;
        }
        // A copy, since the page keeps changing its own list.
        List<FileBusinessEntity> files = selectedFiles == null ? new ArrayList<>() : new ArrayList<>(selectedFiles);
        if (files.isEmpty()) {
            ToastUtil.showResource(R.string.file_no_selected);
            return;
        }
        switch (action) {
            case FileMessage.Type.DOWNLOAD:
                mPresenter.addDownloadTask(files);
                break;
            case FileMessage.Type.COPY:
                mPresenter.addCopyData(requireContext(), files);
                break;
            case FileMessage.Type.DELETE:
                showDeleteConfirm(fileType, files);
                break;
        }
    }

    private void showDeleteConfirm(int fileType, List<FileBusinessEntity> files) {
        CustomDialogFragment.DialogBuild builder = new CustomDialogFragment.DialogBuild();
        builder.contentText = getString(R.string.dialog_confirm_message_delete);
        builder.cancelText = getString(R.string.cancel);
        builder.sureText = getString(R.string.ok);
        builder.mOnSureListener = dialog -> {
            dialog.dismiss();
            mDeleteFileType = fileType;
            // Phone files answer through onMyActivityResult, the dashcam's through onDeleteResult.
            mLocalDeleting = mDataSource != 2;
            mPresenter.deleteFile(requireActivity(), fileType, mDataSource, files);
        };
        builder.build(builder).show(getChildFragmentManager(), "FILE_DELETE");
    }

    private void showStoragePopWindow() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.view_storage_select_pop_window, null, false);
        TextView emmc = view.findViewById(R.id.tv_dual_memory_emmc);
        TextView tf = view.findViewById(R.id.tv_dual_memory_tf);
        emmc.setSelected(mStorageType == 0);
        tf.setSelected(mStorageType == 1);
        // Focusable, so back and touches outside close the menu.
        mStoragePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mStoragePopWindow.setOutsideTouchable(true);
        View.OnClickListener onStorageClick = v -> {
            mStoragePopWindow.dismiss();
            int type = v.getId() == R.id.tv_dual_memory_tf ? 1 : 0;
            // Choosing the storage already shown sends no request.
            if (type != mStorageType) {
                mPresenter.setDiskChange(type);
            }
        };
        emmc.setOnClickListener(onStorageClick);
        tf.setOnClickListener(onStorageClick);
        mStoragePopWindow.showAsDropDown(mIvDualMemoryMenu);
    }

    private final AntiShakeClickListener mClickListener = new AntiShakeClickListener(v -> {
        int id = v.getId();
        if (id == R.id.iv_file_header_back) {
            requireActivity().onBackPressed();
        } else if (id == R.id.iv_file_header_crop) {
            // The processed files can only be reached when HomeActivity is the host.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).changeFragment(HomeConstant.PROCESSED_FRAGMENT);
            }
        } else if (id == R.id.iv_file_header_dual_memory_menu) {
            // The storage cannot be switched while files are selected.
            if (!mEditing) {
                showStoragePopWindow();
            }
        } else if (id == R.id.rl_file_footer_all) {
            int fileType = getCurrentFileType();
            if (fileType >= 0) {
                // The footer flips first; the page is then told to select or clear all.
                setAllSelected(!mAllSelected);
                FileMessageLiveData.getInstance().sendMessage(new FileMessage(fileType, mDataSource,
                        FileMessage.Type.SELECTALL, mAllSelected));
            }
        } else if (id == R.id.rl_file_footer_download) {
            // Downloads write to the phone's storage, as in the photo and video screens.
            FileUtil.checkPermission(requireActivity());
            requestSelectedFiles(FileMessage.Type.DOWNLOAD);
        } else if (id == R.id.rl_file_footer_copy) {
            requestSelectedFiles(FileMessage.Type.COPY);
        } else if (id == R.id.rl_file_footer_delete) {
            requestSelectedFiles(FileMessage.Type.DELETE);
        } else if (id == R.id.home_permission_grant) {
            onGrantClick();
        }
    });

    /**
     * Told when edit mode starts (true) and ends (false).
     */
    public interface OnEditStatusListener {
        void onEditStatusChanged(boolean edit);
    }
}
