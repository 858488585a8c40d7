/*
 * Shows one DeviceInfo (name, optional BLE name, firmware version and a formatted update time)
 * with Cancel and Delete buttons. Views are looked up in onCreate, so setDeviceInfo works only
 * after the dialog has been created by show or create. Delete only reports to the
 * OnConfirmListener; removing the device and closing the dialog are up to that listener.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.TimeUtil;

public class DeviceDetailDialog extends AlertDialog {

    private TextView mTvDeviceName;
    private TextView mTvDeviceBleName, mTvDeviceFwVersion, mTvLastConnectTime;
    private LinearLayout mLlDeviceBleNameContainer;

    /**
     * Called for the Delete button only; Cancel never reaches it.
     */
    private OnConfirmListener mOnDeleteClickListener;

    public DeviceDetailDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_detail);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mLlDeviceBleNameContainer = findViewById(R.id.ll_ble_name_container);
        mTvDeviceBleName = findViewById(R.id.tv_device_ble_name);
        mTvDeviceFwVersion = findViewById(R.id.tv_device_fw_version);
        mTvLastConnectTime = findViewById(R.id.tv_last_connect_time);

        findViewById(R.id.btn_device_tail_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.btn_device_tail_delete).setOnClickListener(onClickListener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored, so the dialog stays non-cancelable even after the constructor's
        // setCancelable(true). Back presses do not close it, which leaves the Cancel button as the
        // way out.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Also ignores its argument, so touches outside never close the dialog.
        super.setCanceledOnTouchOutside(false);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // A null info leaves the views showing whatever they held before.
        if (deviceInfo == null) {
            return;
        }
        mTvDeviceName.setText(deviceInfo.getName());
        // An empty or null BLE name hides the whole row instead of showing a blank value.
        if (TextUtils.isEmpty(deviceInfo.getBleName())) {
            mLlDeviceBleNameContainer.setVisibility(View.GONE);
        } else {
            mLlDeviceBleNameContainer.setVisibility(View.VISIBLE);
            mTvDeviceBleName.setText(deviceInfo.getBleName());
        }
        mTvDeviceFwVersion.setText(deviceInfo.getFwVersion());
        // The update time fills the last-connect field after TimeUtil formats it.
        String lastConnectTime = TimeUtil.formatTime(deviceInfo.getUpdateTime());
        mTvLastConnectTime.setText(lastConnectTime);
    }

    private final View.OnClickListener onClickListener = (v) -> {
        if (v.getId() == R.id.btn_device_tail_cancel) {
            // cancel() closes the dialog even though it is non-cancelable, because that flag only
            // governs back presses and outside touches.
            cancel();
        } else if (v.getId() == R.id.btn_device_tail_delete) {
            if(mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onConfirm();
            }
        }
    };

    public void setOnDeleteClickListener(OnConfirmListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
