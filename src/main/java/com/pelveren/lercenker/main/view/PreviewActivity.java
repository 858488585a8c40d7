/*
 * Shows a connected camera's live stream with recording and capture controls, a side drawer menu
 * and a map that tracks the phone's location. onCreate builds the components and hands the intent
 * extras to the presenter, which then drives the screen through the Preview.View callbacks, while
 * device events arrive as numbered commands in onDeviceNotification. Each new stream address
 * reopens the player; once it is prepared, resizeVideoView measures the video and picks either the
 * stacked layout with a map strip or a full-height center-crop layout for 9:16 video. The
 * recording timer exists only between onStart and onStop.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.WorkModeListAdapter;
import com.pelveren.lercenker.base.BaseMapActivity;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.lercenker.common.util.LocationUtil;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.common.util.RxTimer;
import com.pelveren.lercenker.common.util.TextViewUtil;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.lercenker.common.util.WifiUtil;
import com.pelveren.lercenker.common.util.WorkModeUtil;
import com.pelveren.lercenker.common.view.AntiShakeClickListener;
import com.pelveren.lercenker.component.map.AdvancedMapComponent;
import com.pelveren.lercenker.component.preview.PreviewDeviceStateComponent;
import com.pelveren.lercenker.component.preview.PreviewHotKeyComponent;
import com.pelveren.lercenker.component.preview.PreviewMainKeyLandscapeComponent;
import com.pelveren.lercenker.component.preview.PreviewMainKeyPortraitComponent;
import com.pelveren.lercenker.component.preview.PreviewMapComponent;
import com.pelveren.lercenker.component.preview.PreviewPortraitHotKeyComponent;
import com.pelveren.lercenker.component.preview.PreviewRecStateComponent;
import com.pelveren.lercenker.component.preview.PreviewTimerPhotoStateComponent;
import com.pelveren.lercenker.component.preview.PreviewTitleComponent;
import com.pelveren.lercenker.component.preview.PreviewVideoCenterCropLayout;
import com.pelveren.lercenker.main.contract.Preview;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.main.presenter.PreviewPresenter;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.lercenker.viewModel.DeviceViewModel;
import com.pelveren.lercenker.viewModel.ViewModelProviderSingleton;
import com.pelveren.map.util.ConvertUtil;
import com.pelveren.map.util.Coordinate;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.xplayer.XLiveVideoView;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.PermissionChecker;
import unnamed.ToastUtil;

public class PreviewActivity extends BaseMapActivity<Preview.View, PreviewPresenter> implements Preview.View {
    /**
     * The menu drawer slides from the end edge; every open, close, lock and isDrawerOpen call
     * below uses this gravity so they all address the same drawer.
     */
    private static final int DRAWER_GRAVITY = GravityCompat.END;
    private ViewGroup mViewContainerRl = null;
    private RelativeLayout mVideoViewContainerRl = null;
    private PreviewVideoCenterCropLayout mVideoCenterCropLayout = null;
    private PreviewTitleComponent mTitleComponent = null;
    private PreviewRecStateComponent mRecStateComponent = null;
    private XLiveVideoView mVideoView = null;
    private PreviewDeviceStateComponent mDeviceStateComponent = null;
    private PreviewTimerPhotoStateComponent mTimerPhotoComponent = null;
    private PreviewHotKeyComponent mHotKeyComponent = null;
    private PreviewPortraitHotKeyComponent mPortraitHotKeyComponent = null;
    private PreviewMapComponent mMapComponent = null;
    private PreviewMainKeyPortraitComponent mMainKeyPortraitComponent = null;
    private PreviewMainKeyLandscapeComponent mMainKeyLandscapeComponent = null;
    private DrawerLayout mRootContainerDl;
    private SoundPool mSoundPool;
    private WorkModeListAdapter mWorkModeListAdapter;
    private MenuFragment mMenuFragment = null;
    /**
     * Mode number last passed to updateWorkMode; -1 until the first call, so the first update
     * never counts as a switch from mode 0.
     */
    private int mLastDisplayedWorkMode = -1;
    /**
     * True while the portrait work mode list is moving; most click listeners return early while it
     * is set, so a tap cannot start an action while a scroll is still choosing a mode.
     */
    private boolean mWorkModeListScrolling;
    /**
     * Set when the shown mode goes from 0 to 1; both hot key bars stay gone until
     * onLandscapeOrientation clears it and rebuilds them.
     */
    private boolean mWaitingVideoPreviewAfterPhotoSwitch;
    /**
     * Decides whether device command 104 restarts the timer: only RECORDING does.
     * onRecordingStopRequested moves to STOP_REQUESTED and onRecordingStopFailed returns to
     * RECORDING.
     */
    private RecordingTimerState mRecordingTimerState = RecordingTimerState.STOPPED_SUPPRESS_RESET;
    private String mPlayUrl = "";
    /**
     * Consecutive player errors since the last successful prepare; errors past three end the
     * reopen loop.
     */
    private int mPlayerRetryCounter = 0;
    private Bitmap mThumbBitmap = null;
    private List<LinkMenu> mMenuList = new ArrayList<>();
    /**
     * Latitudes and longitudes of every location update, kept as parallel lists appended together
     * in onLocation, so the same index in both gives one point.
     */
    private final List<Double> mLatitudeList = new ArrayList<>();
    private final List<Double> mLongitudeList = new ArrayList<>();
    /**
     * True once the map strip was opened from a location update; cleared when the video layout
     * turns the map off and in onStop.
     */
    private volatile boolean mMapCapEnabled = false;
    private boolean mMapReady = false;
    private boolean mIsPortrait = true;
    private boolean mMediaPlayerPrepared = false;
    private boolean mVideoLoading = false;
    /**
     * Whether the stream is taller than wide; starts true, so the map stays closed and the
     * orientation listener keeps portrait until a size is known.
     */
    private volatile boolean mIsPortraitVideoSize = true;
    private volatile boolean mIsNineBySixteenVideoSize = false;
    /**
     * True while the full-height 9:16 layout is in place; the enter and exit methods check it so
     * each rearrangement runs once.
     */
    private boolean mPortraitVideoLayoutApplied = false;
    private DeviceViewModel mDeviceViewModel;
    private DeviceInfo mDeviceInfo = null;
    /**
     * Lets onStart tell the first start, which loads the full menu, from later returns, which
     * first check the Wi-Fi network.
     */
    private boolean isFirstEnter = true;
    /**
     * Intent keys written by go and read back in initData.
     */
    private static final String EXTRA_TARGET_WORK_MODE = "extra_target_work_mode";
    private static final String EXTRA_TARGET_FORCE_WORK_MODE = "extra_force_work_mode";
    private static final String EXTRA_RECORD_STATE = "extra_record_state";
    /**
     * Posted with an 800 ms delay from onStart when the network name cannot be matched, and
     * removed again if Wi-Fi drops before it runs.
     */
    private Runnable mInitMenuRunable = () -> {
        mPresenter.initMenu(false);
    };

    @NonNull
    @Override
    protected PreviewPresenter createPresenter() {
        return new PreviewPresenter(this);
    }

    /**
     * Starts the preview. The device info travels through the application-wide DeviceViewModel,
     * not the intent; only the force flag, work mode and recording state go as extras. A null
     * source activity does nothing.
     */
    public static void go(Activity from, DeviceInfo devic, boolean mForceWorkMode, int mWorkMode, int recstate) {
        if (from == null) {
            return;
        }
        final DeviceViewModel deviceViewModel = ViewModelProviderSingleton.getDeviceViewModel(from.getApplication());
        deviceViewModel.setJumpPerviewDeviceinfo(devic);
        Intent intent = new Intent(from, PreviewActivity.class);
        intent.putExtra(EXTRA_TARGET_FORCE_WORK_MODE, mForceWorkMode);
        intent.putExtra(EXTRA_TARGET_WORK_MODE, mWorkMode);
        intent.putExtra(EXTRA_RECORD_STATE, recstate);
        from.startActivity(intent);
    }

    /**
     * Copies the start parameters into the presenter. Missing extras fall back to forcing mode 1
     * with recording stopped (0); with no intent at all only mode 1 is set and mDeviceInfo stays
     * null.
     */
    private void initData() {
        mDeviceViewModel = ViewModelProviderSingleton.getDeviceViewModel(getApplication());
        if (getIntent() != null) {
            final boolean mTargetForceWorkMode = getIntent().getBooleanExtra(EXTRA_TARGET_FORCE_WORK_MODE, true);
            final int mTargetWorkMode = getIntent().getIntExtra(EXTRA_TARGET_WORK_MODE, 1);
            final int mRecState = getIntent().getIntExtra(EXTRA_RECORD_STATE, RECORD_CHANGE_STATE_STOP);
            // Reads the device info that go stored; onDestroy clears it again.
            mDeviceInfo = mDeviceViewModel.getJumpPerviewDeviceinfo();
            mPresenter.setForceWorkMode(mTargetForceWorkMode);
            mPresenter.setWorkMode(mTargetWorkMode);
            mPresenter.setCachedRecState(mRecState);
        } else {
            mPresenter.setWorkMode(1);
            Logger.t("CamLink").w("preview activity page get null intent");
        }
        //当前连接的设备信息
        mPresenter.setDeviceInfo(mDeviceInfo);
    }

    /**
     * Needs initView first, since the adapter and scroll listener are handed to the portrait main
     * key component found there.
     */
    private void initRecycler() {
        mWorkModeListAdapter = new WorkModeListAdapter();
        mWorkModeListAdapter.setOnItemClickListener(onWorkModeListItemClickListener);
        mMainKeyPortraitComponent.setWorkModeListScrollListener(onWorkModeListScrollListener);
        mMainKeyPortraitComponent.setWorkModeListAdapter(mWorkModeListAdapter);
    }

    /**
     * Width and height in pixels, with the navigation bar height taken off the height when a bar
     * is shown, e.g. 1080 by 2340 with a 132 px bar gives 1080 by 2208.
     */
    private int[] getAvailableWindowSize() {
        return new int[]{
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels - (hasNavigationBar() ? getNavigationBarHeight() : 0),
        };
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" means a bar, anything else keeps the
     * flag. The property is read through reflection and any failure there keeps the resource
     * value.
     */
    private boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }

        return hasNavigationBar;
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks the framework dimension up by name, so the height follows the system resources of
        // the running device.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Resolves the theme's actionBarSize attribute into pixels; stays 0 when the theme does not
     * define it.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private void initLocation() {
        setupLocation(getMapType());
    }

    /**
     * With location permission already granted, hides the tip, refreshes the menu's Wi-Fi name and
     * starts location at once. Otherwise asks for it: a rationale dialog explains the need, the
     * forward-to-settings outcome shows the in-map tip with a link to system settings, and a full
     * grant runs the granted path and also re-sends the cached menu list. Any result short of a
     * full grant does nothing in the request callback.
     */
    private void checkPermission() {
        if (!PermissionUtil.hasLocationPermission(this)) {
            PermissionChecker.with(this).permissions(PermissionUtil.getLocationPermissions())
                    .onExplainReason((rationale, permissions) -> {
                        rationale.showReasonDialog(permissions, getString(R.string.location_permission), getString(R.string.grant_permission), getString(R.string.get_permission_know));
                    })
                    .onForwardToSettings((denied, permissions) -> {
                        mMapComponent.showPermissionTip();
                        initLocationPermissionTip();
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            ToastUtil.show(getString(R.string.get_permission_success));
                            startLocation();
                            if (mMenuFragment != null) {
                                mMenuFragment.getWifiSSID(getApplicationContext());
                                if (mMenuList != null) {
                                    mMenuFragment.updateMenuItem(mMenuList);
                                }
                            }
                            mMapComponent.hidePermissionTip();
                        }
                    });
        } else {
            mMapComponent.hidePermissionTip();
            if (mMenuFragment != null) {
                mMenuFragment.getWifiSSID(getApplicationContext());
            }
            startLocation();
        }
    }

    /**
     * Builds an HTML tip whose white link text, when tapped, opens this app's system settings
     * page.
     */
    private void initLocationPermissionTip() {
        String tip1 = getString(R.string.get_permission_location_remind);
        String btnStr1 = "<font color='#ffffff'><a href=''>" + getString(R.string.grant_permission) + "</a></font>";
        String htmlString = tip1 + btnStr1;
        mMapComponent.setPermissionTipText(TextViewUtil.getClickableHtml(htmlString, () -> {
            goSystemSetting();
        }));
    }

    /**
     * Opens the system details page for this package, where location permission can be granted by
     * hand.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Binds every view, runs each component's setup, then wires listeners. The landscape main key
     * component is created in code rather than found in the layout, and is attached only when the
     * screen turns to landscape.
     */
    private void initView() {
        //组件设置
        mRootContainerDl = findViewById(R.id.preview_root_container);
        mViewContainerRl = findViewById(R.id.preview_view_container);
        mVideoViewContainerRl = findViewById(R.id.preview_video_view_container);
        mVideoCenterCropLayout = findViewById(R.id.preview_video_center_crop);
        mTitleComponent = findViewById(R.id.preview_component_title);
        mRecStateComponent = findViewById(R.id.preview_component_rec_state);
        mVideoView = findViewById(R.id.preview_video_view);
        mDeviceStateComponent = findViewById(R.id.preview_component_device_state);
        mTimerPhotoComponent = findViewById(R.id.preview_component_timer_photo_state);
        mHotKeyComponent = findViewById(R.id.preview_component_hotkey);
        mPortraitHotKeyComponent = findViewById(R.id.preview_component_portrait_hotkey);
        mMapComponent = findViewById(R.id.preview_component_map_container);
        mMainKeyPortraitComponent = findViewById(R.id.preview_component_main_key_portrait);
        mMainKeyLandscapeComponent = new PreviewMainKeyLandscapeComponent(this);
        // The crop layout gets the video view here, before any aspect ratio or center-crop call
        // reaches it.
        mVideoCenterCropLayout.bindVideoView(mVideoView);

        mTitleComponent.setup();
        mRecStateComponent.setup();
        mDeviceStateComponent.setup();
        mTimerPhotoComponent.setup();
        mHotKeyComponent.setup();
        mPortraitHotKeyComponent.setup();
        mMapComponent.setup();
        mMainKeyPortraitComponent.setup();
        mMainKeyLandscapeComponent.setup();

        mTitleComponent.setOnBackListener(onTitleBackClickListener);
        mRootContainerDl.addDrawerListener(onMenuOpenStateChangedListener);
        mVideoView.setVideoViewOnclickListener(onVideoViewOnclickListener);
        mHotKeyComponent.setMicKeyClickListener(onMicClickListener);
        mHotKeyComponent.setSnapshotKeyClickListener(onSnapshotClickListener);
        mHotKeyComponent.setPIPKeyClickListener(onPIPClickListener);
        mHotKeyComponent.setPlayerSizeCtrlKeyClickListener(onPlayerSizeCtrlClickListener);

        // The portrait hot key bar shares the mic and snapshot listeners with the main bar, so
        // both bars act the same way.
        mPortraitHotKeyComponent.setMicKeyClickListener(onMicClickListener);
        mPortraitHotKeyComponent.setSnapshotKeyClickListener(onSnapshotClickListener);

        //竖屏模式
        mMainKeyPortraitComponent.setMediaFileClickListener(onMediaFileClickListener);
        mMainKeyPortraitComponent.setRecordClickListener(onRecClickListener);
        mMainKeyPortraitComponent.setMenuClickListener(onMenuClickListener);

        //横屏模式
        mMainKeyLandscapeComponent.setWorkModeClickListener(onLandscapeWorkModeClickListener);
        mMainKeyLandscapeComponent.setMediaFileClickListener(onMediaFileClickListener);
        mMainKeyLandscapeComponent.setRecordClickListener(onRecClickListener);
        mMainKeyLandscapeComponent.setMenuClickListener(onMenuClickListener);

    }

    /**
     * Loads the three sounds once; the returned ids feed playSound and are unloaded in onDestroy.
     */
    private void initSound() {
        mSoundPool = new SoundPool.Builder().build();
        mRecStartSoundID = mSoundPool.load(this, R.raw.startrecord, 1);
        mRecStopSoundID = mSoundPool.load(this, R.raw.stoprecord, 1);
        mCaptureSoundID = mSoundPool.load(this, R.raw.captrue, 1);
    }

    /**
     * Plays at full volume on both channels, with no loop and normal rate; does nothing after
     * onDestroy has released the pool.
     */
    private void playSound(int id) {
        if (mSoundPool != null) {
            mSoundPool.play(id, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * Fallback height of the portrait video area, 210 dp in pixels, used while no video size is
     * known.
     */
    private int mHeightOnPortrait;

    /**
     * Buckets the sensor angle into 0, 90, 180 or 270 within 10 degrees either side; angles
     * between buckets keep the last value, e.g. 45 leaves it unchanged. When the bucket changes
     * and system auto-rotate is on, a portrait-shaped stream locks the screen to portrait and any
     * other stream hands orientation back to the system.
     */
    private void initScreenOrientationListener() {
        mHeightOnPortrait = UnitConverter.dp2px(this, 210);
        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onOrientationChanged(final int degree) {
                // Kept to compare after bucketing; only a change of bucket requests a new
                // orientation.
                int lastOrientation = mCurrentOrientation;
                if (degree == ORIENTATION_UNKNOWN) {//手机平放时，检测不到有效数据
                    mCurrentOrientation = ORIENTATION_UNKNOWN;
                    return;
                }
                if (degree > 350 || degree < 10) {
                    mCurrentOrientation = 0;
                } else if (degree > 80 && degree < 100) {
                    mCurrentOrientation = 90;
                } else if (degree > 170 && degree < 190) {
                    mCurrentOrientation = 180;
                } else if (degree > 260 && degree < 280) {
                    mCurrentOrientation = 270;
                }
                // If the auto-rotate setting cannot be read, the trace is printed and the request
                // goes ahead as if rotation were on.
                try {
                    int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (autoRotateOn == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (lastOrientation != mCurrentOrientation) {
                    if (mIsPortraitVideoSize) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * Tap on a mode in the list: refused with a toast while recording or a timed capture runs,
     * ignored for the mode already active, otherwise scrolls to the item and asks the presenter to
     * switch.
     */
    private WorkModeListAdapter.OnItemClickListener onWorkModeListItemClickListener =
            (position, mode) -> {
                if (mPresenter.isRecording()) {
                    showToast(R.string.preview_tip_stop_rec);
                    return;
                }
                if (mPresenter.isTimedCapture()) {
                    showToast(R.string.preview_tip_stop_photo);
                    return;
                }
                if (mode.equals(mPresenter.getCurrentWorkMode())) {
                    return;
                }
                mMainKeyPortraitComponent.scrollWorkModeListToPosition(position);
                mPresenter.changWorkMode(mode);
            };

    /**
     * Idle is where a fling ends on an item: the scrolling flag clears, the centered item is read
     * and the mode switches unless recording, timed capture or an unchanged mode blocks it.
     * Returns true only when a switch was requested; any other scroll state just sets the flag.
     */
    private PreviewMainKeyPortraitComponent.WorkModeListScrollListener onWorkModeListScrollListener = new PreviewMainKeyPortraitComponent.WorkModeListScrollListener() {
        @Override
        public boolean onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mWorkModeListScrolling = false;
                if (mPresenter.isRecording()) {
                    showToast(R.string.preview_tip_stop_rec);
                    return false;
                }
                if (mPresenter.isTimedCapture()) {
                    showToast(R.string.preview_tip_stop_photo);
                    return false;
                }
                int currentPosition = mMainKeyPortraitComponent.getWorkModeListCurrentPosition();
                if (mWorkModeListAdapter != null && mWorkModeListAdapter.getWorkModeList() != null) {
                    WorkMode workMode = mWorkModeListAdapter.getWorkModeList().get(currentPosition);
                    if (workMode.equals(mPresenter.getCurrentWorkMode())) {
                        return false;
                    }
                    mPresenter.changWorkMode(workMode);
                    return true;
                }
            } else {
                mWorkModeListScrolling = true;
            }
            return false;
        }
    };

    /**
     * Back arrow in the title: goes to the home screen and finishes, ignored while the mode list
     * scrolls.
     */
    private View.OnClickListener onTitleBackClickListener = new AntiShakeClickListener(view -> {
        if (mWorkModeListScrolling) {
            return;
        }
        Intent intent = new Intent(PreviewActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    });

    /**
     * Sizes the drawer to the shorter screen side so it fits either orientation, e.g. 1080 on a
     * 1080 by 2340 screen. A fresh fragment starts capped at RESUMED; the drawer listener later
     * caps it at STARTED when closed and lifts it back to RESUMED when opened.
     */
    private void initMenu() {
        NavigationView menuContainerNv = (NavigationView) findViewById(R.id.preview_menu_container);
        ViewGroup.LayoutParams layoutParams = menuContainerNv.getLayoutParams();
        int menuWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        layoutParams.width = menuWidth;
        menuContainerNv.setLayoutParams(layoutParams);
        FragmentManager fm = getSupportFragmentManager();
        // A menu restored with the activity is reused instead of adding a second one over it.
        if (fm.findFragmentById(R.id.preview_menu_container) instanceof MenuFragment) {
            mMenuFragment = (MenuFragment) fm.findFragmentById(R.id.preview_menu_container);
            mMenuFragment.setDeviceInfo(mDeviceInfo);
            return;
        }
        mMenuFragment = new MenuFragment();
        mMenuFragment.setDeviceInfo(mDeviceInfo);
        fm.beginTransaction()
                .add(R.id.preview_menu_container, mMenuFragment)
                .setMaxLifecycle(mMenuFragment, Lifecycle.State.RESUMED)
                .commit();
    }

    /**
     * Locks the mode list before asking the presenter to capture or record, so the mode cannot be
     * scrolled while that starts.
     */
    private View.OnClickListener onRecClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        mMainKeyPortraitComponent.setWorkModeListScrollable(false);
        mPresenter.captureOrRec();
    });

    /**
     * The mic toggle acts only in work modes 1 and 1016; in any other mode the tap is ignored
     * without a message.
     */
    private View.OnClickListener onMicClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        if (1 == mPresenter.getCurrentWorkMode().getMode()
                || 1016 == mPresenter.getCurrentWorkMode().getMode()) {
            mPresenter.setRecordingAudio();
        }
    });

    /**
     * A snapshot is possible only during a recording; otherwise a toast explains it.
     */
    private View.OnClickListener onSnapshotClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        if (mPresenter.isRecording()) {
            mPresenter.captureWhileRecording();
        } else {
            showToast(R.string.preview_tip_not_rec_mode);
        }
    });

    private View.OnClickListener onPIPClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        mPresenter.setPIPStyle();
    });

    /**
     * Toggles the drawer. Opening is refused while recording or a timed capture runs, and the
     * advanced map is closed first; closing always goes through.
     */
    private View.OnClickListener onMenuClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        if (mRootContainerDl.isDrawerOpen(DRAWER_GRAVITY)) {
            mRootContainerDl.closeDrawers();
        } else {
            if (mPresenter.isRecording()) {
                showToast(R.string.preview_tip_stop_rec);
                return;
            }
            if (mPresenter.isTimedCapture()) {
                showToast(R.string.preview_tip_stop_photo);
                return;
            }
            if (useAdvancedMap()) {
                closeMap();
            }
            mRootContainerDl.openDrawer(DRAWER_GRAVITY);
        }
    });

    /**
     * Only asks the presenter to check storage; the jump itself happens in onMediaFileJumpAllow.
     */
    private View.OnClickListener onMediaFileClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        mPresenter.checkJumpMediaFileStroage();
    });

    /**
     * Closes the map, opens the file browser with the current mode and cached recording state,
     * clears mLinkShouldDisconnect and releases the player before finishing.
     */
    @Override
    public void onMediaFileJumpAllow() {
        if (mMapCapEnabled) {
            closeMap();
        }
        DeviceFileActivity.go(this, mDeviceInfo, mPresenter.getCurrentWorkMode().getMode(), mPresenter.getCachedRecState());
        mLinkShouldDisconnect = false;
        mVideoView.release();
        finish();
    }

    /**
     * Flips between sensor portrait and sensor landscape; the sensor variants still follow either
     * turn of the chosen orientation.
     */
    private View.OnClickListener onPlayerSizeCtrlClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        if (isOrientationPortrait()) {
            forceSetLandscapeOrientation();
        } else {
            forceSetPortraitOrientation();
        }
    });

    @SuppressLint("SourceLockedOrientationActivity")
    private void forceSetLandscapeOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void forceSetPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Landscape mode toggle button; ignored while the portrait list scrolls.
     */
    private View.OnClickListener onLandscapeWorkModeClickListener = new AntiShakeClickListener((view) -> {
        if (mWorkModeListScrolling) {
            return;
        }
        updateLandscapeUI();
    });

    /**
     * During recording only a toast is shown. Otherwise mode 0 picks list entry 0 and mode 1 entry
     * 1, setting the landscape button and the portrait list to match before requesting the switch;
     * other modes change nothing. Entry 1 exists only when workModeAdapterInit added photo mode.
     */
    private void updateLandscapeUI() {
        WorkMode mWorkModel = mPresenter.getCurrentWorkMode();
        if (mPresenter.isRecording()) {
            showToast(R.string.preview_tip_stop_rec);
            return;
        }
        switch (mWorkModel.getMode()) {
            case 0:
                mMainKeyPortraitComponent.scrollWorkModeListToPosition(0);
                mMainKeyLandscapeComponent.showVideoModeUI();
                mPresenter.changWorkMode(mWorkModeListAdapter.getWorkModeList().get(0));
                break;
            case 1:
                mMainKeyPortraitComponent.scrollWorkModeListToPosition(1);
                mMainKeyLandscapeComponent.showPhotoModeUI();
                mPresenter.changWorkMode(mWorkModeListAdapter.getWorkModeList().get(1));
                break;
        }
    }

    /**
     * Mode 1 shows the landscape video button state and mode 0 the photo state; other modes leave
     * the button as it is.
     */
    private void changeLandscapeWorkModeButtonUI(WorkMode workMode) {
        switch (workMode.getMode()) {
            case 1:
                mMainKeyLandscapeComponent.showVideoModeUI();
                break;
            case 0:
                mMainKeyLandscapeComponent.showPhotoModeUI();
                break;
        }
    }

    /**
     * Ties the menu fragment's lifecycle to the drawer: closing caps it at STARTED, opening lets
     * it resume and refresh storage space. Closing also reopens the advanced map when it was
     * enabled and reloads the stream.
     */
    private final DrawerLayout.SimpleDrawerListener onMenuOpenStateChangedListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            FlavorLogUtil.log(() -> "onDrawerClosed");
            if (mMapCapEnabled && useAdvancedMap()) {
                openMap(mMapComponent.getMapContainer(), true);
            }
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .setMaxLifecycle(mMenuFragment, Lifecycle.State.STARTED)
                    .commit();
            mPresenter.reloadLiveStream();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            FlavorLogUtil.log(() -> "onDrawerOpened");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .setMaxLifecycle(mMenuFragment, Lifecycle.State.RESUMED)
                    .commit();
            mMenuFragment.drawerOpenedGetStorageSpace();
        }
    };

    /**
     * A tap on the video toggles the overlays: in portrait with the 9:16 layout the portrait hot
     * keys and main keys, in plain portrait the main hot key bar, and in landscape the hot keys
     * with the landscape main keys; each also toggles the device state bar.
     */
    private final TextureRenderView.VideoViewOnclickListener onVideoViewOnclickListener = () -> {
        if (mIsPortrait) {
            if (mPortraitVideoLayoutApplied) {
                mPortraitHotKeyComponent.toggleShowStateWith(mDeviceStateComponent);
                mMainKeyPortraitComponent.toggleShowState();
            } else {
                mHotKeyComponent.toggleShowStateWith(mDeviceStateComponent);
            }
        } else {
            mHotKeyComponent.toggleShowStateWith(mDeviceStateComponent, mMainKeyLandscapeComponent);
        }
    };

    /**
     * Starts true; cleared only when handing off to the file screen in onMediaFileJumpAllow.
     */
    private boolean mLinkShouldDisconnect = true;

    /**
     * Disconnects the link only when it reports connected, then finishes; getData is cast to int,
     * so the state must hold an Integer.
     */
    private void finishAndSdkDisconnect() {
        int state = (int) Link.getInstance().getConnectionState().getData();
        if (state == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            Link.getInstance().disconnect();
        }
        finish();
    }

    @Override
    protected void onAppLifecycleChanged(boolean isForeground) {
        super.onAppLifecycleChanged(isForeground);
        Logger.t("CamLink").d("onAppLifecycleChanged: %s", isForeground);
    }

    /**
     * Marks the map usable and moves it to the newest point, which covers updates that arrived
     * before the map loaded.
     */
    @Override
    protected void onMapReady() {
        super.onMapReady();
        mMapReady = true;
        setCurrentMapStatus();
    }

    /**
     * ON_PAUSE turns forced work mode off, so after the first pause the presenter no longer forces
     * the mode passed in the intent.
     */
    @Override
    protected void onProxyLifecycleChanged(Lifecycle.Event event) {
        super.onProxyLifecycleChanged(event);
        switch (event) {
            case ON_RESUME:
                requestScreenOrientationEvent();
                break;
            case ON_PAUSE:
                if (mPresenter != null) {
                    mPresenter.setForceWorkMode(false);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestScreenOrientationEvent();
    }


    /**
     * Needs at least one point and a ready map; then centers on the last entry of both lists.
     */
    private void setCurrentMapStatus() {
        int size = mLatitudeList.size();
        if (size < 1) {
            return;
        }
        if (!mMapReady) {
            return;
        }
        Double lat = mLatitudeList.get(size - 1);
        Double lng = mLongitudeList.get(size - 1);
        setMapStatus(lat, lng);
    }

    /**
     * Any change of the network bridge reloads the stream.
     */
    @Override
    protected void onNetBridgeStateChanged(boolean connected) {
        super.onNetBridgeStateChanged(connected);
        mPresenter.reloadLiveStream();
    }

    /**
     * On Wi-Fi loss: disposes the presenter's subscriptions, drops a pending delayed menu load so
     * it cannot run on a closing screen, shows a toast and finishes.
     */
    @Override
    protected void onWifiConnectionStateChanged(boolean connected) {
        super.onWifiConnectionStateChanged(connected);
        FlavorLogUtil.log(() -> "onWifiConnectionStateChanged:" + connected + "  :" + Link.getInstance().getConnectionState() + " " + getClass().getSimpleName());
        if (!connected) {
            mPresenter.getBag().dispose();
            ObjUtil.notNull(mVideoViewContainerRl, v -> v.removeCallbacks(mInitMenuRunable));
            showToast(R.string.wifi_disconnected);
            finish();
        }
    }

    /**
     * Recording state value for stopped; the default for the intent extra and the value sent to
     * the presenter on stop commands.
     */
    private static final int RECORD_CHANGE_STATE_STOP = 0;
    private int mRecStartSoundID;
    private int mRecStopSoundID;
    private int mCaptureSoundID;
    private OrientationEventListener mOrientationEventListener = null;
    /**
     * Created in onStart and nulled in onStop; every cancel and interval call here needs it, so
     * recording updates must arrive between those two.
     */
    private RxTimer mRecTimer = null;

    /**
     * Called once per second by mRecTimer. It shows counter, adds 1000 to counterValue and, when
     * counterValue reaches interval, resets it and advances counter by one second. When counter
     * reaches a non-zero threshold it wraps to 0 and a snapshot refreshes the thumbnail. The
     * activity is held weakly, so a pending tick does not keep a finished activity reachable.
     */
    private static class RecordingTimer implements RxTimer.Action<Long> {
        private WeakReference<PreviewActivity> mRef;
        private long interval;
        private long threshold;
        private long counterValue;
        private long counter;

        /**
         * threshold is the segment length in ms (0 turns wrapping off), lapse the ms of ticks per
         * shown second, current the starting tick sum and counter the shown time in ms.
         */
        RecordingTimer(PreviewActivity activity, long threshold, long lapse, long current, long counter) {
            this.mRef = new WeakReference<>(activity);
            this.interval = lapse;
            this.threshold = threshold;
            this.counterValue = current;
            this.counter = counter;
        }

        @Override
        public void accept(Long aLong) {
            if (mRef.get() != null) {
                mRef.get().changeRecordTimeText(counter);
            }
            counterValue += 1000L;
            if (counterValue >= interval) {
                counterValue = 0L;
                counter += 1000L;
                if (counter >= threshold && threshold != 0) {
                    counter = 0L;
                    PreviewActivity activity = mRef.get();
                    activity.snapshot();
                }
            }
        }
    }

    /**
     * RECORDING lets command 104 restart the timer; STOP_REQUESTED blocks that while a stop is
     * pending; STOPPED_SUPPRESS_RESET is the idle state.
     */
    private enum RecordingTimerState {
        RECORDING,
        STOP_REQUESTED,
        STOPPED_SUPPRESS_RESET
    }

    /**
     * Works only in recording mode. The loop segment length comes from the presenter in minutes
     * and is turned into ms, and the start time is the elapsed seconds modulo that length.
     * Example: 5 minute segments and 400 s elapsed give threshold 300000 and counter 100000, so
     * the display starts at 01:40 and wraps at 05:00. Without time-lapse each tick adds one
     * second; with parameter 2 at 30 fps lapse is 60000, so the shown time advances one second per
     * 60 ticks.
     */
    private void setupTimer(long seconds) {
        if (!WorkModeUtil.RECORDING_MODE.equals(mPresenter.getCurrentWorkMode())) {
            return;
        }
        // Negative values are clamped to 0, both for the elapsed time and the two presenter
        // settings.
        seconds = Math.max(seconds, 0L);
        final int subSessionInterval = Math.max(mPresenter.getLoopRecordingInterval(), 0), intervalParam = Math.max(mPresenter.getTimeLapseRecordingParam(), 0);
        long threshold = (long) subSessionInterval * 60 * 1000L;
        long counter = (subSessionInterval > 0 ? seconds % (subSessionInterval * 60L) : seconds);
        counter *= 1000L;
        long current = 0L;
        long lapse = 1000L;
        if (intervalParam > 0) {
            current = subSessionInterval != 0 ? counter % subSessionInterval * 60 * 1000L : 0L;
            lapse = (long) intervalParam * mPresenter.getFPS() * 1000L;
        }
        // Shows the start value right away; each tick then shows the count before advancing it.
        changeRecordTimeText(counter);
        RecordingTimer timer = new RecordingTimer(this, threshold, lapse, current, counter);
        mRecTimer.interval(1000, timer);
    }

    private void changeRecordTimeText(long counter) {
        String timeText = stringForTime(counter);
        mRecStateComponent.setRecTime(timeText);
    }

    // formats milliseconds as mm:ss, or hh:mm:ss once an hour is reached
    private static String stringForTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, giving 01:02:05; 65000 ms gives 01:05.
        long totalSeconds = timeMs / 1000L;
        long seconds = totalSeconds % 60L;
        long minutes = totalSeconds / 60L % 60L;
        long hours = totalSeconds / 3600L;
        if (hours > 0L) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Last bucketed sensor angle (0, 90, 180, 270), or ORIENTATION_UNKNOWN when the phone lies
     * flat.
     */
    private int mCurrentOrientation;

    /**
     * Maps numbered device commands to actions. Start commands switch to recording mode if needed
     * and mark recording; stop commands mark it stopped; card problems stop recording and reload
     * the stream; mode commands switch modes; several end the screen. Unlisted numbers are only
     * logged.
     */
    @Override
    protected void onDeviceNotification(int cmd, String data) {
        super.onDeviceNotification(cmd, data);
        Logger.t("CamLink").e("onDeviceNotification cmd: %s", cmd);
        switch (cmd) {
            case 100:
                if (mPresenter.getCurrentWorkMode().getMode() != WorkModeUtil.RECORDING_MODE.getMode()) {
                    mPresenter.changWorkMode(WorkModeUtil.RECORDING_MODE);
                }
                // Skips the state change when already recording, so a repeated start command does
                // nothing more.
                if (!mPresenter.isRecording()) {
                    mPresenter.setRecordingState("1");
                }
                break;
            case 101:
            case 103:
                if (mPresenter.isRecording()) {
                    mPresenter.setRecordingState(String.valueOf(RECORD_CHANGE_STATE_STOP));
                }
                break;
            case 102:
                showToast(R.string.preview_tip_lock);
                break;
            // Restarts the shown time from zero, but only while RECORDING, not once a stop was
            // requested.
            case 104:
                if (mRecordingTimerState == RecordingTimerState.RECORDING) {
                    mRecTimer.cancel();
                    updateRecordingTime(0);
                }
                break;
            case 105:
                mPresenter.takePicture();
                break;
            case 106:
            case 107:
                mPresenter.refreshMenuList(false);
                break;
            // Card error here, full card (112) and missing card (110) store a card state, stop
            // recording without sound or thumbnail, and reload the stream.
            case 108:
                showToast(R.string.tip_tf_card_error);
                mPresenter.setTFCardState(8);
                mPresenter.setRecordingState(false);
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                break;
            case 109:
                updateTFCardState(0);
                showToast(R.string.tip_tf_card_inserted);
                mPresenter.reloadLiveStream();
                if (mMenuFragment != null) {
                    mMenuFragment.getStorageExternalSpace();
                }
                break;
            case 110:
                updateTFCardState(1);
                showToast(R.string.tip_tf_card_none);
                mPresenter.setTFCardState(1);
                mPresenter.setRecordingState(false);
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                if (mMenuFragment != null) {
                    mMenuFragment.getStorageExternalSpace();
                }
                break;
            // Same stop and reload as the card problems, but leaves the stored card state alone.
            case 111:
                showToast(R.string.preview_tip_tf_card_slow);
                mPresenter.setRecordingState(false);
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                break;
            case 112:
                showToast(R.string.tip_tf_card_full);
                mPresenter.setTFCardState(2);
                mPresenter.setRecordingState(false);
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                break;
            case 113:
                mPresenter.initMenu(false);
                mPresenter.reloadLiveStream();
                break;
            case 114:
            case 115:
                mPresenter.refreshMenuList(false);
                break;
            // Sets recording mode in the presenter without a mode change request, then updates the
            // screen directly.
            case 116:
                mPresenter.setWorkMode(WorkModeUtil.RECORDING_MODE.getMode());
                mPresenter.reloadLiveStream();
                updateWorkMode(WorkModeUtil.RECORDING_MODE);
                break;
            case 117:
                mPresenter.changWorkMode(WorkModeUtil.PHOTO_MODE);
                break;
            case 118:
                mPresenter.changWorkMode(WorkModeUtil.PLAYBACK_MODE);
                break;
            case 120:
            case 124:
                finish();
                break;
            case 121:
                showToast(R.string.wifi_disconnected);
                finish();
                break;
            // Battery level arrives as text; non-numeric data is logged and ignored.
            case 122:
                try {
                    updateBatteryState((Integer.parseInt(data)));
                } catch (Exception e) {
                    Logger.t("CamLink").d("change battery state data parse Int Error :" + e);
                }
                break;
            case 123:
                mPresenter.initMenu(true);
                break;
            case 125:
                showToast(R.string.preview_tip_capture_ok);
                break;
        }
    }

    /**
     * Recreates the timer and re-registers the command observer on every start. The first start
     * loads the full menu. Later starts finish if Wi-Fi is off, reload the menu if the network
     * name still matches the device's, and with no device info disconnect and finish.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mRecTimer = new RxTimer();
        mPresenter.observeCommandState(this);
        if (isFirstEnter) {
            FlavorLogUtil.log(() -> "onStart isFirstEnter:");
            isFirstEnter = false;
            mPresenter.initMenu(true);
        } else {
            if (!WifiUtil.isWifiEnable(this)) {
                FlavorLogUtil.log(() -> "onStart Wifi UnEnable  :");
                finish();
                return;
            }
            // Android withholds the network name without location access, so a mismatch then is
            // retried after 800 ms with the loading view shown; with location available a mismatch
            // finishes the screen.
            String mSsid = NetUtil.getWifiSSID(this);
            FlavorLogUtil.log(() -> "onStart wifi ssid  :" + mSsid);
            ObjUtil.checkNull(mDeviceInfo, info -> {
                String deviceSsid = info.getWifiSSID();
                if (deviceSsid.equals(mSsid)) {
                    mPresenter.initMenu(false);
                } else {
                    FlavorLogUtil.log(() -> "wifi ssid changed ,may be  wifi changed ");
                    if (!LocationUtil.isLocationEnableAndPermissionPass(this)) {
                        notifyLoadingStateChanged(true);
                        FlavorLogUtil.log(() -> "delyInit");
                        ObjUtil.notNull(mVideoViewContainerRl, v -> v.postDelayed(mInitMenuRunable, 800));
                    } else {
                        FlavorLogUtil.log(() -> "finsh");
                        finish();
                    }
                }
            }, () -> {
                FlavorLogUtil.log(() -> "finsh");
                finishAndSdkDisconnect();
            });
        }
    }

    @Override
    protected void onStop() {
        // Cancels the recording timer and stops the player, location and map while the screen is
        // hidden.
        super.onStop();
        mRecTimer.cancel();
        mRecTimer = null;
        mPresenter.removeCommandStateObserver(this);
        mVideoView.release();
        stopLocation();
        // Closes the map when it was enabled or is showing, and clears the flag so the first
        // location update after restart can open it again.
        if (mMapCapEnabled || isMapShown()) {
            closeMap();
        }
        mMapCapEnabled = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears pending crop actions and the UI listener before the presenter is released, then frees
     * the orientation listener, sounds, thumbnail and location, and empties the device info handed
     * over by go.
     */
    @Override
    protected void onDestroy() {
        mVideoCenterCropLayout.clearPendingCropLayoutAction();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        mPresenter.release(this);
        super.onDestroy();
        mVideoView = null;
        mOrientationEventListener.disable();
        mOrientationEventListener = null;
        mSoundPool.unload(mCaptureSoundID);
        mSoundPool.unload(mRecStartSoundID);
        mSoundPool.unload(mRecStopSoundID);
        mSoundPool.release();
        mSoundPool = null;
        if (mThumbBitmap != null) {
            mThumbBitmap.recycle();
            mThumbBitmap = null;
        }
        ObjUtil.notNull(mDeviceViewModel, viewModel -> viewModel.setJumpPerviewDeviceinfo(null));
        releaseLocation();
    }

    /**
     * Order matters: views first, since the recycler, listeners and menu use them; data before the
     * menu, since the menu receives mDeviceInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
        initRecycler();
        initScreenOrientationListener();
        initSound();
        initData();
        initMenu();
        initLocation();
    }

    @Override
    public void menuFragmentReloadMenu() {
        if (mPresenter != null) {
            mPresenter.reloadMenu(false, false);
        }
    }

    /**
     * Builds the mode list starting with recording mode and adds photo mode only when the device
     * query succeeds (code 0) with non-zero data. doFinally installs the list on success or
     * failure, and a list of one entry hides the landscape toggle. The subscription goes into the
     * presenter's bag, which Wi-Fi loss disposes.
     */
    @Override
    public void workModeAdapterInit(List<LinkMenu> menuList) {
        List<WorkMode> modeList = new ArrayList<>();
        modeList.add(WorkModeUtil.RECORDING_MODE);
        Disposable disposable = RxLinkSDK.isPhotoModeSupported()
                .compose(RxHelper.schedulersIO2Main())
                .doFinally(() -> {
                    mWorkModeListAdapter.setWorkModeList(modeList);
                    mWorkModeListAdapter.notifyDataSetChanged();
                    if (mWorkModeListAdapter.getWorkModeList().size() <= 1) {
                        mMainKeyLandscapeComponent.hideWorkModeToggleButton();
                    }
                })
                .subscribe(linkResult -> {
                    // The cast needs the result data to be an Integer; any non-zero code counts as
                    // unsupported.
                    int photoSupport = linkResult.getCode() == 0 ? (int) linkResult.getData() : 0;
                    if (photoSupport != 0) {
                        modeList.add(WorkModeUtil.PHOTO_MODE);
                    }
                }, throwable -> Logger.t("CamLink").w("photo mode support query failed: " + throwable));
        mPresenter.addToBag(disposable);
    }

    public void onSystemReset() {
        /*恢复出厂设置*/
        mPresenter.initMenu(true);
    }

    @Override
    public void updatePIPState(boolean enable) {
        if (enable) {
            mHotKeyComponent.showPIPKey();
        } else {
            mHotKeyComponent.hidePIPKey();
        }
    }

    /**
     * State 0 only logs; any other value checks location permission, which starts location once
     * granted.
     */
    @Override
    public void updateMapState(int mapState) {
        switch (mapState) {
            case 0:
                Logger.d("CamLink", "updateMapState state :" + mapState);
                break;
            default:
                checkPermission();
                break;
        }
    }

    /**
     * Keeps the list so checkPermission can resend it after a late grant, and forwards it when the
     * menu exists.
     */
    @Override
    public void updateMenuList(List<LinkMenu> menuList) {
        Logger.e("updateMenuList");
        mMenuList = menuList;
        if (mMenuFragment != null) {
            mMenuFragment.updateMenuItem(menuList);
        }
    }

    /**
     * Start: locks the mode list, shows the timer state and starts the record key's breathing
     * animation for the current orientation. End: plays the capture sound, refreshes the
     * thumbnail, unlocks the list and stops the animation. The menu fragment must exist by then.
     */
    @Override
    public void updateTimedPictureState(boolean useTimedPhoto) {
        mMenuFragment.setTimedPhoto(useTimedPhoto);
        if (useTimedPhoto) {
            mMainKeyPortraitComponent.setWorkModeListScrollable(false);
            mTimerPhotoComponent.show();
            if (mIsPortrait) {
                mMainKeyPortraitComponent.recBreathAnimStart();
            } else {
                mMainKeyLandscapeComponent.recBreathAnimStart();
            }
        } else {
            playSound(mCaptureSoundID);
            snapshot();
            mMainKeyPortraitComponent.setWorkModeListScrollable(true);
            mTimerPhotoComponent.gone();
            if (mIsPortrait) {
                mMainKeyPortraitComponent.recBreathAnimStop();
            } else {
                mMainKeyLandscapeComponent.recBreathAnimStop();
            }
        }
    }


    /**
     * Flags a switch from 0 to 1, e.g. 0 then 1 hides both hot key bars, while -1 then 1 does not.
     * Then passes the mode to the menu, rebuilds the hot keys, scrolls the list to the mode's
     * index and resets both record keys when the portrait record key is visible.
     */
    @Override
    public void updateWorkMode(WorkMode workMode) {
        mWaitingVideoPreviewAfterPhotoSwitch = mLastDisplayedWorkMode == 0 && workMode.getMode() == 1;
        mLastDisplayedWorkMode = workMode.getMode();
        mPresenter.upgradeResolutionInternal();
        if (mMenuFragment != null) {
            mMenuFragment.updateWorkMode(workMode);
        }
        updateHotKeyComponents(workMode);
        if (mWaitingVideoPreviewAfterPhotoSwitch) {
            mHotKeyComponent.gone();
            mPortraitHotKeyComponent.gone();
        }
        ObjUtil.notNull(mWorkModeListAdapter.getWorkModeList(), modeList -> {
            mMainKeyPortraitComponent.scrollWorkModeListToPosition(modeList.indexOf(workMode));
        });
        if (mMainKeyPortraitComponent.getIvRecord().getVisibility() == View.VISIBLE) {
            mMainKeyPortraitComponent.setRecordState(false);
        }
        if (mMainKeyPortraitComponent.getIvRecord().getVisibility() == View.VISIBLE) {
            mMainKeyLandscapeComponent.setRecordState(false);
        }
        workMode.getMode();
    }

    /**
     * Mic is always shown and snapshot follows the presenter's capability. Mode 1 shows exactly
     * one bar, portrait or main, chosen by layout. Other modes drop the portrait bar and either
     * hide the main bar for a portrait-shaped stream or show it without mic and snapshot.
     */
    private void updateHotKeyComponents(WorkMode workMode) {
        boolean isVideoMode = workMode != null && workMode.getMode() == 1;
        boolean snapShotEnable = mPresenter != null && mPresenter.hasSnapshotCap();
        mHotKeyComponent.showMicKey();
        mPortraitHotKeyComponent.showMicKey();
        if (snapShotEnable) {
            mHotKeyComponent.showSnapshotKey();
            mPortraitHotKeyComponent.showSnapshotKey();
        } else {
            mHotKeyComponent.hideSnapshotKey();
            mPortraitHotKeyComponent.hideSnapshotKey();
        }
        if (isVideoMode) {
            if (mPortraitVideoLayoutApplied) {
                mHotKeyComponent.gone();
                mPortraitHotKeyComponent.show();
            } else {
                mPortraitHotKeyComponent.gone();
                mHotKeyComponent.show();
            }
        } else {
            mPortraitHotKeyComponent.gone();
            if (mIsPortraitVideoSize) {
                mHotKeyComponent.hide();
            } else {
                mHotKeyComponent.show();
                mHotKeyComponent.hideSnapshotKey();
                mHotKeyComponent.hideMicKey();
            }
        }
    }

    /**
     * Recording locks the drawer shut and the mode list, switches both record keys and shows the
     * rec state, with time text when supported. Stopping reverses this and cancels the timer; with
     * showAnim it also plays the stop sound and refreshes the thumbnail. The timer state is reset
     * to RECORDING or STOPPED_SUPPRESS_RESET either way.
     */
    @Override
    public void updateRecordingState(boolean isRecording, boolean showAnim) {
        mRecordingTimerState = isRecording ? RecordingTimerState.RECORDING : RecordingTimerState.STOPPED_SUPPRESS_RESET;
        if (isRecording) {
            if (showAnim) {
                playSound(mRecStartSoundID);
            }
            mRootContainerDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, DRAWER_GRAVITY);
            mMainKeyPortraitComponent.setWorkModeListScrollable(false);
            mMainKeyPortraitComponent.setRecordState(true);
            mMainKeyLandscapeComponent.setRecordState(true);
            mRecStateComponent.show();
            mRecStateComponent.showBreathLight();
            if (mPresenter.isRecTimeSupport()) {
                mRecStateComponent.showRecTimeText();
            }
        } else {
            if (showAnim) {
                playSound(mRecStopSoundID);
                snapshot();
            }
            mRootContainerDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, DRAWER_GRAVITY);
            mMainKeyPortraitComponent.setWorkModeListScrollable(true);
            mMainKeyPortraitComponent.setRecordState(false);
            mMainKeyLandscapeComponent.setRecordState(false);
            mRecTimer.cancel();
            mRecStateComponent.breathOff();
            mRecStateComponent.hideBreathLight();
            mRecStateComponent.hideRecTimeText();
            mRecStateComponent.hide();
        }
    }

    /**
     * time is the elapsed seconds reported for the recording; the timer restarts from it and the
     * breathing light is synced.
     */
    @Override
    public void updateRecordingTime(int time) {
        setupTimer(time);
        updateRecordingAnimationState();
    }

    @Override
    public void updateRecordingAnimationState() {
        //toggle breath state
        if (mPresenter.getTimeLapseRecordingParam() > 0) {
            mRecStateComponent.breathOn();
        } else {
            mRecStateComponent.breathOff();
        }
    }

    /**
     * Mirrors the mic state on both bars and stores it in the presenter.
     */
    @Override
    public void updateRecordingAudio(boolean unable) {
        mHotKeyComponent.toggleMicState(unable);
        mPortraitHotKeyComponent.toggleMicState(unable);
        if (unable) {
            mPresenter.setAudioRecording(true);
        } else {
            mPresenter.setAudioRecording(false);
        }
    }

    /**
     * 1 hides storage, with a toast only when multiple storage is not supported; 0 shows it; 2
     * reports full; 5 to 8 report an error. Other values do nothing.
     */
    @Override
    public void updateTFCardState(int state) {
        switch (state) {
            case 1:
                mDeviceStateComponent.hideStorageState();
                if (!mPresenter.isMultipleStorageSupported()) {
                    showToast(R.string.tip_tf_card_none);
                }
                break;
            case 0:
                mDeviceStateComponent.showStorageState();
                break;
            case 2:
                showToast(R.string.tip_tf_card_full);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                showToast(R.string.tip_tf_card_error);
                break;
        }
    }

    @Override
    public void updateResolution(String resolution) {
        mDeviceStateComponent.setResolutionText(resolution);
    }

    /**
     * An empty address is ignored and the current stream kept; any other value, even the same one,
     * reopens the player.
     */
    @Override
    public void updateLiveStream(String url) {
        if (!TextUtils.isEmpty(url)) {
            mPlayUrl = url;
            recreatePlayer();
        }
    }

    /**
     * Keeps the known aspect ratio only while the 9:16 portrait layout is active and has one, so
     * the crop holds while the stream reopens; otherwise clears it so the next prepare measures
     * again.
     */
    private void recreatePlayer() {
        int keepVideoProportion = mPortraitVideoLayoutApplied && mIsNineBySixteenVideoSize && mVideoCenterCropLayout.hasVideoAspectRatio() ? 1 : 0;
        mMediaPlayerPrepared = false;
        mVideoLoading = true;
        // Drops any queued crop-layout callback from the previous stream.
        mVideoCenterCropLayout.clearPendingCropLayoutAction();
        if (keepVideoProportion == 0) {
            mIsNineBySixteenVideoSize = false;
            mVideoCenterCropLayout.clearVideoAspectRatio();
        }
        if (!TextUtils.isEmpty(mPlayUrl)) {
            mVideoView.setOnPreparedListener(onPreparedListener);
            mVideoView.setOnErrorListener(onErrorListener);
            mVideoView.setOnCompletionListener(onCompletionListener);
            mVideoView.setVideoPath(mPlayUrl);
            FlavorLogUtil.log(() -> "recreatePlayer:mPlayUrl:" + mPlayUrl);
        }
    }

    /**
     * When the stream ends the same address is opened again.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = iMediaPlayer -> recreatePlayer();

    /**
     * Measures the video and lays it out. With the 9:16 crop active and a ratio set, loading is
     * dismissed after the next crop layout pass, so it hides only once the video is placed.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = (player) -> {
        mMediaPlayerPrepared = true;
        mVideoLoading = false;
        mPlayerRetryCounter = 0;
        resizeVideoView(isOrientationPortrait());
        if (mPortraitVideoLayoutApplied && mVideoCenterCropLayout.hasVideoAspectRatio()) {
            mVideoCenterCropLayout.runAfterNextCenterCropLayout(() -> checkCancelLoading());
        } else {
            checkCancelLoading();
        }
        FlavorLogUtil.log(() -> "IMediaPlayer:onPreparedListener");
    };

    /**
     * Reopens up to three times; the fourth error in a row clears loading and stops. A successful
     * prepare resets the count.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, i, i1) -> {
        mPlayerRetryCounter++;
        if (mPlayerRetryCounter <= 3) {
            recreatePlayer();
        } else {
            Logger.t("CamLink").w("player retry three times, will not retry again");
            mVideoLoading = false;
            checkCancelLoading();
        }
        return true;
    };

    /**
     * Does nothing while a stream is loading, so the dialog stays until prepare or the last retry.
     * Otherwise hides the advanced map's loading view and cancels any showing dialog.
     */
    private void checkCancelLoading() {
        if (mVideoLoading) {
            return;
        }
        if (useAdvancedMap()) {
            AdvancedMapComponent.toggleLoadingViewState(this, false);
            if (LoadingDialog.getInstance().isShowing(this)) {
                LoadingDialog.getInstance().cancel(PreviewActivity.this);
            }
        }
        if (LoadingDialog.getInstance().isShowing(PreviewActivity.this)) {
            LoadingDialog.getInstance().cancel(PreviewActivity.this);
        }
    }

    /**
     * Clearing mMapReady stops marker and line drawing in onLocation until onMapReady runs again.
     */
    @Override
    protected void closeMap() {
        super.closeMap();
        mMapReady = false;
    }

    /**
     * Hiding always goes through checkCancelLoading, so a hide request during stream loading is
     * held until the player settles.
     */
    @Override
    public void notifyLoadingStateChanged(boolean show) {
        if (useAdvancedMap()) {
            if (show) {
                AdvancedMapComponent.toggleLoadingViewState(this, true);
                if (LoadingDialog.getInstance().isShowing(this)) {
                    LoadingDialog.getInstance().show(this);
                }
            } else {
                checkCancelLoading();
            }
        } else {
            if (show) {
                LoadingDialog.getInstance().show(this);
            } else {
                checkCancelLoading();
            }
        }
    }

    @Override
    public void showToast(int strId) {
        ToastUtil.show(getString(strId));
    }

    /**
     * 0 full, 1 medium, 2 low, 3 and 4 empty, 5 charging; other values leave the icon as it is.
     */
    @Override
    public void updateBatteryState(int batteryState) {
        switch (batteryState) {
            case 0:
                mDeviceStateComponent.showBatteryFull();
                break;
            case 1:
                mDeviceStateComponent.showBatteryMed();
                break;
            case 2:
                mDeviceStateComponent.showBatteryLow();
                break;
            case 3:
            case 4:
                mDeviceStateComponent.showBatteryEmpty();
                break;
            case 5:
                mDeviceStateComponent.showBatteryInCharge();
                break;
        }
    }

    /**
     * -9 uses the fixed card-full text; the listed codes show the caller's string; 0, positives
     * and other negatives show nothing.
     */
    @Override
    public void updateDeviceState(int deviceState, int stringId) {
        switch (deviceState) {
            case -9:
                showToast(R.string.tip_tf_card_full);
                break;
            case -99:
            case -20:
            case -19:
            case -18:
            case -17:
            case -16:
            case -15:
            case -14:
            case -13:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                showToast(stringId);
                break;
        }
    }

    @Override
    protected void onLocation(int coordinateType, Coordinate coordinate) {
        super.onLocation(coordinateType, coordinate);
        if (isFinishing()) {
            return;
        }
        double lat = coordinate.getLatitude();
        double lng = coordinate.getLongitude();
        if (getMapType() == 0) {
            Coordinate mc;
            if (coordinateType == 3) {
                mc = ConvertUtil.transform(3, 1, lat, lng);
            } else {
                mc = null;
            }
            if (coordinateType == 2) {
                mc = ConvertUtil.transform(2, 1, lat, lng);
            }
            if (mc != null) {
                lat = mc.getLatitude();
                lng = mc.getLongitude();
            }
        }
        mLatitudeList.add(lat);
        mLongitudeList.add(lng);

        if (!mMapCapEnabled && !mIsPortraitVideoSize && isOrientationPortrait() && !mRootContainerDl.isDrawerOpen(DRAWER_GRAVITY)) {
            mMapCapEnabled = true;
            mMapComponent.show();
            openMap(mMapComponent.getMapContainer(), true);
        } else {
            if (mMapReady && isOrientationPortrait()) {
                if (mLatitudeList.size() == 1) {
                    setMapStatus(lat, lng);
                }
                addOrUpdateMarker(1, lat, lng, R.mipmap.ic_map_marker);
                if (mLatitudeList.size() > 1) {
                    drawOrUpdatePolyline(5, mLatitudeList, mLongitudeList);
                }
            }
        }
    }

    /**
     * Returns every run of digits, but only for text containing "*"; e.g. "1920*1080" gives [1920,
     * 1080], while "1920x1080" or empty text gives an empty array.
     */
    private Integer[] parseNumberFromString(String value) {
        if (TextUtils.isEmpty(value) || !value.contains("*")) {
            return new Integer[0];
        }
        List<Integer> numberList = new ArrayList<>();
        Pattern numberPattern = Pattern.compile("\\d+");
        Matcher matcher = numberPattern.matcher(value);
        while (matcher.find()) {
            String value1 = matcher.group();
            numberList.add(Integer.parseInt(value1));
        }
        return numberList.toArray(new Integer[0]);
    }

    /**
     * Fewer than two numbers leave the flag as it is; otherwise width over height below 1 means
     * portrait, e.g. 1080*1920 gives 0.5625.
     */
    @Override
    public void onVideoSizeDetected(String videoSize) {
        Integer[] sizes = parseNumberFromString(videoSize);
        if (sizes.length < 2) {
            return;
        }
        mIsPortraitVideoSize = (sizes[0] * 1.0f / sizes[1]) < 1.0f;
    }

    /**
     * True between a prepare and the next reopen.
     */
    @Override
    public boolean isPlayerPrepared() {
        return mMediaPlayerPrepared;
    }

    /**
     * Takes the real size once prepared and refreshes the portrait and 9:16 flags. Portrait with
     * 9:16 video switches to the crop layout and stops there. Otherwise the stacked layout: a
     * portrait-shaped video fits inside the usable window, a wide one spans the width, and in
     * landscape the video spans the height at its ratio. A portrait-shaped stream then turns the
     * map off.
     */
    private void resizeVideoView(boolean isPortrait) {
        float videoViewAspectRatio = 0;
        float width = 0;
        float height = 0;
        if (mVideoView != null && mMediaPlayerPrepared) {
            width = mVideoView.getVideoWidth();
            height = mVideoView.getVideoHeight();
        }
        if (width > 0 && height > 0) {
            // 计算视频原始宽高比，从而计算摄像头录制的视频是横向的还是竖向的
            videoViewAspectRatio = width * 1.0f / height;
            mIsPortraitVideoSize = videoViewAspectRatio < 1.0f;
            mIsNineBySixteenVideoSize = isNineBySixteenVideo((int) width, (int) height);
        }
        // 调整视频view宽高，从而使视频view始终是全屏展示（相对于单个窗口）
        RelativeLayout.LayoutParams lp;
        if (mVideoCenterCropLayout != null) {
            lp = (RelativeLayout.LayoutParams) mVideoCenterCropLayout.getLayoutParams();
        } else {
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (isPortrait && mIsNineBySixteenVideoSize) {
            enterPortraitVideoLayout();
            if (mMediaPlayerPrepared && videoViewAspectRatio > 0) {
                mVideoCenterCropLayout.setVideoAspectRatio(videoViewAspectRatio);
            } else {
                mVideoCenterCropLayout.clearVideoAspectRatio();
            }
            return;
        }
        exitPortraitVideoLayout();
        if (isPortrait) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mVideoView != null && mMediaPlayerPrepared) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                // Fit inside the window: a 480x640 video (0.75) in a 1080 by 2208 window (0.49) is
                // width-bound, giving 1080 by 1440; a video narrower than the window is
                // height-bound instead.
                if (videoViewAspectRatio < 1.0f) {
                    int[] availableWindowSize = getAvailableWindowSize();
                    final int MAX_WIDTH = availableWindowSize[0];
                    final int MAX_HEIGHT = availableWindowSize[1];
                    final float videoPlayerAspectRatioMax = MAX_WIDTH * 1.0f / MAX_HEIGHT;
                    if (videoViewAspectRatio >= videoPlayerAspectRatioMax) {
                        lp.width = (int) (MAX_WIDTH * 1.0f);
                        lp.height = (int) (lp.width / videoViewAspectRatio);
                    } else {
                        lp.height = (int) (MAX_HEIGHT * 1.0f);
                        lp.width = (int) (lp.height * videoViewAspectRatio);
                    }
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    // A 16:9 video on a 1080 px wide screen gets 1080 / 1.78, about 607 px; a zero
                    // result falls back to the 210 dp height.
                    lp.height = (int) (screenWidth / videoViewAspectRatio);
                    if (lp.height <= 0) {
                        lp.height = mHeightOnPortrait;
                    }
                }
            } else {
                lp.height = mHeightOnPortrait;
            }
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            if (mVideoView != null && mMediaPlayerPrepared) {
                // Example: a 1080 px tall screen and 16:9 video give 1920 px wide, centered.
                lp.width = (int) (screenHeight * videoViewAspectRatio);
                if (lp.width <= 0) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (mVideoCenterCropLayout != null) {
            mVideoCenterCropLayout.setLayoutParams(lp);
        }
        // A portrait-shaped stream turns off and detaches the map strip and, in portrait, hides
        // the size key.
        if (mIsPortraitVideoSize) {
            mMapCapEnabled = false;
            closeMap();
            mMapComponent.detach(mViewContainerRl);
            if (isPortrait) {
                mHotKeyComponent.hidePlayerSizeCtrlKey();
            }
        }
    }

    /**
     * Integer division makes the test loose: 1080x1920 and 1088x1920 both give 120 and 120, while
     * 1920x1080 gives 213 and 67.
     */
    private static boolean isNineBySixteenVideo(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        int widthUnit = width / 9;
        int heightUnit = height / 16;
        return widthUnit == heightUnit;
    }

    /**
     * Runs once per entry: closes and removes the map, lets the video container take the remaining
     * height with clipping, turns on center crop over the whole container and moves the portrait
     * main keys onto the video's bottom edge at the fixed controls height.
     */
    private void enterPortraitVideoLayout() {
        if (mPortraitVideoLayoutApplied) {
            return;
        }
        mPortraitVideoLayoutApplied = true;
        mMapCapEnabled = false;
        closeMap();
        removeFromParent(mMapComponent);
        LinearLayout.LayoutParams videoContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        mVideoViewContainerRl.setLayoutParams(videoContainerParams);
        mVideoViewContainerRl.setClipChildren(true);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoCenterCropLayout.setLayoutParams(videoParams);
        mVideoCenterCropLayout.setCenterCropEnabled(true);
        updateHotKeyComponents(mPresenter.getCurrentWorkMode());
        removeFromParent(mMainKeyPortraitComponent);
        RelativeLayout.LayoutParams mainKeyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.preview_portrait_controls_height));
        mainKeyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMainKeyPortraitComponent.setPortraitVideoLayout(true);
        mMainKeyPortraitComponent.attach(mVideoViewContainerRl, mainKeyParams);
    }

    /**
     * Crop settings are cleared on every call; the rest runs only when leaving the crop layout:
     * the main keys return to the stacked column, and the map is re-attached hidden with weight 5
     * if it had been removed.
     */
    private void exitPortraitVideoLayout() {
        mVideoCenterCropLayout.clearPendingCropLayoutAction();
        mVideoCenterCropLayout.setCenterCropEnabled(false);
        mVideoCenterCropLayout.clearVideoAspectRatio();
        if (!mPortraitVideoLayoutApplied) {
            return;
        }
        mPortraitVideoLayoutApplied = false;
        updateHotKeyComponents(mPresenter.getCurrentWorkMode());
        removeFromParent(mMainKeyPortraitComponent);
        mMainKeyPortraitComponent.setPortraitVideoLayout(false);
        LinearLayout.LayoutParams videoContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mVideoViewContainerRl.setLayoutParams(videoContainerParams);
        if (mMapComponent.getParent() == null) {
            LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 5f);
            mMapComponent.attach(mViewContainerRl, mapParams);
            mMapComponent.hide();
        }
        LinearLayout.LayoutParams mainKeyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        mMainKeyPortraitComponent.attach(mViewContainerRl, mainKeyParams);
    }

    /**
     * Does nothing for a null view or one whose parent is not a ViewGroup.
     */
    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 7 and 8 report a card error, 1 a missing card; other values show nothing.
     */
    @Override
    public void showTFCardState(int state) {
        switch (state) {
            case 7:
            case 8:
                showToast(R.string.tip_tf_card_error);
                break;
            case 1:
                showToast(R.string.tip_tf_card_none);
                break;
        }
    }

    /**
     * If the capture fails, the thumbnail bitmap from the last capture, if any, is shown again.
     */
    public void snapshot() {
        takeCacheShot();
        if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
            mMainKeyPortraitComponent.setMediaFileViewThumb(mThumbBitmap);
            mMainKeyLandscapeComponent.setMediaFileViewThumb(mThumbBitmap);
        }
    }

    /**
     * Back closes an open drawer first, then turns landscape back to portrait, and only from
     * portrait leaves for the home screen.
     */
    @Override
    public void onBackPressed() {
        if (mRootContainerDl.isDrawerOpen(DRAWER_GRAVITY)) {
            mRootContainerDl.closeDrawers();
        } else if (!isOrientationPortrait()) {
            forceSetPortraitOrientation();
        } else {
            Intent intent = new Intent(PreviewActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDateError() {
        showToast(R.string.file_list_get_device_files_error);
    }

    @Override
    public void onDisconnected() {
        FlavorLogUtil.log(() -> "onDisconnected");
        finish();
    }

    /**
     * A failed stop returns to RECORDING so command 104 can restart the timer again.
     */
    @Override
    public void onRecordingStopFailed() {
        mRecordingTimerState = RecordingTimerState.RECORDING;
    }

    @Override
    public void onRecordingStopRequested() {
        mRecordingTimerState = RecordingTimerState.STOP_REQUESTED;
    }

    /**
     * Copies the current frame into mThumbBitmap. Returns false when the view is missing, not
     * playing or reports no size. The bitmap is reused while its size matches and rebuilt after a
     * size change or recycle; at ARGB_8888 a 1920x1080 frame takes about 8.3 MB.
     */
    @Override
    public boolean takeCacheShot() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            int width = mVideoView.getVideoWidth();
            int height = mVideoView.getVideoHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            if (mThumbBitmap != null) {
                if (!mThumbBitmap.isRecycled()) {
                    if (mThumbBitmap.getWidth() != width || mThumbBitmap.getHeight() != height) {
                        mThumbBitmap.recycle();
                        mThumbBitmap = null;
                    }
                } else {
                    mThumbBitmap = null;
                }
            }
            if (mThumbBitmap == null) {
                mThumbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return mVideoView.snapshot(mThumbBitmap);
        }
        return false;
    }

    /**
     * Recycles and drops the thumbnail so the next capture allocates a new one.
     */
    @Override
    public void resetThumbBitmap() {
        if (mThumbBitmap != null) {
            if (!mThumbBitmap.isRecycled()) {
                mThumbBitmap.recycle();
                mThumbBitmap = null;
            } else {
                mThumbBitmap = null;
            }
        }
    }

    /**
     * The mIsPortrait check makes repeated calls do nothing. Hides the title, attaches the
     * landscape main keys over the video above the hot keys, sets button and size key states and
     * lays out the video again. It also restores hot keys hidden after a 0 to 1 switch, and closes
     * the map while keeping mMapCapEnabled for the return to portrait.
     */
    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        if (!mIsPortrait) {
            return;
        }
        mIsPortrait = false;
        mTitleComponent.gone();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, mHotKeyComponent.getId());
        params.topMargin = UnitConverter.dp2px(this, 20);
        mMainKeyLandscapeComponent.attach(mVideoViewContainerRl, params);
        //根据当前工作模式修改ui状态
        changeLandscapeWorkModeButtonUI(mPresenter.getCurrentWorkMode());
        mHotKeyComponent.togglePlayerSizeState(true);
        resizeVideoView(isOrientationPortrait());

        if (mWaitingVideoPreviewAfterPhotoSwitch) {
            mWaitingVideoPreviewAfterPhotoSwitch = false;
            updateHotKeyComponents(mPresenter.getCurrentWorkMode());
        }
        if (mMapCapEnabled) {
            closeMap();
        }
    }

    /**
     * Reverses landscape: title back, landscape keys detached, video laid out again, and the map
     * reopened if enabled and the drawer is closed.
     */
    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();
        if (mIsPortrait) {
            return;
        }
        mIsPortrait = true;
        mTitleComponent.show();
        mMainKeyLandscapeComponent.detach(mVideoViewContainerRl);
        mHotKeyComponent.togglePlayerSizeState(false);
        resizeVideoView(isOrientationPortrait());
        if (mMapCapEnabled && !mRootContainerDl.isDrawerOpen(DRAWER_GRAVITY)) {
            openMap(mMapComponent.getMapContainer(), true);
        }
    }

    /**
     * Centers the map on the latest point again.
     */
    @Override
    protected void onLocationClicked() {
        super.onLocationClicked();
        setCurrentMapStatus();
    }
}
