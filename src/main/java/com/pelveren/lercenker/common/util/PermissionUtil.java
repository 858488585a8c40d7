package com.pelveren.lercenker.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions each feature needs on the running Android version, and whether they are
 * granted.
 */
public class PermissionUtil {

    /**
     * Location, which reading the Wi-Fi SSID and scanning Wi-Fi need.
     */
    public static String[] getLocationPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * Photos and videos from Android 13; external storage below, with write access only up to
     * Android 10, the last version where it is granted.
     */
    public static String[] getStoragePermissions() {
        // From Android 13 media reads need these two; the older storage permission no longer
        // grants them there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        // Android 11 and 12: reading only.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Scanning for and connecting to Bluetooth devices: the Bluetooth permissions from Android 12,
     * location below.
     */
    public static String[] getBluetoothNeedPermissions() {
        // From Android 12 scanning and connecting are runtime permissions of their own; below, a
        // Bluetooth scan needs location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }
        return getLocationPermissions();
    }

    /**
     * Everything the Bluetooth-assisted connect needs: the Bluetooth permissions and location,
     * since it goes on to scan Wi-Fi.
     */
    public static String[] getBluetoothPermissionGroup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }
        // Below Android 12 location alone covers both the Bluetooth and the Wi-Fi scan, so the
        // group equals getLocationPermissions.
        return getLocationPermissions();
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true; the first missing permission ends the check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermissions(context, getLocationPermissions());
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, getStoragePermissions());
    }

    /**
     * Checks only the scan-and-connect set, not the full group with location.
     */
    public static boolean hasBluetoothPermission(Context context) {
        return hasPermissions(context, getBluetoothNeedPermissions());
    }
}
