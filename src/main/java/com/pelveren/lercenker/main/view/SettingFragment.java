/*
 * Settings screen for the app. onCreateView inflates the layout and wires the menu items.
 * Navigation taps go to HomeActivity.changeFragment by fragment name. The clear-cache and update
 * items go through a debounced listener that opens confirm dialogs, which are created on first
 * use. Each onResume asks the presenter for the cache size, and the presenter reports it back
 * through updateCacheSize. Tapping the settings title five times copies the log folder to
 * Downloads.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMVPFragment;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.common.view.MenuItemView;
import com.pelveren.lercenker.main.contract.Setting;
import com.pelveren.lercenker.main.presenter.SettingPresenter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ToastUtil;

public class SettingFragment extends BaseMVPFragment<Setting.View, SettingPresenter> implements Setting.View, View.OnClickListener {

    private MenuItemView mItemViewAppVersion;
    private MenuItemView mItemViewClearCache;
    private ConfirmDialog mConfirmDialog;
    /**
     * Number of title taps needed to start a log export.
     */
    private final int CLICK_COUNT = 5;
    /**
     * Counts down from CLICK_COUNT on each title tap and is reset to CLICK_COUNT when it reaches
     * zero.
     */
    private int mClickCount = CLICK_COUNT;
    private ConfirmDialog mUpdateDialog;
    /**
     * Makes a fourteen-digit timestamp (year through second), so each log export lands in its own
     * folder.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    @NonNull
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    private void initView(View view) {
        view.findViewById(R.id.miv_menu_item_muit_language).setOnClickListener(this);
        view.findViewById(R.id.miv_menu_item_faq).setOnClickListener(this);
        view.findViewById(R.id.miv_menu_item_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.miv_menu_item_user_agreement).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);

        mItemViewClearCache = view.findViewById(R.id.miv_menu_item_clear_cache);
        // Clear cache uses the debounced listener, not this fragment's onClick, so a quick double
        // tap cannot open the dialog twice.
        mItemViewClearCache.setOnClickListener(mOnConfirmItemClickListener);

        mItemViewAppVersion = view.findViewById(R.id.miv_menu_item_app_version);
        // The version label is a fixed string and is not read from the package.
        mItemViewAppVersion.setContentText("1.7.7");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.miv_menu_item_muit_language:
                ((HomeActivity) requireActivity()).changeFragment("MuitLanguageFragment");
                break;
            case R.id.miv_menu_item_faq:
                ((HomeActivity) requireActivity()).changeFragment("FaqFragment");
                break;
            case R.id.miv_menu_item_privacy_policy:
                ((HomeActivity) requireActivity()).changeFragment("PolicyFragment");
                break;
            case R.id.miv_menu_item_user_agreement:
                ((HomeActivity) requireActivity()).changeFragment("UserFragment");
                break;
            case R.id.tv_setting:
                // Starting at 5, taps bring the count to 4, 3, 2, 1 and then 0. Only the fifth tap
                // reaches the export branch, and the count is reset to 5 first so the next export
                // also needs five taps.
                mClickCount--;
                if(mClickCount == 0){
                    mClickCount = CLICK_COUNT;
                    Context context = getContext();
                    if(context != null){
                        String format = formatter.format(new Date());
                        // Starts with a separator so it can be appended directly to the Downloads
                        // directory path.
                        String dstPath = File.separator + "Lercenker/Log/Error";
                        // Destination is Downloads/Lercenker/Log/Error/<timestamp>, built from the
                        // public Downloads directory.
                        boolean result = FileUtil.copyFolder(
                                FileConstant.getLogDirPath(context),
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + dstPath + File.separator + format
                        );
                        // On success the toast shows the path relative to Downloads. On failure it
                        // shows the literal text "false".
                        ToastUtil.show(result ? Environment.DIRECTORY_DOWNLOADS + dstPath : "false");
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the size shown is current after returning from other screens.
        // The result arrives later through updateCacheSize.
        mPresenter.setCacheSize(getContext());

        // The version item gets the marker drawable and becomes clickable only while this stored
        // flag is true.
        boolean hasNewVersion = SPUtil.getInstance().getBoolean("has_new_version");
        if (hasNewVersion) {
            mItemViewAppVersion.setContentDrawableRight(R.mipmap.ic_preview_record_state);
            mItemViewAppVersion.setOnClickListener(mOnConfirmItemClickListener);
        }
    }

    /**
     * Both dialogs are built on first click and reused afterwards. Their setup runs once per
     * fragment instance.
     */
    private final AntiShakeClickListener mOnConfirmItemClickListener = new AntiShakeClickListener(v -> {
        switch (v.getId()) {
            case R.id.miv_menu_item_clear_cache:
                if (mConfirmDialog == null) {
                    mConfirmDialog = new ConfirmDialog(requireActivity());
                    mConfirmDialog.setTitle(getString(R.string.set_confirm_dialog_message_clear_cache));
                    // Confirming hands the clearing work to the presenter.
                    mConfirmDialog.setOnConfirmListener(object -> {
                        mPresenter.clearAllCache(getActivity());
                    });
                }
                mConfirmDialog.show();
                break;
            case R.id.miv_menu_item_app_version:
                if (mUpdateDialog == null) {
                    mUpdateDialog = new ConfirmDialog(requireActivity());
                    mUpdateDialog.setTitle(getString(R.string.set_confirm_dialog_title_update));
                    // The message combines the stored version number and the update details on
                    // separate lines. Because it is set only when the dialog is first built, later
                    // changes to the stored value do not appear until the fragment is recreated.
                    String new_version_name = SPUtil.getInstance().getString("new_version_number") + "\n" + StringUtil.getUpdateDetail();
                    mUpdateDialog.setMessage(new_version_name);
                }

                mUpdateDialog.show();
                break;
            default:
                break;
        }
    });

    @Override
    public void updateCacheSize(String size) {
        // Called by the presenter with the cache size text it has already formatted.
        mItemViewClearCache.setContentText(size);
    }
}
