/*
 * Shows the camera's settings menu as rows of MenuItemView, lets the user change a setting through
 * a wheel picker, a text input dialog or a yes/no dialog, and paints the results that
 * MenuPresenter reports back. A click on an option row turns the row's view id into a numeric
 * string key. That key is looked up in the presenter's command map to fill a picker, and the
 * picked option is sent to a presenter setter chosen by the same key. The presenter's command map
 * is the shared state: setMenuList fills it, the pickers read it when they open and again when a
 * choice is made, and refreshMenuItem(int, String) writes the new selection back into it. The
 * isRecording and isTimedCapture flags are set from outside and block changes while true.
 * onCreateView must run before any refresh or sendWorkMode call, because those write straight into
 * the row fields it assigns.
 */
package com.pelveren.coolcam.mvp_view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.AbsMVPFragment;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.WorkMode;
import com.pelveren.coolcam.interfaces.IMenuStateChanged;
import com.pelveren.coolcam.mvp_contract.MenuContract;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.mvp_presenter.MenuPresenter;
import com.pelveren.coolcam.util.SPUtil;
import com.pelveren.coolcam.view.AntiShakeClickListener;
import com.pelveren.coolcam.view.MenuExpandLayout;
import com.pelveren.coolcam.view.MenuItemView;
import com.pelveren.coolcam.view.dialog.ConfirmDialog;
import com.pelveren.coolcam.view.dialog.InputDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class MenuFragment extends AbsMVPFragment<MenuContract.View, MenuPresenter> implements MenuContract.View {
    private static final String TAG = "MenuFragment";
    /**
     * Host activity, taken in onAttach only when it implements IMenuStateChanged and cleared in
     * onDetach. Every use checks for null, so callbacks still work when the host lacks the
     * interface or the fragment is detached.
     */
    private IMenuStateChanged mMenuStateChangedListener;
    /**
     * Root of the inflated menu layout; every row field below is found inside it.
     */
    private View mContentView;
    /**
     * Container for the recording rows. sendWorkMode shows or hides it as a whole, the same way it
     * toggles mTypeViewPhoto for the photo rows.
     */
    private MenuExpandLayout mTypeViewRecording;
    private MenuItemView mItemViewVideoResolution;
    private MenuItemView mItemViewLoopRecording;
    private MenuItemView mItemViewAutoRecording;
    private MenuItemView mItemViewMotionDetection;
    private MenuItemView mItemViewRecordingAudio;
    private MenuItemView mItemViewDatePrint;
    private MenuItemView mItemViewPIP;
    private MenuItemView mItemViewTimeLapseRecording;
    private MenuItemView mItemViewParkingTimeLapseRecordingFPS;
    private MenuItemView mItemViewParkingTimeLapseRecordingTime;
    private MenuItemView mItemViewWDRHDR;
    private MenuItemView mItemViewCodecType;
    private MenuItemView mItemViewMirror;
    private MenuItemView mItemViewFlip;
    private MenuItemView mItemViewLDC;
    private MenuItemView mItemViewLightFrequency;

    /**
     * Container for the photo rows; sendWorkMode keeps it and mTypeViewRecording in opposite
     * states for modes 0, 1, 3 and 4.
     */
    private MenuExpandLayout mTypeViewPhoto;
    private MenuItemView mItemViewPhotoResolution;
    private MenuItemView mItemViewTimedPhoto;
    private MenuItemView mItemViewContinuosulyPhoto;
    private MenuItemView mItemViewPhotoQuality;
    private MenuItemView mItemViewPhotoColor;

    /**
     * Rows from here on sit outside both group containers, so work mode never hides them; only
     * refreshMenuItem(Map) makes them visible.
     */
    private MenuItemView mItemViewEV;
    private MenuItemView mItemViewWhiteBalance;
    private MenuItemView mItemViewSharpness;
    private MenuItemView mItemViewISO;
    /**
     * The SSID and password rows hold free text, so they use the input dialog rather than a
     * picker, and their text comes from the two Wi-Fi methods, not from the command map.
     */
    private MenuItemView mItemViewWiFiSSID;
    private MenuItemView mItemViewWiFiPwd;
    private MenuItemView mItemViewTvFormat;
    private MenuItemView mItemViewLanguage;
    private MenuItemView mItemViewScreenOffDelay;
    private MenuItemView mItemViewParkingGuard;
    private MenuItemView mItemViewGSensor;
    private MenuItemView mItemViewVolume;
    private MenuItemView mItemViewScreentBrightness;
    private MenuItemView mItemViewKeyTone;
    private MenuItemView mItemViewBootSound;
    private MenuItemView mItemViewUSBMode;
    private MenuItemView mItemViewAutoShutdown;
    private MenuItemView mItemViewTimeSync;
    /**
     * Card space and version rows get no click listener; only refreshDiskFreeSpace and
     * refreshVersion write them.
     */
    private MenuItemView mItemViewCardSpace;
    private MenuItemView mItemViewFormatSDcard;
    private MenuItemView mItemViewReset;
    private MenuItemView mItemViewVersion;

    /**
     * Rebuilt on every option row click and kept in a field only so setRecording can dismiss
     * whichever one is open.
     */
    private OptionsPickerView mMenuSettingView;
    /**
     * Manual time sync opens this date picker first. Its callback then builds
     * mMenuSettingTimeView, so that field stays null until a date has been chosen at least once.
     */
    private TimePickerView mMenuSettingDateView;
    private TimePickerView mMenuSettingTimeView;
    /**
     * Created once in onCreate and shared by the format and reset rows. Each click overwrites its
     * title and confirm listener, so only the last row's action fires.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Shared by the SSID and password rows; each click resets its title, message, default text and
     * positive button handler before use.
     */
    private InputDialog mInputDialog;

    /**
     * Set only through setRecording. It is checked when the confirm dialogs open and again inside
     * the picker's selection callback, so a choice is refused if recording started while the
     * picker was open.
     */
    private boolean isRecording = false;
    /**
     * Set only through setTimedCapture. It is checked at the same two points as isRecording, but
     * setting it does not dismiss any open picker or dialog.
     */
    private boolean isTimedCapture = false;

    @Override
    protected MenuPresenter createPresenter() {
        return new MenuPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself; the container only
        // supplies layout parameters.
        mContentView = inflater.inflate(R.layout.menu_fragment, container, false);
        // Each cast assumes the layout declares that id with the matching custom view class; a
        // mismatch throws ClassCastException here.
        mTypeViewRecording = (MenuExpandLayout) mContentView.findViewById(R.id.mel_menu_type_recording);
        mItemViewVideoResolution = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_video_resolution);
        mItemViewLoopRecording = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_loop_recording);
        mItemViewAutoRecording = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_auto_recording);
        mItemViewMotionDetection = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_motion_detection);
        mItemViewRecordingAudio = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_mic);
        mItemViewDatePrint = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_date_print);
        mItemViewPIP = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_pip);
        mItemViewTimeLapseRecording = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_lapse_recording);
        mItemViewParkingTimeLapseRecordingFPS = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_park_lapse_fps);
        mItemViewParkingTimeLapseRecordingTime = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_park_lapse_time);
        mItemViewWDRHDR = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_wdr);
        mItemViewCodecType = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_codec_type);
        mItemViewMirror = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_mirror);
        mItemViewFlip = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_flip);
        mItemViewLDC = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_ldc);
        mItemViewLightFrequency = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_light_frequency);

        mTypeViewPhoto = (MenuExpandLayout) mContentView.findViewById(R.id.mel_menu_type_photo);
        mItemViewPhotoResolution = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_photo_resolution);
        mItemViewTimedPhoto = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_timed_photo);
        mItemViewContinuosulyPhoto = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_continue_photo);
        mItemViewPhotoQuality = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_photo_quality);
        mItemViewPhotoColor = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_photo_color);

        mItemViewEV = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_ev);
        mItemViewWhiteBalance = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_white_balance);
        mItemViewSharpness = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_sharpness);
        mItemViewISO = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_iso);
        mItemViewWiFiSSID = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_ssid);
        mItemViewWiFiPwd = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_wifi_pwd);
        mItemViewTvFormat = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_tv_format);
        mItemViewLanguage = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_language);
        mItemViewScreenOffDelay = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_screen_off_delay);
        mItemViewParkingGuard = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_parking_guard);
        mItemViewGSensor = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_gsensor);
        mItemViewVolume = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_volume);
        mItemViewScreentBrightness = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_screen_brightness);
        mItemViewKeyTone = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_key_tone);
        mItemViewBootSound = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_boot_sound);
        mItemViewUSBMode = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_usb_mode);
        mItemViewAutoShutdown = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_auto_shutdown);
        mItemViewTimeSync = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_time_sync);
        mItemViewCardSpace = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_card_space);
        mItemViewFormatSDcard = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_format_card);
        mItemViewReset = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_reset);
        mItemViewVersion = (MenuItemView) mContentView.findViewById(R.id.miv_menu_item_version);

        // The two listener fields are instance initializers, so they already exist when
        // onCreateView runs, even though they are declared further down.
        mItemViewVideoResolution.setOnClickListener(mOnOptionItemClickListener);
        mItemViewLoopRecording.setOnClickListener(mOnOptionItemClickListener);
        mItemViewAutoRecording.setOnClickListener(mOnOptionItemClickListener);
        mItemViewMotionDetection.setOnClickListener(mOnOptionItemClickListener);
        mItemViewRecordingAudio.setOnClickListener(mOnOptionItemClickListener);
        mItemViewDatePrint.setOnClickListener(mOnOptionItemClickListener);
        mItemViewPIP.setOnClickListener(mOnOptionItemClickListener);

        mItemViewTimeLapseRecording.setOnClickListener(mOnOptionItemClickListener);
        mItemViewParkingTimeLapseRecordingFPS.setOnClickListener(mOnOptionItemClickListener);
        mItemViewParkingTimeLapseRecordingTime.setOnClickListener(mOnOptionItemClickListener);
        mItemViewWDRHDR.setOnClickListener(mOnOptionItemClickListener);
        mItemViewCodecType.setOnClickListener(mOnOptionItemClickListener);
        mItemViewMirror.setOnClickListener(mOnOptionItemClickListener);
        mItemViewFlip.setOnClickListener(mOnOptionItemClickListener);
        mItemViewLDC.setOnClickListener(mOnOptionItemClickListener);
        mItemViewLightFrequency.setOnClickListener(mOnOptionItemClickListener);

        mItemViewPhotoResolution.setOnClickListener(mOnOptionItemClickListener);
        mItemViewTimedPhoto.setOnClickListener(mOnOptionItemClickListener);
        mItemViewContinuosulyPhoto.setOnClickListener(mOnOptionItemClickListener);
        mItemViewPhotoQuality.setOnClickListener(mOnOptionItemClickListener);
        mItemViewPhotoColor.setOnClickListener(mOnOptionItemClickListener);

        mItemViewEV.setOnClickListener(mOnOptionItemClickListener);
        mItemViewWhiteBalance.setOnClickListener(mOnOptionItemClickListener);
        mItemViewSharpness.setOnClickListener(mOnOptionItemClickListener);
        mItemViewISO.setOnClickListener(mOnOptionItemClickListener);
        // SSID and password rows go to the confirm listener, which opens the input dialog instead
        // of a picker.
        mItemViewWiFiSSID.setOnClickListener(mOnConfirmItemClickListener);
        mItemViewWiFiPwd.setOnClickListener(mOnConfirmItemClickListener);
        mItemViewTvFormat.setOnClickListener(mOnOptionItemClickListener);
        mItemViewLanguage.setOnClickListener(mOnOptionItemClickListener);
        mItemViewScreenOffDelay.setOnClickListener(mOnOptionItemClickListener);
        mItemViewParkingGuard.setOnClickListener(mOnOptionItemClickListener);
        mItemViewGSensor.setOnClickListener(mOnOptionItemClickListener);
        mItemViewVolume.setOnClickListener(mOnOptionItemClickListener);
        mItemViewScreentBrightness.setOnClickListener(mOnOptionItemClickListener);
        mItemViewKeyTone.setOnClickListener(mOnOptionItemClickListener);
        mItemViewBootSound.setOnClickListener(mOnOptionItemClickListener);
        mItemViewUSBMode.setOnClickListener(mOnOptionItemClickListener);
        mItemViewAutoShutdown.setOnClickListener(mOnOptionItemClickListener);
        // The time sync row uses the option picker too; its key has special handling in
        // showOptionView, which opens date and time pickers or takes the phone's clock.
        mItemViewTimeSync.setOnClickListener(mOnOptionItemClickListener);

        // Format and reset are destructive one-shot actions, so they go through the confirm dialog
        // and have no option list in the command map.
        mItemViewFormatSDcard.setOnClickListener(mOnConfirmItemClickListener);
        mItemViewReset.setOnClickListener(mOnConfirmItemClickListener);

        return mContentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate runs first, before the dialogs are built.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");

        // getActivity() is available here because onAttach has already run. The dialogs are tied
        // to this activity, so a recreated fragment builds new ones.
        mConfirmDialog = new ConfirmDialog(getActivity());
        mInputDialog = new InputDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
        // When the host does not implement the interface, the exception is thrown and caught right
        // here and only its stack trace is printed. Attachment continues and the listener stays
        // null.
        try {
            if (context instanceof IMenuStateChanged) {
                mMenuStateChangedListener = (IMenuStateChanged) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement IMenuStateChanged");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");

        // Cleared so presenter callbacks arriving after detach skip the host; every forwarding
        // site checks for null.
        mMenuStateChangedListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onPortraitOrientation() {

    }

    @Override
    public void onLandscapeOrientation() {

    }

    /**
     * Hands the whole map to the presenter; nothing in this method repaints rows.
     */
    public void setMenuList(Map<String, MenuCommand> commandList) {
        mPresenter.setMenuCommandList(commandList);
    }

    /**
     * Returns the presenter's map, the same one the pickers and refresh methods read.
     */
    public Map<String, MenuCommand> getMenuList() {
        return mPresenter.getMenuCommandMap();
    }

    // stores the given Wi-Fi SSID and password in the presenter and shows them
    public void setWiFiSSIDPassphraseInternal(String ssid, String passphrase) {
        // Empty or null values are skipped, so an existing value can't be cleared this way. Unlike
        // refreshWiFiSSIDPassphrase, this stores the values in the presenter and stays on the
        // current screen.
        if (!TextUtils.isEmpty(ssid)) {
            mPresenter.setWiFiSSIDInternal(ssid);
            mItemViewWiFiSSID.setContentText(ssid);
        }
        if (!TextUtils.isEmpty(passphrase)) {
            mPresenter.setWiFiPassphraseInternal(passphrase);
            mItemViewWiFiPwd.setContentText(passphrase);
        }
    }

    /**
     * Handles every picker-backed row: it maps the clicked view id to its command key and opens
     * showOptionView with the row's title.
     */
    private AntiShakeClickListener mOnOptionItemClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // The cast limits this listener to MenuItemView rows, which is how onCreateView uses
            // it.
            String title = ((MenuItemView) v).getTitleText();
            // Stays null for an id with no case below, and the check after the switch then drops
            // the click.
            String key = null;
            // Each number here must match the same number in showOptionView's dispatch and in both
            // refreshMenuItem overloads. A new row needs a case in all four places plus its lookup
            // and listener in onCreateView.
            switch (v.getId()) {
                case R.id.miv_menu_item_video_resolution: {// 1000 视频分辨率
                    key = String.valueOf(1000);
                    break;
                }
                case R.id.miv_menu_item_loop_recording: {// 1001 循环录影
                    key = String.valueOf(1001);
                    break;
                }
                case R.id.miv_menu_item_auto_recording: {// 1002 自动录影
                    key = String.valueOf(1002);
                    break;
                }
                case R.id.miv_menu_item_motion_detection: {// 1003 动态侦查
                    key = String.valueOf(1003);
                    break;
                }
                case R.id.miv_menu_item_mic: {// 1004 麦克风
                    key = String.valueOf(1004);
                    break;
                }
                case R.id.miv_menu_item_date_print: {// 1005 日期标签
                    key = String.valueOf(1005);
                    break;
                }
                case R.id.miv_menu_item_pip: {// 1006 PIP
                    key = String.valueOf(1006);
                    break;
                }
                case R.id.miv_menu_item_lapse_recording: {// 1007 延时录像
                    key = String.valueOf(1007);
                    break;
                }

                case R.id.miv_menu_item_park_lapse_fps: {// 1008 停车录像帧率
                    key = String.valueOf(1008);
                    break;
                }
                case R.id.miv_menu_item_park_lapse_time: {// 1009 停车录像时间间隔
                    key = String.valueOf(1009);
                    break;
                }
                case R.id.miv_menu_item_wdr: {// 1010 WDR
                    key = String.valueOf(1010);
                    break;
                }
                case R.id.miv_menu_item_codec_type: {// 1011 编码格式
                    key = String.valueOf(1011);
                    break;
                }
                case R.id.miv_menu_item_mirror: {// 1012 镜像
                    key = String.valueOf(1012);
                    break;
                }
                case R.id.miv_menu_item_flip: {// 1013 上下反转
                    key = String.valueOf(1013);
                    break;
                }
                case R.id.miv_menu_item_ldc: {// 1014 图像畸变补偿
                    key = String.valueOf(1014);
                    break;
                }
                case R.id.miv_menu_item_light_frequency: {// 1015 路灯频率
                    key = String.valueOf(1015);
                    break;
                }
                case R.id.miv_menu_item_photo_resolution: {// 2000 拍照分辨率
                    key = String.valueOf(2000);
                    break;
                }
                case R.id.miv_menu_item_timed_photo: {// 2001 定时拍照
                    key = String.valueOf(2001);
                    break;
                }
                case R.id.miv_menu_item_continue_photo: {// 2002 连拍模式
                    key = String.valueOf(2002);
                    break;
                }
                case R.id.miv_menu_item_photo_quality: {// 2003 拍照质量
                    key = String.valueOf(2003);
                    break;
                }
                case R.id.miv_menu_item_photo_color: {// 2004 拍照色彩
                    key = String.valueOf(2004);
                    break;
                }
                case R.id.miv_menu_item_ev: {// 3000 曝光补偿
                    key = String.valueOf(3000);
                    break;
                }
                case R.id.miv_menu_item_white_balance: {// 3001 白平衡
                    key = String.valueOf(3001);
                    break;
                }
                case R.id.miv_menu_item_sharpness: {// 3002 清晰度
                    key = String.valueOf(3002);
                    break;
                }
                case R.id.miv_menu_item_iso: {// 3003 ISO
                    key = String.valueOf(3003);
                    break;
                }
                case R.id.miv_menu_item_tv_format: {// 4000 TV 输出格式
                    key = String.valueOf(4000);
                    break;
                }
                case R.id.miv_menu_item_language: {// 4001 语言
                    key = String.valueOf(4001);
                    break;
                }
                case R.id.miv_menu_item_screen_off_delay: {// 4002 熄屏时间
                    key = String.valueOf(4002);
                    break;
                }
                case R.id.miv_menu_item_parking_guard: {// 4003 停车监控
                    key = String.valueOf(4003);
                    break;
                }
                case R.id.miv_menu_item_gsensor: {// 4004 g-sensor
                    key = String.valueOf(4004);
                    break;
                }
                case R.id.miv_menu_item_volume: {// 4005 音量
                    key = String.valueOf(4005);
                    break;
                }
                case R.id.miv_menu_item_screen_brightness: {// 4006 LCD 亮度
                    key = String.valueOf(4006);
                    break;
                }
                case R.id.miv_menu_item_key_tone: {// 4007 按键音
                    key = String.valueOf(4007);
                    break;
                }
                case R.id.miv_menu_item_boot_sound: {// 4008 开关机声音
                    key = String.valueOf(4008);
                    break;
                }
                case R.id.miv_menu_item_usb_mode: {// 4009 USB 模式
                    key = String.valueOf(4009);
                    break;
                }
                case R.id.miv_menu_item_auto_shutdown: {// 4010 自动关机
                    key = String.valueOf(4010);
                    break;
                }
                case R.id.miv_menu_item_time_sync: {// 4011 时间同步
                    key = String.valueOf(4011);
                    break;
                }
            }

            // A row with an empty title also opens nothing, because the title is shown as the
            // picker header.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title)) {
                showOptionView(key, title);
            }
        }
    };

    /**
     * Builds a fresh options picker for one command key and shows it at the command's current
     * selection. When the user confirms, the callback re-checks the busy flags and sends the
     * chosen option's param to the presenter setter for that key.
     */
    private void showOptionView(final String mappedCommand, String title) {
        // Cannot fire for clicks from mOnOptionItemClickListener, which already rejects empty
        // keys; it guards other callers.
        if (TextUtils.isEmpty(mappedCommand)) {
            return;
        }

        // The key must be in the presenter's map with a non-null option list. Otherwise nothing
        // opens and the user gets no message.
        MenuCommand command = mPresenter.getMenuCommandMap().get(mappedCommand);
        if (command == null || command.getOptionList() == null) {
            return;
        }

        Log.e(TAG, "mappedCommand 2:" + mappedCommand);
        // The listener runs later, when the user confirms a choice, so anything it reads is read
        // at that moment, not when the picker opened.
        mMenuSettingView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {//返回的分别是三个级别的选中位置
                // Checked at selection time as well as being dismissed by setRecording, so a
                // picker left open across the start of recording still sends nothing.
                if (isRecording) {
                    Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isTimedCapture) {
                    Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                    return;
                }

                // tx only feeds the log line; the dispatch below uses mappedCommand.
                String tx = mappedCommand;
                Log.e(TAG, "onOptionsSelect: mapped command = " + tx);
                Log.e(TAG, "onOptionsSelect: options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                // The entry is fetched again at selection time. options1 indexes its option list,
                // so picking the third row gives options1 = 2 and reads option 2.
                MenuCommand menuCommand = mPresenter.getMenuCommandMap().get(mappedCommand);
                // The option's param is the value sent to the presenter; the row text shown
                // elsewhere uses getDisplayName, so the two can differ.
                String label = menuCommand.getOptionList().get(options1).getParam();// 参数
                // An option with an empty param sends nothing. This also stops time sync when its
                // chosen option has no param.
                if (TextUtils.isEmpty(label)) {
                    return;
                }

                // The key always parses, because it came from the numeric strings in the click
                // switch. Each setter gets the param, the picked index and the key.
                switch (Integer.parseInt(mappedCommand)) {
                    case 1000: {
                        mPresenter.setVideoResolution(label, options1, mappedCommand);
                        break;
                    }
                    case 1001: {
                        mPresenter.setLoopRecording(label, options1, mappedCommand);
                        break;
                    }
                    case 1002: {
                        mPresenter.setAutoRecording(label, options1, mappedCommand);
                        break;
                    }
                    case 1003: {
                        mPresenter.setMotionDetect(label, options1, mappedCommand);
                        break;
                    }
                    case 1004: {
                        mPresenter.setRecordingAudio(label, options1, mappedCommand);
                        break;
                    }
                    case 1005: {
                        mPresenter.setDatePrint(label, options1, mappedCommand);
                        break;
                    }
                    case 1006: {
                        mPresenter.setPIPParam(label, options1, mappedCommand);
                        break;
                    }
                    case 1007: {
                        mPresenter.setTimeLapseRecordingParam(label, options1, mappedCommand);
                        break;
                    }
                    case 1008: {
                        mPresenter.setParkingTimeLapseRecordingFPS(label, options1, mappedCommand);
                        break;
                    }
                    case 1009: {
                        mPresenter.setParkingTimeLapseRecordingTime(label, options1, mappedCommand);
                        break;
                    }
                    case 1010: {
                        mPresenter.setWDR(label, options1, mappedCommand);
                        break;
                    }
                    case 1011: {
                        mPresenter.setCodecType(label, options1, mappedCommand);
                        break;
                    }
                    case 1012: {
                        mPresenter.setMirror(label, options1, mappedCommand);
                        break;
                    }
                    case 1013: {
                        mPresenter.setFlip(label, options1, mappedCommand);
                        break;
                    }
                    case 1014: {
                        mPresenter.setLDC(label, options1, mappedCommand);
                        break;
                    }
                    case 1015: {
                        mPresenter.setLightFrequency(label, options1, mappedCommand);
                        break;
                    }
                    case 2000: {
                        mPresenter.setPhotoResolution(label, options1, mappedCommand);
                        break;
                    }
                    case 2001: {
                        mPresenter.setTimedPhoto(label, options1, mappedCommand);
                        break;
                    }
                    case 2002: {
                        mPresenter.setContinuouslyPhoto(label, options1, mappedCommand);
                        break;
                    }
                    case 2003: {
                        mPresenter.setPhotoQuality(label, options1, mappedCommand);
                        break;
                    }
                    case 2004: {
                        mPresenter.setPhotoColor(label, options1, mappedCommand);
                        break;
                    }
                    case 3000: {
                        mPresenter.setEVParam(label, options1, mappedCommand);
                        break;
                    }
                    case 3001: {
                        mPresenter.setWhiteBalance(label, options1, mappedCommand);
                        break;
                    }
                    case 3002: {
                        mPresenter.setSharpness(label, options1, mappedCommand);
                        break;
                    }
                    case 3003: {
                        mPresenter.setISO(label, options1, mappedCommand);
                        break;
                    }
                    case 4000: {
                        mPresenter.setTvFormat(label, options1, mappedCommand);
                        break;
                    }
                    case 4001: {
                        mPresenter.setLanguage(label, options1, mappedCommand);
                        break;
                    }
                    case 4002: {
                        mPresenter.setScreenOffDelay(label, options1, mappedCommand);
                        break;
                    }
                    case 4003: {
                        mPresenter.setParkingGuardParam(label, options1, mappedCommand);
                        break;
                    }
                    case 4004: {
                        mPresenter.setGSensorParam(label, options1, mappedCommand);
                        break;
                    }
                    case 4005: {
                        mPresenter.setVolume(label, options1, mappedCommand);
                        break;
                    }
                    case 4006: {
                        mPresenter.setScreenBrightness(label, options1, mappedCommand);
                        break;
                    }
                    case 4007: {
                        mPresenter.setKeyTone(label, options1, mappedCommand);
                        break;
                    }
                    case 4008: {
                        mPresenter.setBootSound(label, options1, mappedCommand);
                        break;
                    }
                    case 4009: {
                        mPresenter.setUSBMode(label, options1, mappedCommand);
                        break;
                    }
                    case 4010: {
                        mPresenter.setPowerOff(label, options1, mappedCommand);
                        break;
                    }
                    case 4011: {
                        // Option 0 runs the manual date-then-time flow and option 1 takes the
                        // phone's clock; any other index does nothing.
                        if (options1 == 0) {
                            //日期选择范围
                            Calendar startCal = Calendar.getInstance();
                            // Calendar months are zero-based, so 0 and 11 are the first and last
                            // months of the year. These two calendars bound the date wheel.
                            startCal.set(2000, 0, 1);//起始日期
                            Calendar endCal = Calendar.getInstance();
                            endCal.set(2100, 11, 31);//结束日期

                            // 弹出日期选择器
                            mMenuSettingDateView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    Log.e(TAG, "date:" + date.toString());
                                    // Formats with the device's default time zone, giving an
                                    // 8-digit year-month-day string.
                                    String dateInString = new SimpleDateFormat("yyyyMMdd").format(date);// 获取日期

                                    // 弹出时间选择器
                                    mMenuSettingTimeView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                                        @Override
                                        public void onTimeSelect(Date date, View v) {
                                            Log.e(TAG, "time:" + date.toString());
                                            String timeInString = new SimpleDateFormat("HHmmss").format(date);// 获取时间
                                            // 8 date digits plus 6 time digits give a 14-digit
                                            // number. That is far below a long's 19-digit limit,
                                            // and because the year starts the string it never
                                            // loses a leading zero.
                                            String millisInString = dateInString + timeInString;// 获取年月日时分秒格式 yyyyMMddHHmmss
                                            Log.e(TAG, "millisInString:" + millisInString);

                                            // The time is sent as a number, not a string; the
                                            // presenter gets the index and key like every other
                                            // setter.
                                            mPresenter.setDateAndTime(Long.valueOf(millisInString), options1, mappedCommand);
                                        }
                                    }).setType(new boolean[]{false, false, false, true, true, true}).isCyclic(true).build();
                                    mMenuSettingTimeView.show();
                                }
                            }).setRangDate(startCal, endCal).isCyclic(true).build();

                            // Starts the date wheel at today, within the range set on the builder.
                            mMenuSettingDateView.setDate(Calendar.getInstance());
                            mMenuSettingDateView.show();
                        } else if (options1 == 1) {// 手机同步
                            // Phone sync skips both pickers and sends the current device time in
                            // the same 14-digit form.
                            String millisInString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());// 获取年月日时分秒格式 yyyyMMddHHmmss
                            mPresenter.setDateAndTime(Long.valueOf(millisInString), options1, mappedCommand);
                        }
                        break;
                    }

                }
            }
        }).setItemVisibleCount(5).build();
        // Configured after build: the title comes from the clicked row and the entries from the
        // command's option list.
        mMenuSettingView.setTitleText(title);
        mMenuSettingView.setPicker(command.getOptionList());
        // getSelect is the index of the current option, so the wheel opens on the value the camera
        // last reported.
        mMenuSettingView.setSelectOptions(command.getSelect());
        mMenuSettingView.show();
    }

    /**
     * Handles the four rows that need text input or a yes/no answer. Busy checks run before any
     * dialog opens, and setRecording(true) later dismisses both dialogs if they are showing.
     */
    private AntiShakeClickListener mOnConfirmItemClickListener = new AntiShakeClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if (isRecording) {
                Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_stop_record), Toast.LENGTH_SHORT).show();
                return;
            }

            if (isTimedCapture) {
                Toast.makeText(CoolCamApplication.getInstance(), getString(R.string.camera_hint_stop_photo), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (v.getId()) {
                case R.id.miv_menu_item_ssid: {
                    mInputDialog.setTitle(getString(R.string.menu_input_dialog_title_ssid));
                    mInputDialog.setMessage(getString(R.string.menu_input_dialog_message_ssid));
                    // Prefills with the SSID stored in the presenter, which is also what the
                    // no-change check compares against.
                    mInputDialog.setEditDefault(mPresenter.getWiFiSSIDInternal());
                    mInputDialog.show();
                    // Attached after show(), and on every click, replacing the previous handler.
                    // The dialog is dismissed only after all checks below pass, so rejected input
                    // leaves it open for correction.
                    mInputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 判断不能输入空
                            if (TextUtils.isEmpty(mInputDialog.getEditContext())) {
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_no_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 判断 SSID 不能大于24个字符
                            if (mInputDialog.getEditContext().length() > 24) {
                                // Reached for 25 or more characters; exactly 24 is accepted.
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_more_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 判断文本是否修改
                            if (mInputDialog.getEditContext().equals(mPresenter.getWiFiSSIDInternal())) {
                                // String.equals is case-sensitive, so changing only letter case
                                // counts as a change and is sent.
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_no_change), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Sends the raw text; this handler does not update the SSID row or the
                            // stored value itself.
                            mPresenter.setWiFiSSID(mInputDialog.getEditContext());
                            mInputDialog.dismiss();// 输入合法, dismiss
                        }
                    });
                    break;
                }
                case R.id.miv_menu_item_wifi_pwd: {
                    mInputDialog.setTitle(getString(R.string.menu_input_dialog_title_password));
                    mInputDialog.setMessage(getString(R.string.menu_input_dialog_message_password));
                    mInputDialog.setEditDefault(mPresenter.getWifiPassphraseInternal());
                    mInputDialog.show();
                    mInputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 判断不能输入空
                            if (TextUtils.isEmpty(mInputDialog.getEditContext())) {
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_no_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 判断 password 不能小于8个字符
                            if (mInputDialog.getEditContext().length() < 8) {
                                // Reached for 1 to 7 characters, since empty text was rejected
                                // above; 8 is the shortest accepted length.
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_less_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 判断 password 不能大于24个字符
                            if (mInputDialog.getEditContext().length() > 24) {
                                // Together with the check above, the accepted length is 8 to 24
                                // characters inclusive.
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_more_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 判断文本是否修改
                            if (mInputDialog.getEditContext().equals(mPresenter.getWifiPassphraseInternal())) {
                                // Same exact-match no-change check as for the SSID, against the
                                // presenter's stored passphrase.
                                Toast.makeText(getActivity(), getString(R.string.menu_input_dialog_no_change), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Sends the raw text; the password row is not updated by this handler.
                            mPresenter.setWiFiPassphrase(mInputDialog.getEditContext());
                            mInputDialog.dismiss();// 输入合法, dismiss
                        }
                    });
                    break;
                }
                case R.id.miv_menu_item_format_card: {
                    // The message string is used as the dialog title, so the question sits in the
                    // header.
                    mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_message_format_sdcard));
                    mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Log.e(TAG, "OnConfirmListener: 格式化SD卡!");
                            // The analytics event is logged before the request goes out, whatever
                            // its outcome.
                            MobclickAgent.onEvent(getActivity(), "formatSDCard");
                            // The string argument is passed through unchanged.
                            mPresenter.formatSDCard("1");
                        }
                    });
                    mConfirmDialog.show();
                    break;
                }
                case R.id.miv_menu_item_reset: {
                    // The same shared dialog as for formatting, so setting this listener replaces
                    // the format action.
                    mConfirmDialog.setTitle(getString(R.string.menu_confirm_dialog_message_reset));
                    mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Log.e(TAG, "OnConfirmListener: 恢复出厂设置!");
                            MobclickAgent.onEvent(getActivity(), "systemReset");
                            // Once the presenter reports completion, it ends in
                            // refreshSystemReset, which reloads or leaves this screen.
                            mPresenter.systemReset();
                        }
                    });
                    mConfirmDialog.show();
                    break;
                }
            }
        }
    };

    /**
     * Switches which row groups show for a work mode number. Modes 0 and 3 show the photo group
     * and hide the recording group and reset row; modes 1 and 4 do the reverse. Mode 2 and unknown
     * values change nothing.
     */
    public void sendWorkMode(WorkMode workMode, String mappedCommand) {
        switch (workMode.getMode()) {
            case 0: {
                mTypeViewRecording.setVisibility(View.GONE);
                mTypeViewPhoto.setVisibility(View.VISIBLE);

                // Mode 0 hides the timed photo row, while mode 3 shows it and fills in its text.
                mItemViewTimedPhoto.setVisibility(View.GONE);

                mItemViewReset.setVisibility(View.GONE);
                break;
            }
            case 1: {
                mTypeViewRecording.setVisibility(View.VISIBLE);
                mTypeViewPhoto.setVisibility(View.GONE);

                // Mode 1 hides the time lapse row, while mode 4 shows it and fills in its text.
                mItemViewTimeLapseRecording.setVisibility(View.GONE);

                mItemViewReset.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                mTypeViewRecording.setVisibility(View.GONE);
                mTypeViewPhoto.setVisibility(View.VISIBLE);

                mItemViewTimedPhoto.setVisibility(View.VISIBLE);

                mItemViewReset.setVisibility(View.GONE);

                // A negative index means the presenter made no update, and the row text is left
                // alone. Otherwise the key's map entry must exist with a valid selection, since
                // its option list is read without a null check.
                int index = mPresenter.updateCommandState(String.valueOf(2001), mappedCommand);
                if (index >= 0) {
                    mItemViewTimedPhoto.setVisibility(View.VISIBLE);

                    MenuCommand command = mPresenter.getMenuCommandMap().get(String.valueOf(2001));
                    // Reads the display name of the selected option, the same text refreshMenuItem
                    // uses for this row.
                    String param = command.getOptionList().get(command.getSelect()).getDisplayName();

                    mItemViewTimedPhoto.setContentText(param);
                }
                break;
            }
            case 4: {
                mTypeViewRecording.setVisibility(View.VISIBLE);
                mTypeViewPhoto.setVisibility(View.GONE);

                mItemViewTimeLapseRecording.setVisibility(View.VISIBLE);

                mItemViewReset.setVisibility(View.VISIBLE);

                // Same pattern as mode 3, for the time lapse entry: the row text is only refreshed
                // when the returned index is zero or more.
                int index = mPresenter.updateCommandState(String.valueOf(1007), mappedCommand);
                if (index >= 0) {
                    mItemViewTimeLapseRecording.setVisibility(View.VISIBLE);

                    MenuCommand command = mPresenter.getMenuCommandMap().get(String.valueOf(1007));
                    String param = command.getOptionList().get(command.getSelect()).getDisplayName();

                    mItemViewTimeLapseRecording.setContentText(param);
                }
                break;
            }
        }
    }

    /**
     * Repaints every row from a full command map: it turns on the fixed rows, then shows and
     * labels each row whose key appears in the map.
     */
    @Override
    public void refreshMenuItem(Map<String, MenuCommand> commandList) {
        // These rows are always shown after a full refresh, whatever the map holds; the reset row
        // may be hidden again by a later sendWorkMode.
        mItemViewWiFiSSID.setVisibility(View.VISIBLE);
        mItemViewWiFiPwd.setVisibility(View.VISIBLE);
        mItemViewTimeSync.setVisibility(View.VISIBLE);
        mItemViewCardSpace.setVisibility(View.VISIBLE);
        mItemViewFormatSDcard.setVisibility(View.VISIBLE);
        mItemViewReset.setVisibility(View.VISIBLE);
        mItemViewVersion.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the PIP row's space in the layout, unlike GONE. The row becomes visible
        // only if the map holds its key.
        mItemViewPIP.setVisibility(View.INVISIBLE);

        // The loop only turns rows on and never hides any, so a row shown by an earlier refresh
        // stays visible even if its key is now missing.
        Set<String> keys = commandList.keySet();
        for (String key : keys) {
            MenuCommand command = commandList.get(key);
            // getMappedCmd must parse as an int. A value that does not parse throws
            // NumberFormatException and stops the loop partway, leaving later rows unpainted.
            int mappedCommand = Integer.valueOf(command.getMappedCmd());
            // The text stays empty when select is negative or the list is null or empty. For
            // example, select 2 on a three-option list shows the third option's name; select must
            // be below the list size.
            String param = "";
            if (command.getSelect() >= 0 && command.getOptionList() != null && !command.getOptionList().isEmpty()) {
                param = command.getOptionList().get(command.getSelect()).getDisplayName();
            }

            // Time sync has no case here, so its row, made visible above, keeps whatever text it
            // had.
            switch (mappedCommand) {
                case 1000: {// 1000 视频分辨率
                    mItemViewVideoResolution.setVisibility(View.VISIBLE);
                    mItemViewVideoResolution.setContentText(param);
                    break;
                }
                case 1001: {// 1001 循环录影
                    mItemViewLoopRecording.setVisibility(View.VISIBLE);
                    mItemViewLoopRecording.setContentText(param);
                    break;
                }
                case 1002: {// 1002 自动录影
                    mItemViewAutoRecording.setVisibility(View.VISIBLE);
                    mItemViewAutoRecording.setContentText(param);
                    break;
                }
                case 1003: {// 1003 动态侦查
                    mItemViewMotionDetection.setVisibility(View.VISIBLE);
                    mItemViewMotionDetection.setContentText(param);
                    break;
                }
                case 1004: {// 1004 麦克风
                    mItemViewRecordingAudio.setVisibility(View.VISIBLE);
                    mItemViewRecordingAudio.setContentText(param);
                    break;
                }
                case 1005: {// 1005 日期标签
                    mItemViewDatePrint.setVisibility(View.VISIBLE);
                    mItemViewDatePrint.setContentText(param);
                    break;
                }
                case 1006: {// 1006 PIP
                    mItemViewPIP.setVisibility(View.VISIBLE);
                    mItemViewPIP.setContentText(param);
                    break;
                }
                case 1007: {// 1007 延时录像
                    mItemViewTimeLapseRecording.setVisibility(View.VISIBLE);
                    mItemViewTimeLapseRecording.setContentText(param);
                    break;
                }
                case 1008: {// 1008 停车录像帧率
                    mItemViewParkingTimeLapseRecordingFPS.setVisibility(View.VISIBLE);
                    mItemViewParkingTimeLapseRecordingFPS.setContentText(param);
                    break;
                }
                case 1009: {// 1009 停车录像时间间隔
                    mItemViewParkingTimeLapseRecordingTime.setVisibility(View.VISIBLE);
                    mItemViewParkingTimeLapseRecordingTime.setContentText(param);
                    break;
                }
                case 1010: {// 1010 WDR
                    mItemViewWDRHDR.setVisibility(View.VISIBLE);
                    mItemViewWDRHDR.setContentText(param);
                    break;
                }
                case 1011: {// 1011 编码格式
                    mItemViewCodecType.setVisibility(View.VISIBLE);
                    mItemViewCodecType.setContentText(param);
                    break;
                }
                case 1012: {// 1012 镜像
                    mItemViewMirror.setVisibility(View.VISIBLE);
                    mItemViewMirror.setContentText(param);
                    break;
                }
                case 1013: {// 1013 上下反转
                    mItemViewFlip.setVisibility(View.VISIBLE);
                    mItemViewFlip.setContentText(param);
                    break;
                }
                case 1014: {// 1014 图像畸变补偿
                    mItemViewLDC.setVisibility(View.VISIBLE);
                    mItemViewLDC.setContentText(param);
                    break;
                }
                case 1015: {// 1015 路灯频率
                    mItemViewLightFrequency.setVisibility(View.VISIBLE);
                    mItemViewLightFrequency.setContentText(param);
                    break;
                }
                case 2000: {// 2000 拍照分辨率
                    mItemViewPhotoResolution.setVisibility(View.VISIBLE);
                    mItemViewPhotoResolution.setContentText(param);
                    break;
                }
                case 2001: {// 2001 定时拍照
                    mItemViewTimedPhoto.setVisibility(View.VISIBLE);
                    mItemViewTimedPhoto.setContentText(param);
                    break;
                }
                case 2002: {// 2002 连拍模式
                    mItemViewContinuosulyPhoto.setVisibility(View.VISIBLE);
                    mItemViewContinuosulyPhoto.setContentText(param);
                    break;
                }
                case 2003: {// 2003 拍照质量
                    mItemViewPhotoQuality.setVisibility(View.VISIBLE);
                    mItemViewPhotoQuality.setContentText(param);
                    break;
                }
                case 2004: {// 2004 拍照色彩
                    mItemViewPhotoColor.setVisibility(View.VISIBLE);
                    mItemViewPhotoColor.setContentText(param);
                    break;
                }
                case 3000: {// 3000 曝光补偿
                    mItemViewEV.setVisibility(View.VISIBLE);
                    mItemViewEV.setContentText(param);
                    break;
                }
                case 3001: {// 3001 白平衡
                    mItemViewWhiteBalance.setVisibility(View.VISIBLE);
                    mItemViewWhiteBalance.setContentText(param);
                    break;
                }
                case 3002: {// 3002 清晰度
                    mItemViewSharpness.setVisibility(View.VISIBLE);
                    mItemViewSharpness.setContentText(param);
                    break;
                }
                case 3003: {// 3003 ISO
                    mItemViewISO.setVisibility(View.VISIBLE);
                    mItemViewISO.setContentText(param);
                    break;
                }
                case 4000: {// 4000 TV 输出格式
                    mItemViewTvFormat.setVisibility(View.VISIBLE);
                    mItemViewTvFormat.setContentText(param);
                    break;
                }
                case 4001: {// 4001 语言
                    mItemViewLanguage.setVisibility(View.VISIBLE);
                    mItemViewLanguage.setContentText(param);
                    break;
                }
                case 4002: {// 4002 熄屏时间
                    mItemViewScreenOffDelay.setVisibility(View.VISIBLE);
                    mItemViewScreenOffDelay.setContentText(param);
                    break;
                }
                case 4003: {// 4003 停车监控
                    mItemViewParkingGuard.setVisibility(View.VISIBLE);
                    mItemViewParkingGuard.setContentText(param);
                    break;
                }
                case 4004: {// 4004 g-sensor
                    mItemViewGSensor.setVisibility(View.VISIBLE);
                    mItemViewGSensor.setContentText(param);
                    break;
                }
                case 4005: {// 4005 音量
                    mItemViewVolume.setVisibility(View.VISIBLE);
                    mItemViewVolume.setContentText(param);
                    break;
                }
                case 4006: {// 4006 LCD 亮度
                    mItemViewScreentBrightness.setVisibility(View.VISIBLE);
                    mItemViewScreentBrightness.setContentText(param);
                    break;
                }
                case 4007: {// 4007 按键音
                    mItemViewKeyTone.setVisibility(View.VISIBLE);
                    mItemViewKeyTone.setContentText(param);
                    break;
                }
                case 4008: {// 4008 开关机声音
                    mItemViewBootSound.setVisibility(View.VISIBLE);
                    mItemViewBootSound.setContentText(param);
                    break;
                }
                case 4009: {// 4009 USB 模式
                    mItemViewUSBMode.setVisibility(View.VISIBLE);
                    mItemViewUSBMode.setContentText(param);
                    break;
                }
                case 4010: {// 4010 自动关机
                    mItemViewAutoShutdown.setVisibility(View.VISIBLE);
                    mItemViewAutoShutdown.setContentText(param);
                    break;
                }
            }
        }
    }

    /**
     * Applies one confirmed selection: it stores the index in the map entry, paints the row with
     * that option's name, and for some keys also tells the host or logs an analytics event.
     */
    @Override
    public void refreshMenuItem(int select, String mappedCommand) {
        if (TextUtils.isEmpty(mappedCommand)) {
            return;
        }

        MenuCommand command = mPresenter.getMenuCommandMap().get(mappedCommand);
        if (command == null) {
            return;
        }

        // The command object in the presenter's map is changed in place, so the next picker for
        // this key opens on this index.
        command.setSelect(select);
        // select must be a valid index into a non-null option list; unknown keys were filtered out
        // just above.
        String label = command.getOptionList().get(select).getDisplayName();

        switch (Integer.parseInt(mappedCommand)) {
            case 1000: {// 1000 视频分辨率
                // Records the chosen video resolution name as an analytics event before the row is
                // updated.
                MobclickAgent.onEvent(getActivity(), "moveSize", label);

                mItemViewVideoResolution.setContentText(label);
                // Only keys 1000, 1001, 1004, 1006, 1007, 2000 and 2001 are forwarded to the host;
                // every other key just updates its row.
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 1001: {// 1001 循环录影
                mItemViewLoopRecording.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 1002: {// 1002 自动录影
                mItemViewAutoRecording.setContentText(label);
                break;
            }
            case 1003: {// 1003 动态侦查
                mItemViewMotionDetection.setContentText(label);
                break;
            }
            case 1004: {// 1004 麦克风
                mItemViewRecordingAudio.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 1005: {// 1005 日期标签
                mItemViewDatePrint.setContentText(label);
                break;
            }
            case 1006: {// 1006 PIP
                mItemViewPIP.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 1007: {// 1007 延时录像
                mItemViewTimeLapseRecording.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 1008: {// 1008 停车录像帧率
                mItemViewParkingTimeLapseRecordingFPS.setContentText(label);
                break;
            }
            case 1009: {// 1009 停车录像时间间隔
                mItemViewParkingTimeLapseRecordingTime.setContentText(label);
                break;
            }
            case 1010: {// 1010 WDR
                mItemViewWDRHDR.setContentText(label);
                break;
            }
            case 1011: {// 1011 编码格式
                mItemViewCodecType.setContentText(label);
                break;
            }
            case 1012: {// 1012 镜像
                mItemViewMirror.setContentText(label);
                break;
            }
            case 1013: {// 1013 上下反转
                mItemViewFlip.setContentText(label);
                break;
            }
            case 1014: {// 1014 图像畸变补偿
                mItemViewLDC.setContentText(label);
                break;
            }
            case 1015: {// 1015 路灯频率
                mItemViewLightFrequency.setContentText(label);
                break;
            }
            case 2000: {// 2000 拍照分辨率
                // Records the chosen photo resolution name as an analytics event.
                MobclickAgent.onEvent(getActivity(), "photoSize", label);

                mItemViewPhotoResolution.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 2001: {// 2001 定时拍照
                mItemViewTimedPhoto.setContentText(label);
                if (mMenuStateChangedListener != null) {
                    mMenuStateChangedListener.refreshMenuStatus(select, label, mappedCommand);
                }
                break;
            }
            case 2002: {// 2002 连拍模式
                mItemViewContinuosulyPhoto.setContentText(label);
                break;
            }
            case 2003: {// 2003 拍照质量
                mItemViewPhotoQuality.setContentText(label);
                break;
            }
            case 2004: {// 2004 拍照色彩
                mItemViewPhotoColor.setContentText(label);
                break;
            }
            case 3000: {// 3000 曝光补偿
                mItemViewEV.setContentText(label);
                break;
            }
            case 3001: {// 3001 白平衡
                mItemViewWhiteBalance.setContentText(label);
                break;
            }
            case 3002: {// 3002 清晰度
                mItemViewSharpness.setContentText(label);
                break;
            }
            case 3003: {// 3003 ISO
                mItemViewISO.setContentText(label);
                break;
            }
            case 4000: {// 4000 TV 输出格式
                mItemViewTvFormat.setContentText(label);
                break;
            }
            case 4001: {// 4001 语言
                mItemViewLanguage.setContentText(label);
                break;
            }
            case 4002: {// 4002 熄屏时间
                mItemViewScreenOffDelay.setContentText(label);
                break;
            }
            case 4003: {// 4003 停车监控
                mItemViewParkingGuard.setContentText(label);
                break;
            }
            case 4004: {// 4004 g-sensor
                mItemViewGSensor.setContentText(label);
                break;
            }
            case 4005: {// 4005 音量
                mItemViewVolume.setContentText(label);
                break;
            }
            case 4006: {// 4006 LCD 亮度
                mItemViewScreentBrightness.setContentText(label);
                break;
            }
            case 4007: {// 4007 按键音
                mItemViewKeyTone.setContentText(label);
                break;
            }
            case 4008: {// 4008 开关机声音
                mItemViewBootSound.setContentText(label);
                break;
            }
            case 4009: {// 4009 USB 模式
                mItemViewUSBMode.setContentText(label);
                break;
            }
            case 4010: {// 4010 自动关机
                mItemViewAutoShutdown.setContentText(label);
                break;
            }
            case 4011: {// 4011 时间同步
                // The only key whose selection is saved to preferences, under "time_sync_type", as
                // the picked index.
                SPUtil.getInstance().putInt("time_sync_type", select);

                mItemViewTimeSync.setContentText(label);

                MobclickAgent.onEvent(getActivity(), "synDate", label);
                break;
            }
        }
    }

    /**
     * Updates only the row text; the command map's selection for this key is left as it was.
     */
    public void refreshVideoResolution(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }

        mItemViewVideoResolution.setContentText(param);
    }

    /**
     * Shows the text as given; empty or null input keeps the previous value.
     */
    @Override
    public void refreshDiskFreeSpace(String freeSpace) {
        if (TextUtils.isEmpty(freeSpace)) {
            return;
        }
        mItemViewCardSpace.setContentText(freeSpace);
    }

    /**
     * Nothing is shown in this fragment; the state is passed to the host unchanged when a host is
     * attached.
     */
    @Override
    public void refreshSDCardState(Integer state) {
        if (mMenuStateChangedListener != null) {
            mMenuStateChangedListener.refreshSdCardStatus(state);
        }
    }

    /**
     * Unlike setWiFiSSIDPassphraseInternal, this does not store the values in the presenter. After
     * painting the rows it starts HomeActivity and finishes the current host.
     */
    @Override
    public void refreshWiFiSSIDPassphrase(String ssid, String passphrase) {
        if (!TextUtils.isEmpty(ssid)) {
            mItemViewWiFiSSID.setContentText(ssid);
        }
        if (!TextUtils.isEmpty(passphrase)) {
            mItemViewWiFiPwd.setContentText(passphrase);
        }

        startActivity(new Intent(getActivity(), HomeActivity.class));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refreshSystemReset() {
        // For protocol type 0 the host must be a CameraActivity, because it is cast directly to
        // call initLoading; other types leave for HomeActivity.
        if (ProtocolProxy.getInstance().getProtocolType() == 0) {
            ((CameraActivity) getActivity()).initLoading();
        } else {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void refreshVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        mItemViewVersion.setContentText(version);
    }

    /**
     * Setting true closes the option, date and time pickers and both dialogs if they are open.
     * Setting false only clears the flag and reopens nothing.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
        if (isRecording) {//正在录像时，关闭正在显示的弹窗菜单
            if (mMenuSettingView != null && mMenuSettingView.isShowing()) {
                mMenuSettingView.dismiss();
            }
            if (mMenuSettingDateView != null && mMenuSettingDateView.isShowing()) {
                mMenuSettingDateView.dismiss();
            }
            if (mMenuSettingTimeView != null && mMenuSettingTimeView.isShowing()) {
                mMenuSettingTimeView.dismiss();
            }
            if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            if (mInputDialog != null && mInputDialog.isShowing()) {
                mInputDialog.dismiss();
            }
        }
    }

    /**
     * Only stores the flag. Open pickers stay up, but their selection callback and the confirm
     * rows refuse changes while it is true.
     */
    public void setTimedCapture(boolean state) {
        this.isTimedCapture = state;
    }
}
