/*
 * Holds a single DeviceInfo reference that one caller sets and another reads back; nothing here
 * clears it, so it stays until the setter replaces it.
 */
package com.pelveren.lercenker.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.pelveren.lercenker.common.entity.DeviceInfo;

public class DeviceViewModel extends AndroidViewModel {

    /**
     * Starts null, so the getter returns null until the setter has been called.
     */
    private DeviceInfo mJumpPerviewDeviceinfo = null;

    public DeviceViewModel(@NonNull Application application) {
        super(application);
    }

    public DeviceInfo getJumpPerviewDeviceinfo() {
        return mJumpPerviewDeviceinfo;
    }

    public void setJumpPerviewDeviceinfo(DeviceInfo mJumpPerviewDeviceinfo) {
        this.mJumpPerviewDeviceinfo = mJumpPerviewDeviceinfo;
    }

}
