/*
 * Settings page with language, app version, cache size and FAQ entries. Language and FAQ taps ask
 * the hosting HomeActivity to switch fragments by name. The cache entry uses an anti-shake
 * listener and a confirm dialog; on confirm it deletes the image cache folder, the app's external
 * cache directory and all stored download-task records. Each onResume recomputes the cache size as
 * the sum of both folders and reads the version name from the package manager.
 */
package com.pelveren.coolcam.mvp_view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.constant.FileConstant;
import com.pelveren.coolcam.util.FileUtil;
import com.pelveren.coolcam.util.greendao.MyDownloadTaskCacheDao;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.MenuItemView;
import com.pelveren.coolcam.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private final String TAG = SettingFragment.class.getSimpleName();
    private View mContentView;
    private MenuItemView mItemViewMuitLanguage;
    private MenuItemView mItemViewAppVersion;
    private MenuItemView mItemViewClearCache;
    private MenuItemView mItemViewFAQ;
    private File cacheFilePath;
    private ConfirmDialog mConfirmDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.setting_fragment, container, false);
        // Created once per view and reused; each clear-cache tap replaces its title and confirm
        // listener.
        mConfirmDialog = new ConfirmDialog(getActivity());
        mItemViewMuitLanguage = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_muit_language);
        mItemViewAppVersion = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_app_version);
        mItemViewClearCache = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_clear_cache);
        mItemViewFAQ = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_faq);

        // The image cache folder, used both for the size display and, by path, for deletion.
        cacheFilePath = new File(FileConstant.IMAGE_CACHE_DIR_PATH);

        mItemViewMuitLanguage.setOnClickListener(this);
        // The cache item gets the anti-shake listener rather than this, so the clear-cache case in
        // onClick is never reached from it.
        mItemViewClearCache.setOnClickListener(mOnConfirmItemClickListener);
        mItemViewFAQ.setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the fragment to be hosted by HomeActivity; the string names the
            // fragment to switch to.
            case R.id.miv_menu_item_muit_language: {
                ((HomeActivity) getActivity()).changeFragment("MuitLanguageFragment");
                break;
            }
            case R.id.miv_menu_item_clear_cache: {
                break;
            }
            case R.id.miv_menu_item_faq: {
                ((HomeActivity) getActivity()).changeFragment("WebFragment");
                break;
            }
            default: {

            }
        }
    }

    /**
     * Reads versionName for this app's own package and returns null if NameNotFoundException is
     * caught; onResume passes that null straight to setContentText.
     */
    public String getAppVersion() {
        String name = null;
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // The two folder sizes are added before formatting, so one combined figure is shown; it is
        // recomputed on every resume, so coming back from another screen refreshes it.
        mItemViewClearCache.setContentText(FileUtil.getFormatSize(FileUtil.getFolderSize(cacheFilePath) + FileUtil.getFolderSize(CoolCamApplication.getInstance().getExternalCacheDir())));
        mItemViewAppVersion.setContentText(getAppVersion());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private AntiShakeClickListener mOnConfirmItemClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.miv_menu_item_clear_cache: {
                    mConfirmDialog.setTitle(getString(R.string.set_confirm_dialog_message_clear_cache));
                    mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Deletes both cache folders and all download-task records, after
                            // logging a clearCache analytics event.
                            MobclickAgent.onEvent(getActivity(), "clearCache");
                            FileUtil.deleteFile(FileConstant.IMAGE_CACHE_DIR_PATH);
                            FileUtil.deleteFile(CoolCamApplication.getInstance().getExternalCacheDir());
                            MyDownloadTaskCacheDao.deleteAll();
                            // Only the image cache folder is measured again here; the full sum of
                            // both folders is shown on the next onResume.
                            mItemViewClearCache.setContentText(FileUtil.getFormatSize(FileUtil.getFolderSize(cacheFilePath)));
                        }
                    });
                    mConfirmDialog.show();
                    break;
                }
                default: {

                }
            }
        }
    };
}
