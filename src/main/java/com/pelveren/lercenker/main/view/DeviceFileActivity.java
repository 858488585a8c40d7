/*
 * Shows a device's files by hosting FileManagerContainerFragment. Callers start it through go(),
 * which puts device info, work mode and record state into the Intent, and initData reads them
 * back. On back, the fragment gets the first chance; if it declines, the page opens
 * PreviewActivity with those values and finishes. Losing Wi-Fi also finishes it, and the fragment
 * is removed just before a language change so a fresh one is added when the activity is created
 * again.
 */
package com.pelveren.lercenker.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseLinkActivity;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.main.contract.Default;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;

import unnamed.ToastUtil;

/**
 * 描述：设备-文件管理页面Activity
 **/
public class DeviceFileActivity extends BaseLinkActivity<Default.View, DefaultPresenter> implements Default.View {
    /**
     * Holds either the fragment restored by the FragmentManager or a newly added one;
     * onBackPressed and onLanguageWillChanged both use it.
     */
    private FileManagerContainerFragment mFileListFragment;
    /**
     * 目标工作模式
     */
    private int mWorKMode = 1;
    private static final String EXTRA_TARGET_WORK_MODE = "extra_target_work_mode";
    private static final String EXTRA_RECORD_STATE = "extra_record_state";
    /**
     * Record state and device info are only used when leaving by back, where they are passed on to
     * PreviewActivity.
     */
    private int mRecordState = 0;
    private static final String EXTRA_DEVICE_INFO = "extra_device_info";
    private DeviceInfo mDeviceInfo = null;

    /**
     * Puts the three values under the keys initData reads back; a null context does nothing.
     */
    public static void go(Context context, DeviceInfo deviceInfo, int mode, int recordState) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DeviceFileActivity.class);
        intent.putExtra(EXTRA_DEVICE_INFO, deviceInfo);
        intent.putExtra(EXTRA_TARGET_WORK_MODE, mode);
        intent.putExtra(EXTRA_RECORD_STATE, recordState);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }

    @Override
    protected boolean shouldRecreateOnLanguageChanged() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_file);
        // After recreation the FragmentManager restores the fragment in the container, so it is
        // reused instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_device_file_page_container) instanceof FileManagerContainerFragment) {
            mFileListFragment = (FileManagerContainerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_device_file_page_container);
        } else {
            mFileListFragment = FileManagerContainerFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_device_file_page_container, mFileListFragment).commit();
        }
        // Runs after the fragment is in place; missing extras fall back to mode 1 and record state
        // 0, matching the field defaults.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if (getIntent() != null) {
            mWorKMode = getIntent().getIntExtra(EXTRA_TARGET_WORK_MODE, 1);
            mRecordState = getIntent().getIntExtra(EXTRA_RECORD_STATE, 0);
            // DeviceInfo is read back as a Serializable extra and stays null if it was absent.
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(EXTRA_DEVICE_INFO);
            Logger.i("Lercenker", "mWorKMode -- " + mWorKMode);
        } else {
            Logger.t("Lercenker").w("device file activity page get null intent");
        }
    }

    @Override
    public void onBackPressed() {
        // The activity leaves only when the fragment returns false, meaning it did not consume the
        // back press.
        if (!mFileListFragment.onBackPressed()) {
            // Avoids starting PreviewActivity again while this activity is already finishing.
            if(isFinishing()){
                return;
            }
            Logger.e("onBackPressed:");
            // Returns to PreviewActivity with the device info, mode and record state this page was
            // started with, then closes.
            PreviewActivity.go(this, mDeviceInfo, true, mWorKMode, mRecordState);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onWifiConnectionStateChanged(boolean connected) {
        super.onWifiConnectionStateChanged(connected);
        // Losing Wi-Fi closes the page with a toast; reconnecting does nothing here.
        if (!connected) {
            ToastUtil.show(getString(R.string.wifi_disconnected));
            finish();
        }
    }

    @Override
    protected void onLanguageWillChanged() {
        // commitNow removes the fragment at once, so the recreated activity finds no fragment in
        // the container and adds a fresh one in onCreate.
        getSupportFragmentManager().beginTransaction().remove(mFileListFragment).commitNow();
    }
}
