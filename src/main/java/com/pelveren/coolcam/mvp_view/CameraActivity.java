/*
 * Hosts the live camera preview screen of a device reached over Wi-Fi, acting as the view side of
 * an MVP pair with CameraPresenter. The presenter and device events reach the screen through the
 * update and refresh callbacks, which adjust the work-mode carousel, the toolbar icons, the
 * recording timer and the MenuFragment in the side drawer. User actions such as button clicks,
 * carousel scrolls and drawer changes go back to the presenter. The activity binds
 * DeviceNotificationService between onStart and onStop and releases the player in onStop. An
 * orientation listener and the full-screen button switch between a fixed-height portrait player
 * and a full-screen landscape player.
 */
package com.pelveren.coolcam.mvp_view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.adapter.WorkModeListAdapter;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.AbsMVPActivity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.WorkMode;
import com.pelveren.coolcam.entity.event.DeviceNotificationEvent;
import com.pelveren.coolcam.interfaces.IMenuStateChanged;
import com.pelveren.coolcam.mvp_contract.CameraContract;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.mvp_presenter.CameraPresenter;
import com.pelveren.coolcam.service.DeviceNotificationService;
import com.pelveren.coolcam.util.DensityUtil;
import com.pelveren.coolcam.util.RxTimer;
import com.pelveren.coolcam.util.SPUtil;
import com.pelveren.coolcam.util.WorkModeUtil;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.util.CenterSnapHelper;
import com.pelveren.coolcam.view.util.ScaleLayoutManager;
import com.pelveren.xplayer.XLiveVideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraActivity extends AbsMVPActivity<CameraContract.View, CameraPresenter> implements CameraContract.View, IMenuStateChanged {
    private static final String TAG = "CameraActivity";

    /**
     * Tracks which layout is currently applied. It guards the orientation callbacks so each
     * rebuild runs once, and it decides what back and full-screen do.
     */
    private boolean mPortrait = true;
    private OrientationEventListener mOrientationEventListener = null;
    private CenterSnapHelper mCenterSnapHelper;
    private WorkModeListAdapter mWorkModeListAdapter;

    /**
     * Player height in pixels for portrait, set to 220dp in initScreenOrientationListener and
     * restored by onPortraitOrientation.
     */
    private int mHeightOnPortrait;
    private ScaleLayoutManager mRecyclerLayoutManager;
    /**
     * True while the carousel is dragging or settling; button clicks are ignored until the scroll
     * goes idle.
     */
    private boolean mWorkModeListScrolling;
    /**
     * Last orientation bucket (0, 90, 180, 270 or ORIENTATION_UNKNOWN) seen by the orientation
     * listener; a change of bucket releases any forced orientation.
     */
    private int mCurrentOrientation;
    /**
     * Remembers whether the menu offered the audio command "1004", so updateWorkMode shows the
     * audio button only when the device supports it.
     */
    private boolean hasAudioCtrlIv;
    private AlphaAnimation mBreatheAnim;

    private RelativeLayout mContentView;
    private RelativeLayout mHeaderContainerRl;
    private ImageView mBackIv;
    private ImageView mMenuCtrlIv;
    private RelativeLayout mPlayerContainerRl;
    private RelativeLayout mPlayerTopRl;
    private TextView mResolutionTv;
    private ImageView mSdCardStateIv;
    private ImageView mBatteryStateIv;
    private TextView mRecordingTimerTv;
    private TextView mTimedCaptureTipsTv;
    private LinearLayout mPlayerBottomLl;
    private ImageView mAudioCtrlIv;
    private ImageView mPipIv;
    private ImageView mSnapshotIv;
    private ImageView mWaterModeIv;
    private ImageView mFullScreenIv;
    private XLiveVideoView mVideoView;
    private ImageView mDeviceFileIv;
    private ImageView mRecordingCtrlIv;
    private RecyclerView mWorkModeListView;
    private DrawerLayout mMenuView;
    private MenuFragment mMenuFragment;
    private int startRecordSoundID;
    private int stopRecordSoundID;
    private int captrueSoundID;
    private SoundPool soundPool;

    /**
     * Once bound, keeps the binder and starts the service; onStop stops it and unbinds, so
     * notifications flow only while the activity is visible.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServiceBinder = (DeviceNotificationService.LocalBinder) binder;
            mServiceBinder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBinder = null;
        }
    };
    private DeviceNotificationService.LocalBinder mServiceBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        MobclickAgent.onEvent(this, "preView");
        initComponent();
        initView();
        initRecycler();
        initScreenOrientationListener();
        initSound();
    }

    @SuppressLint("NewApi")
    private void initSound() {
        SoundPool.Builder builder = new SoundPool.Builder();
        this.soundPool = builder.build();
        this.startRecordSoundID = this.soundPool.load(this, R.raw.startrecord, 1);
        this.stopRecordSoundID = this.soundPool.load(this, R.raw.stoprecord, 1);
        this.captrueSoundID = this.soundPool.load(this, R.raw.captrue, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOrientationEventListener.enable();
        Intent serviceIntent = new Intent(this, DeviceNotificationService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mPresenter.initLoading();
    }

    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        if (!mPortrait)
            return;
        mHeaderContainerRl.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerContainerRl.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayerContainerRl.setLayoutParams(params);
        // The bar is removed and re-added rather than just given new params, so it becomes the
        // last child and is drawn on top of the full-screen player.
        mContentView.removeView(mPlayerBottomLl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 26));
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_player_container);
        mPlayerBottomLl.setLayoutParams(lp);
        mContentView.addView(mPlayerBottomLl);
        mPortrait = false;
    }

    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();
        if (mPortrait)
            return;
        mHeaderContainerRl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerContainerRl.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mHeightOnPortrait;
        mPlayerContainerRl.setLayoutParams(params);
        mContentView.removeView(mPlayerBottomLl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 26));
        lp.addRule(RelativeLayout.BELOW, R.id.rl_player_container);
        mPlayerBottomLl.setLayoutParams(lp);
        mContentView.addView(mPlayerBottomLl);
        mPortrait = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        RxTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceBinder != null) {
            mServiceBinder.stop();
            unbindService(serviceConnection);
            mServiceBinder = null;
        }
        mVideoView.release();
        mOrientationEventListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView = null;
    }

    @Override
    public void onBackPressed() {
        if (!mPortrait) {
            forceSetPortraitOrientation();
        } else {
            finish();
        }
    }

    private void initComponent() {
        mMenuFragment = new MenuFragment();
    }

    /**
     * Pulses the record button while timed capture runs: alpha fades from 1.0 to 0.4 over 1700 ms
     * and back, so one full cycle takes 3400 ms and repeats forever.
     */
    private void initBreatheAnim(){
        mBreatheAnim = new AlphaAnimation(1.0f, 0.4f);

        mBreatheAnim.setDuration(1700);

        mBreatheAnim.setInterpolator(new LinearInterpolator());

        mBreatheAnim.setRepeatCount(Animation.INFINITE);

        mBreatheAnim.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Looks up every view, attaches the shared click listeners, and adds the menu fragment to the
     * drawer container. The drawer listener later raises the fragment's lifecycle cap to RESUMED
     * or lowers it to STARTED.
     */
    private void initView() {
        initBreatheAnim();
        mContentView = findViewById(R.id.rl_camera_content);
        mMenuView = findViewById(R.id.dl_camera);
        mHeaderContainerRl = findViewById(R.id.rl_camera_header);
        mBackIv = findViewById(R.id.iv_camera_header_back);
        mMenuCtrlIv = findViewById(R.id.iv_camera_header_menu);
        mPlayerContainerRl = findViewById(R.id.rl_player_container);
        mPlayerTopRl = findViewById(R.id.rl_camera_player_top);
        mResolutionTv = findViewById(R.id.tv_camera_resolution);
        mSdCardStateIv = findViewById(R.id.iv_camera_sdcard);
        mBatteryStateIv = findViewById(R.id.iv_camera_battery);
        mRecordingTimerTv = findViewById(R.id.tv_recording_timer);
        mTimedCaptureTipsTv = findViewById(R.id.tv_timed_capture_tips);
        mPlayerBottomLl = findViewById(R.id.ll_camera_player_bottom);
        mAudioCtrlIv = findViewById(R.id.iv_camera_audio);
        mPipIv = findViewById(R.id.iv_camera_pip);
        mSnapshotIv = findViewById(R.id.iv_camera_snapshot);
        mWaterModeIv = findViewById(R.id.iv_camera_watermode);
        mFullScreenIv = findViewById(R.id.iv_camera_fullscreen);
        mVideoView = findViewById(R.id.surface_camera_preview);
        mDeviceFileIv = findViewById(R.id.civ_camera_device_file);
        mRecordingCtrlIv = findViewById(R.id.iv_camera_record_ctrl);
        mWorkModeListView = findViewById(R.id.recycler_camera_mode_list);

        mMenuView.addDrawerListener(mMenuOpenStateListener);
        mBackIv.setOnClickListener(mViewClickListener);
        mMenuCtrlIv.setOnClickListener(mViewClickListener);
        mPlayerContainerRl.setOnClickListener(onPlayerViewClickListener);
        mAudioCtrlIv.setOnClickListener(mViewClickListener);
        mPipIv.setOnClickListener(mViewClickListener);
        mSnapshotIv.setOnClickListener(mViewClickListener);
        mFullScreenIv.setOnClickListener(mViewClickListener);
        mDeviceFileIv.setOnClickListener(mViewClickListener);
        mRecordingCtrlIv.setOnClickListener(mViewClickListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.nvg_sliding_menu_container, mMenuFragment)
                .setMaxLifecycle(mMenuFragment, Lifecycle.State.RESUMED)
                .commit();
    }

    private void initRecycler() {
        // Builds the vertical work-mode carousel with 10dp spacing. The snap helper is created
        // here but only attached once a scroll settles on a new mode.
        int spacing = DensityUtil.dp2px(this, 10);
        mRecyclerLayoutManager = new ScaleLayoutManager(this, spacing, OrientationHelper.VERTICAL);
        mCenterSnapHelper = new CenterSnapHelper();
        mWorkModeListAdapter = new WorkModeListAdapter();
        mWorkModeListAdapter.setOnItemClickListener(onWorkModeRecyclerItemClickListener);
        mWorkModeListView.setLayoutManager(mRecyclerLayoutManager);
        mWorkModeListView.addOnScrollListener(onWorkModeRecyclerScrollListener);
        mWorkModeListView.setAdapter(mWorkModeListAdapter);
    }

    private void initScreenOrientationListener() {
        mHeightOnPortrait = DensityUtil.dp2px(this, 220);
        // Sorts raw degrees into buckets. Readings from 351 to 9 count as 0, and 81–99, 171–189
        // and 261–279 count as 90, 180 and 270. Readings in the gaps, such as 45, leave the
        // previous bucket unchanged. When auto-rotate is on and the bucket changes, the forced
        // orientation is released so the system follows the sensor again. For example, moving from
        // 0 to 95 leaves a forced SENSOR_PORTRAIT mode.
        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
            @Override
            public void onOrientationChanged(int orientation) {
                int oldOrientation = mCurrentOrientation;
                if (orientation == ORIENTATION_UNKNOWN) {
                    mCurrentOrientation = ORIENTATION_UNKNOWN;
                    return;
                }
                if (orientation <= 350 && orientation >= 10) {
                    if (orientation > 80 && orientation < 100) {
                        mCurrentOrientation = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        mCurrentOrientation = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        mCurrentOrientation = 270;
                    }
                } else {
                    mCurrentOrientation = 0;
                }

                try {
                    // The bucket is updated before this check, so rotating while the lock is on
                    // and then unlocking does not count as a change until the next bucket move. If
                    // the setting is missing, the exception is logged and the method continues as
                    // if rotation were unlocked.
                    if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                        return;  // 如果旋转锁定被打开，则直接返回
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                if (oldOrientation == mCurrentOrientation) {
                    return;
                }
                // Clears what forceSetLandscapeOrientation or forceSetPortraitOrientation
                // requested, so physically turning the device can leave or enter full screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  // 强制更新屏幕方向
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * Public entry point used by notification event 21; it runs the same reload as onResume.
     */
    public void initLoading() {
        mPresenter.initLoading();
    }

    /**
     * SENSOR_LANDSCAPE accepts either landscape direction; the resulting configuration change
     * reaches onLandscapeOrientation.
     */
    private void forceSetLandscapeOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void forceSetPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Handles every toolbar and header button through one listener keyed on view id. The menu map
     * is fetched up front because the PIP case reads the command stored under key "1006".
     */
    private AntiShakeClickListener mViewClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if (mWorkModeListScrolling)
                return;
            Map<String, MenuCommand> menuMap = mMenuFragment.getMenuList();
            switch (v.getId()) {
                case R.id.iv_camera_header_back:
                    finish();
                    break;
                case R.id.iv_camera_header_menu:
                    // When the drawer is closed, it opens only if neither recording nor timed
                    // capture is running. The free-space query runs after opening or closing, but
                    // not after a refusal toast.
                    if (mMenuView.isDrawerOpen(Gravity.END)) {
                        mMenuView.closeDrawers();
                    } else {
                        if (mPresenter.isRecording()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (mPresenter.isTimedCapture()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mMenuView.openDrawer(Gravity.END);
                        }
                    }
                    mPresenter.getDiskFreeSpace();
                    break;
                case R.id.civ_camera_device_file:
                    // Leaving for the device file screen is refused while recording, during timed
                    // capture, or when the presenter reports SD state 1. On success this activity
                    // finishes, so its onStop teardown runs.
                    if (mPresenter.isRecording()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mPresenter.isTimedCapture()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // state 1: no card inserted
                    if (mPresenter.getSDCardState() == 1) {
                        Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_no_card), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MobclickAgent.onEvent(CameraActivity.this, "clickThumimage");
                    startActivity(new Intent(CameraActivity.this, DeviceFileActivity.class));
                    CameraActivity.this.finish();
                    break;
                case R.id.iv_camera_snapshot:
                    // A snapshot is only taken during a recording; otherwise the user gets a hint.
                    if (mPresenter.isRecording()) {
                        MobclickAgent.onEvent(CameraActivity.this, "clickOtherModel", "snapshot");
                        mPresenter.captureWhileRecording();
                    } else {
                        Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_no_record), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_camera_pip:
                    // Cycles the PIP option. For example, with three options and select 2 the next
                    // index is 0, and with select 0 it is 1. The new option's param goes to the
                    // presenter, and the drawer menu row is updated to match.
                    MenuCommand pipCommand = menuMap.get(String.valueOf(1006));
                    if (pipCommand == null || pipCommand.getOptionList() == null || pipCommand.getOptionList().isEmpty()) {
                        Log.e(TAG, "PIP has no command or option!");
                        return;
                    }
                    int select = pipCommand.getSelect();
                    // cycle to the next PIP option, wrapping around to the first
                    int pipSelectNext = select < pipCommand.getOptionList().size() - 1 ? select + 1 : 0;
                    Log.e(TAG, "pipSelectPre:" + select + "," + "pipSelectNext:" + pipSelectNext);
                    MobclickAgent.onEvent(CameraActivity.this, "clickOtherModel", "pip");
                    String param = pipCommand.getOptionList().get(pipSelectNext).getParam();
                    mPresenter.setPIPParam(param, pipSelectNext);
                    mMenuFragment.refreshMenuItem(pipSelectNext, String.valueOf(1006));
                    break;
                case R.id.iv_camera_fullscreen:
                    if (mPortrait) {
                        MobclickAgent.onEvent(CameraActivity.this, "clickOtherModel", "full screen");
                        forceSetLandscapeOrientation();
                    } else {
                        forceSetPortraitOrientation();
                    }
                    break;
                case R.id.iv_camera_record_ctrl:
                    // Recording start and stop is routed through an SD card state query; what
                    // happens next is decided by the presenter's reply.
                    mPresenter.getSDCardState(0);
                    break;
                case R.id.iv_camera_audio:
                    // The audio toggle works only in the recording and time-lapse recording modes;
                    // elsewhere the click does nothing.
                    if (WorkModeUtil.RECORDING_MODE.equals(mPresenter.getCurrentWorkMode()) ||
                            WorkModeUtil.TIME_LAPSE_RECORDING_MODE.equals(mPresenter.getCurrentWorkMode())) {
                        MobclickAgent.onEvent(CameraActivity.this, "clickOtherModel", "audio");
                        mPresenter.setRecordingAudio();
                    }
                    break;
            }
        }
    };

    private View.OnClickListener onPlayerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the player toggles both overlays. The top bar is set GONE, while the bottom
            // bar is only made INVISIBLE, so it keeps its place in the layout.
            switch (v.getId()) {
                case R.id.rl_player_container:
                    if (mPlayerTopRl.getVisibility() == View.VISIBLE) {
                        mPlayerTopRl.setVisibility(View.GONE);
                    } else {
                        mPlayerTopRl.setVisibility(View.VISIBLE);
                    }
                    if (mPlayerBottomLl.getVisibility() == View.VISIBLE) {
                        mPlayerBottomLl.setVisibility(View.INVISIBLE);
                    } else {
                        mPlayerBottomLl.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    };

    private WorkModeListAdapter.OnItemClickListener onWorkModeRecyclerItemClickListener = new WorkModeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, WorkMode workMode) {

            if (mPresenter.isRecording()) {
                Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPresenter.isTimedCapture()) {
                Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!workMode.equals(mPresenter.getCurrentWorkMode())) {// 工作模式发生变化
                mWorkModeListView.scrollToPosition(position);
                mPresenter.setWorkMode(workMode);
            }

        }
    };

    private RecyclerView.OnScrollListener onWorkModeRecyclerScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The hint is shown every time a scroll ends during recording or timed capture;
                // the mode stays as it is.
                if (mPresenter.isRecording()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                } else if (mPresenter.isTimedCapture()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                } else {
                    int currentPosition = mRecyclerLayoutManager.getCurrentPosition();
                    WorkMode newWorkMode = mWorkModeListAdapter.getWorkModeList().get(currentPosition);
                    if (!newWorkMode.equals(mPresenter.getCurrentWorkMode())) {// 工作模式发生变化
                        mCenterSnapHelper.attachToRecyclerView(recyclerView);
                        mPresenter.setWorkMode(newWorkMode);
                    }
                }
                mWorkModeListScrolling = false;
            } else {
                mWorkModeListScrolling = true;
            }
        }
    };

    /**
     * Ties the menu fragment's lifecycle to the drawer: RESUMED while open and capped at STARTED
     * while closed, so its resume and pause callbacks follow what the user can see.
     */
    private DrawerLayout.SimpleDrawerListener mMenuOpenStateListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setMaxLifecycle(mMenuFragment, Lifecycle.State.RESUMED).commit();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setMaxLifecycle(mMenuFragment, Lifecycle.State.STARTED).commit();
        }
    };

    @Override
    protected CameraPresenter createPresenter() {
        return new CameraPresenter();
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        return true;
    }

    @Override
    protected String getChildClassName() {
        // Returns the runtime class's simple name, so a subclass would report its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    public void onWifiDisconnect() {
        super.onWifiDisconnect();
        Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_wifi_change), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWifiConnect() {
        super.onWifiConnect();
    }

    @Override
    public void onNotificationEvent(DeviceNotificationEvent event) {
        super.onNotificationEvent(event);
        if (isAppInBackGround()) {
            return;
        }
        switch (event.getCode()) {
            case 1:
                mPresenter.setRecordingState("1");
                break;
            case 2:
                mPresenter.setRecordingState("0");
                break;
            case 3:
                mPresenter.setRecordingState("1");
                break;
            case 4:
                mPresenter.setRecordingState("0");
                break;
            case 5:
                finish();
                break;
            case 6: {
                // Code 6 forces command "1004" to ON. The icon and menu row are refreshed only
                // when the presenter finds the command, that is, when the index is not negative.
                int index = mPresenter.findAndUpdateCommandState(String.valueOf(1004), "ON");
                if (index >= 0)
                    updateRecordingAudio(true, index);
                break;
            }
            case 8:
                finish();
                break;
            case 9:
                finish();
                break;
            case 10:
                mPresenter.loadMenu(true);
                mPresenter.updateRecordStatus(false);
                // Several cases below stop the recording UI with needPlaySound false, so a
                // device-side stop makes no sound here.
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                break;
            case 11:
                mPresenter.getSDCardState(2);
                mPresenter.reloadLiveStream();
                break;
            case 12:
                mPresenter.updateSDCardState(1);
                mPresenter.updateRecordStatus(false);
                updateRecordingState(false, false);
                mPresenter.reloadLiveStream();
                break;
            case 13: {
                // Codes 13 and 14 select option 1 and option 0 of the menu row for command "4003".
                mMenuFragment.refreshMenuItem(1, String.valueOf(4003));
                break;
            }
            case 14: {
                mMenuFragment.refreshMenuItem(0, String.valueOf(4003));
                break;
            }
            case 15:
                mPresenter.setWorkMode(WorkModeUtil.RECORDING_MODE);
                break;
            case 16:
                mPresenter.setWorkMode(WorkModeUtil.PHOTO_MODE);
                break;
            case 17:
                mPresenter.setWorkMode(WorkModeUtil.PLAYBACK_MODE);
                break;
            case 19:
                mPresenter.takePicture();
                break;
            case 20:
                // Restarts the clock from zero: setupTimer(0) starts a new RxTimer and shows
                // 00:00.
                RxTimer.cancel();
                updateRecordingTime(0);
                break;
            case 21: {
                // Protocol type 0 reloads this screen in place; any other type goes back to
                // HomeActivity and closes this one.
                if (ProtocolProxy.getInstance().getProtocolType() == 0) {
                    initLoading();
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
                break;
            }
            case 22:
                Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_error_card), Toast.LENGTH_SHORT).show();
                mPresenter.updateSDCardState(8);
                mPresenter.updateRecordStatus(false);
                updateRecordingState(false, false);
                break;
            case 23:
                Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_slow_card), Toast.LENGTH_SHORT).show();
                mPresenter.updateRecordStatus(false);
                updateRecordingState(false, false);
                break;
            case 24:
                // Codes 24–28 pass battery states 0, 1, 2, 4 and 5. State 3 is not produced here,
                // but updateBatteryState handles it like 4.
                updateBatteryState(0);
                break;
            case 25:
                updateBatteryState(1);
                break;
            case 26:
                updateBatteryState(2);
                break;
            case 27:
                updateBatteryState(4);
                break;
            case 28:
                updateBatteryState(5);
                break;
            case 29:
                Toast.makeText(getApplicationContext(), getString(R.string.camera_hint_full_card), Toast.LENGTH_SHORT).show();
                mPresenter.updateSDCardState(2);
                mPresenter.updateRecordStatus(false);
                updateRecordingState(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReloadLiveStreamEvent() {
        super.onReloadLiveStreamEvent();
        Log.e(TAG, "onReloadLiveStreamEvent");
        mPresenter.reloadLiveStream();
    }

    @Override
    public void updateMenuList(Map<String, MenuCommand> menuMap) {
        if (mMenuFragment != null) {
            mMenuFragment.setMenuList(menuMap);
        }
        if (menuMap.containsKey(String.valueOf(1004))) {
            MenuCommand audioCommand = menuMap.get(String.valueOf(1004));
            String value = audioCommand.getOptionList().get(audioCommand.getSelect()).getValue();
            hasAudioCtrlIv = true;
            mAudioCtrlIv.setVisibility(View.VISIBLE);
            if ("ON".equals(value)) {
                mPresenter.setAudioRecording(true);
                mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_open);
            } else if ("OFF".equals(value)) {
                mPresenter.setAudioRecording(false);
                mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_close);
            }
        } else {
            hasAudioCtrlIv = false;
            mAudioCtrlIv.setVisibility(View.INVISIBLE);
        }
        if (menuMap.containsKey(String.valueOf(1006))) {
            mPipIv.setVisibility(View.VISIBLE);
        } else {
            mPipIv.setVisibility(View.INVISIBLE);
        }
        List<WorkMode> workModeList = new ArrayList<>();
        if (menuMap.containsKey(String.valueOf(1007))) {
            workModeList.add(WorkModeUtil.TIME_LAPSE_RECORDING_MODE);
        }
        workModeList.add(WorkModeUtil.RECORDING_MODE);
        workModeList.add(WorkModeUtil.PHOTO_MODE);
        if (menuMap.containsKey(String.valueOf(2001))) {
            workModeList.add(WorkModeUtil.TIMED_PHOTO_MODE);
        }
        mWorkModeListAdapter.setWorkModeList(workModeList);
        mWorkModeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLiveStream(String url) {
        Log.e(TAG, "updateLiveStream 3 url = " + url);
        if (!TextUtils.isEmpty(url)) {
            mVideoView.recreatePlayer(url, true);
            mVideoView.prepareAsync();
        }
    }

    @Override
    public void updateWorkMode(WorkMode workMode) {
        Log.e(TAG, "updateWorkMode workMode = " + workMode.toString());
        mPresenter.getResolution();
        if (workMode.getMode() == 1 || workMode.getParent() == 1) {
            mSnapshotIv.setVisibility(View.VISIBLE);
            if (hasAudioCtrlIv) {
                mAudioCtrlIv.setVisibility(View.VISIBLE);
            }
        } else {
            mSnapshotIv.setVisibility(View.INVISIBLE);
            mAudioCtrlIv.setVisibility(View.INVISIBLE);
        }
        mWorkModeListView.scrollToPosition(mWorkModeListAdapter.getWorkModeList().indexOf(workMode));
        mRecordingCtrlIv.setImageResource(R.mipmap.camera_record_ic_start);
        String startFuncTitle = null;
         switch (workMode.getMode()) {
            case 0:
                MobclickAgent.onEvent(this, "switchModel", getString(R.string.menu_list_header_title_photo));
                break;
            case 1:
                MobclickAgent.onEvent(this, "switchModel", getString(R.string.menu_list_header_title_video));
                break;
            case 3:
                MobclickAgent.onEvent(this, "switchModel", getString(R.string.menu_item_title_timed_photo));
                startFuncTitle = SPUtil.getInstance().getString("timed_capture", null);
                break;
            case 4:
                MobclickAgent.onEvent(this, "switchModel", getString(R.string.menu_item_title_lapse_recording));
                startFuncTitle = SPUtil.getInstance().getString("time_lapse_recording", null);
                break;
            default:
                break;
        }
        mMenuFragment.sendWorkMode(workMode, startFuncTitle);
    }

    @Override
    public void updateRecordingState(boolean isRecording, boolean needPlaySound) {
        Log.e(TAG, "updateRecordingState 4");
        mMenuFragment.setRecording(isRecording);
        if (isRecording) {
            if (needPlaySound) {
                playSound(startRecordSoundID);
            }
            mPresenter.getRecordingTime();
            mMenuView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            mRecyclerLayoutManager.setVerticalScrollable(false);
            mRecordingCtrlIv.setImageResource(R.mipmap.camera_record_ic_stop);
            mRecordingTimerTv.setVisibility(View.VISIBLE);
        } else {
            if (needPlaySound) {
                playSound(stopRecordSoundID);
            }
            mMenuView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            mRecyclerLayoutManager.setVerticalScrollable(true);
            mRecordingCtrlIv.setImageResource(R.mipmap.camera_record_ic_start);
            RxTimer.cancel();
            mRecordingTimerTv.setText(stringForTime(0));
            mRecordingTimerTv.setVisibility(View.GONE);
        }
    }

    /**
     * Formats milliseconds as MM:SS, or as HH:MM:SS once an hour is reached. For example, 65000
     * gives 01:05 and 3725000 gives 1 h 2 m 5 s, so 01:02:05. Leftover milliseconds are truncated.
     */
    private static String stringForTime(long timeMills) {
        String result;
        long totalSeconds = timeMills / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format("%02d:%02d", minutes, seconds);
        }
        return result;
    }

    @Override
    public void updateRecordableTimeRemaining(int seconds) {
    }

    private void setupTimer(long mStartTime) {
        // Refuses to start the clock when the loop interval is negative. Time-lapse also needs a
        // positive time-lapse parameter; each refusal shows its own hint.
        if (WorkModeUtil.RECORDING_MODE.equals(mPresenter.getCurrentWorkMode()) && mPresenter.getLoopRecordingInterval() < 0) {
            Toast.makeText(this, getString(R.string.camera_hint_error_loop_record), Toast.LENGTH_SHORT).show();
            return;
        }
        if (WorkModeUtil.TIME_LAPSE_RECORDING_MODE.equals(mPresenter.getCurrentWorkMode())) {
            if (mPresenter.getLoopRecordingInterval() < 0) {
                Toast.makeText(this, getString(R.string.camera_hint_error_loop_record), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPresenter.getTimeLapseRecordingParam() <= 0) {
                Toast.makeText(this, getString(R.string.camera_hint_error_lapse_record), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The loop interval is in minutes, and the threshold in milliseconds is where the shown
        // clock wraps back to 0. For example, 3 minutes gives 180000; 0 means no wrap.
        long threshold = mPresenter.getLoopRecordingInterval() * 60 * 1000;

        long timeOffset = mStartTime;
        long counterValueOffset = 0;

        long mTimerInterval = 0;
        // In recording mode the device's elapsed seconds are reduced into the current loop
        // segment. For example, an interval of 3 and a start of 200 s gives 200 % 180 = 20, so
        // 00:20 is shown, and the timer then advances one second per tick.
        if (WorkModeUtil.RECORDING_MODE.equals(mPresenter.getCurrentWorkMode())) {
            if (mPresenter.getLoopRecordingInterval() != 0) {
                mStartTime = mStartTime % (mPresenter.getLoopRecordingInterval() * 60);
                timeOffset = mStartTime * 1000;
            } else {
                timeOffset = mStartTime * 1000;
            }

            mTimerInterval = 1000;
        } else if (WorkModeUtil.TIME_LAPSE_RECORDING_MODE.equals(mPresenter.getCurrentWorkMode())) {
            // Time-lapse shows video time rather than wall time. One shown second takes param*30
            // real seconds. For example, with param 2 the interval is 60000 ms, a start of 130 s
            // shows 00:02 (130000/60000 = 2), and counterValueOffset is 10000, so the first shown
            // step comes after 50 more ticks.
            if (mPresenter.getLoopRecordingInterval() > 0) {
                mStartTime = mStartTime % (mPresenter.getLoopRecordingInterval() * 60 * mPresenter.getTimeLapseRecordingParam() * 30);
            }
            counterValueOffset = mStartTime % (mPresenter.getTimeLapseRecordingParam() * 30) * 1000;
            mTimerInterval = mPresenter.getTimeLapseRecordingParam() * 30 * 1000;
            timeOffset = (mStartTime * 1000 / mTimerInterval) * 1000;
        }

        Log.e(TAG, "setupTimer: interval = " + mTimerInterval + ", time = " + timeOffset);
        // Modes other than recording and time-lapse leave the interval at 0, so no timer is
        // started and the text is left alone.
        if (mTimerInterval > 0) {
            mRecordingTimerTv.setText(CameraActivity.stringForTime(timeOffset));
            // Ticks every second. The counter starts one second ahead because the first tick shows
            // the next value rather than the current one.
            RxTimer.interval(1000, new RecordingTimer(this, threshold, mTimerInterval, counterValueOffset, timeOffset + 1000));
        }
    }

    @Override
    public void updateRecordingTime(Integer time) {
        // 设置启动录像后的计时开始时间
        Log.e(TAG, "updateRecordingTime time = " + time);
        setupTimer(time);
    }

    @Override
    public void updateResolution(Map<String, MenuCommand> menuMap, String resolution) {
        if (mMenuFragment != null) {
            mMenuFragment.setMenuList(menuMap);
            mMenuFragment.refreshVideoResolution(resolution);
        }
        mResolutionTv.setText(resolution);
    }

    @Override
    public void hintSDCardState(int state) {
        switch (state) {
            case 0:
                mSdCardStateIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                mSdCardStateIv.setVisibility(View.GONE);
                Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_no_card), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_full_card), Toast.LENGTH_SHORT).show();
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_error_card), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateBatteryState(int state) {
        switch (state) {
            case 1:
                mBatteryStateIv.setImageResource(R.mipmap.camera_battery_ic_med);
                break;
            case 2:
                mBatteryStateIv.setImageResource(R.mipmap.camera_battery_ic_low);
                break;
            case 3:
            case 4:
                mBatteryStateIv.setImageResource(R.mipmap.camera_battery_ic_empty);
                break;
            case 5:
                mBatteryStateIv.setImageResource(R.mipmap.camera_battery_ic_charge);
                break;
            default:
                mBatteryStateIv.setImageResource(R.mipmap.camera_battery_ic_full);
                break;
        }
    }

    @Override
    public void updateRecordingAudio(boolean audioEnable, int index) {
        if (audioEnable) {
            mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_open);
        } else {
            mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_close);
        }
        mMenuFragment.refreshMenuItem(index, String.valueOf(1004));
    }

    @Override
    public void updatePIPParam(int index) {
        mMenuFragment.refreshMenuItem(index, String.valueOf(1006));
    }

    @Override
    public void updateVersion(String version) {
        MobclickAgent.onEvent(this, "fwVersion", version);
        mMenuFragment.refreshVersion(version);
    }

    @Override
    public void updateDiskFreeSpace(String freeSpace) {
        mMenuFragment.refreshDiskFreeSpace(freeSpace);
    }

    @Override
    public void updateWiFiPassphrase(String wiFiPassphrase) {
        String wifiName = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        mMenuFragment.setWiFiSSIDPassphraseInternal(wifiName.substring(1, wifiName.length() - 1), wiFiPassphrase);
        MobclickAgent.onEvent(this, "SSID", wifiName.substring(1, wifiName.length() - 1));
    }

    @Override
    public void updateDateAndTime(int index) {
        if (mMenuFragment != null) {
            mMenuFragment.refreshMenuItem(index, String.valueOf(4011));
        }
    }

    @Override
    public void updateTimedPictureState(boolean isTimedCapture) {
        mMenuFragment.setTimedCapture(isTimedCapture);
        if (isTimedCapture) {
            mRecyclerLayoutManager.setVerticalScrollable(false);
            mTimedCaptureTipsTv.setVisibility(View.VISIBLE);
            mRecordingCtrlIv.startAnimation(mBreatheAnim);
        } else {
            playSound(captrueSoundID);
            mRecyclerLayoutManager.setVerticalScrollable(true);
            mTimedCaptureTipsTv.setVisibility(View.GONE);
            mRecordingCtrlIv.clearAnimation();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshMenuStatus(int value, String size, String command) {
        MenuCommand keyValue = mPresenter.getCommandMap().get(command);
        if (keyValue == null)
            return;
        keyValue.setSelect(value);
        switch (Integer.parseInt(command)) {
            case 1000:
            case 2000:
                mResolutionTv.setText(size);
                break;
            case 1007: {
                mPresenter.setupTimeLapseRecordingParam();
                String param = keyValue.getOptionList().get(value).getValue();
                // Any option value containing OFF, not just an exact match, drops out of
                // time-lapse to plain recording.
                if (!TextUtils.isEmpty(param) && param.contains("OFF")) {
                    mPresenter.setWorkMode(WorkModeUtil.RECORDING_MODE);
                }
                break;
            }
            case 1004: {
                String param = keyValue.getOptionList().get(value).getValue();
                if ("ON".equals(param)) {
                    mPresenter.setAudioRecording(true);
                    mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_open);
                } else if ("OFF".equals(param)) {
                    mPresenter.setAudioRecording(false);
                    mAudioCtrlIv.setImageResource(R.mipmap.camera_audio_ic_close);
                }
                break;
            }
            case 2001: {
                mPresenter.setTimedCapture();
                String param = keyValue.getOptionList().get(value).getValue();
                if (!TextUtils.isEmpty(param) && param.contains("OFF")) {
                    mPresenter.setWorkMode(WorkModeUtil.PHOTO_MODE);
                }
                break;
            }
            case 1001: {
                mPresenter.setupLoopRecordingInterval();
                break;
            }
        }
    }

    @Override
    public void refreshSdCardStatus(int status) {
        mPresenter.updateSDCardState(status);
    }

    @SuppressLint({"NewApi"})
    private void playSound(int soundID) {
        this.soundPool.play(soundID, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    /**
     * Per-second callback for the recording clock. It holds the activity weakly so a running
     * RxTimer does not keep a closed screen in memory. counterValue counts real milliseconds
     * toward the next shown step, and counter is the value on screen.
     */
    private static class RecordingTimer implements RxTimer.ITimerAction {

        private WeakReference<CameraActivity> mRef;
        private long threshold;
        private long interval;
        private long counterValue;
        private long counter;

        public RecordingTimer(CameraActivity activity, long threshold, long interval, long counterValue, long counter) {
            this.mRef = new WeakReference<>(activity);
            this.threshold = threshold;
            this.interval = interval;
            this.counterValue = counterValue;
            this.counter = counter;
        }

        @Override
        public void action(long number) {
            if (mRef.get() != null) {
                mRef.get().mRecordingTimerTv.setText(CameraActivity.stringForTime(counter));
                Log.e(TAG, "recording timer action: counter = " + counter);
            }
            counterValue += 1000;
            Log.e(TAG, "recording timer action: counterValue = " + counterValue);
            if (counterValue >= interval) {
                counterValue = 0;
                counter += 1000;
                if (counter >= threshold && threshold != 0) {
                    counter = 0;
                }
            }
        }

    }
}
