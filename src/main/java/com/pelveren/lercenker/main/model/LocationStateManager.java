/*
 * Reports whether the device's location service is on and tells one listener when that setting
 * changes. startListener registers a broadcast receiver for the mode-change actions on Android 11
 * and above, and a content observer on the location providers setting below that. stopListener
 * removes whichever was registered, using the same stored context. The state itself is read by
 * isLocationServiceEnabled, which asks LocationManager on Android 9 and above and reads the
 * LOCATION_MODE setting on older versions.
 */
package com.pelveren.lercenker.main.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.pelveren.android.base.logger.Logger;

/**
 * LocationStateManager 定位服务状态变化监听
 */
public class LocationStateManager {

    /**
     * The receiver or observer is registered on this context, so stopListener must be called on
     * the same instance to unregister it.
     */
    Context context;
    LocationManager mLocationManager;

    public interface LocationStateListener {
        public void onLocationStateChange(boolean enabled);
    }

    /**
     * Holds only one listener; setListener replaces the previous one, and changes that arrive
     * while it is null are dropped.
     */
    LocationStateListener mListener;

    public LocationStateManager(Context context) {
        this.context = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * API level < 30 Location State changed
     */
    private final ContentObserver locationStateChangedObserver = new ContentObserver(null) {
        // The change notice carries no state, so the current value is read again; with a null
        // Handler, onChange runs on the thread that delivers it rather than on a chosen looper.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mLocationManager != null && mListener != null) {
                boolean enabled = isLocationServiceEnabled(context);
                if(mListener != null) mListener.onLocationStateChange(enabled);
            }
        }
    };

    /**
     * API level 30 Location State changed
     */
    private final BroadcastReceiver locationStateChangedReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (LocationManager.MODE_CHANGED_ACTION.equals(action)) {
                // Takes the new state from the broadcast itself and treats a missing extra as
                // disabled.
                boolean locationState = intent.getBooleanExtra(LocationManager.EXTRA_LOCATION_ENABLED, false);
                if(mListener != null) mListener.onLocationStateChange(locationState);

            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {

            }
        }
    };

    private void enableLocationStateChangedListener() {
        if (context == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// 系统版本anroid 11以上
            IntentFilter locationStateChangedFilter = new IntentFilter();
            locationStateChangedFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
            locationStateChangedFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(locationStateChangedReceiver, locationStateChangedFilter);
        } else {
            context.getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor(
                            "location_providers_allowed"), false, locationStateChangedObserver);
        }
    }

    private void disableLocationStateChangedListener() {
        if (context == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // unregisterReceiver throws for a receiver that is not registered, for example
                // when stopListener runs without startListener, so the error is logged rather than
                // passed up.
                context.unregisterReceiver(locationStateChangedReceiver);
            } catch (Exception e) {
                Logger.e("unregister location state receiver error: ", e);
            }
        } else {
            context.getContentResolver().unregisterContentObserver(locationStateChangedObserver);
        }
    }

    public boolean isLocationOpen() {
        return isLocationServiceEnabled(context);
    }

    /**
     * The passed context is used only below Android 9, to reach the settings resolver; a missing
     * LocationManager or a missing setting both count as off.
     */
    public boolean isLocationServiceEnabled(Context context) {
        if(mLocationManager == null) return false;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return mLocationManager.isLocationEnabled();
        } else {
            try {
                return Settings.Secure.getInt(context.getContentResolver(),
                                        Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }


    public void setListener(LocationStateListener listener){
        this.mListener = listener;
    }

    /**
     * Call setListener first; starting does not report the current state, so use isLocationOpen to
     * get the initial value.
     */
    public void startListener(){
        enableLocationStateChangedListener();
    }

    public void stopListener(){
        disableLocationStateChangedListener();
    }
}
