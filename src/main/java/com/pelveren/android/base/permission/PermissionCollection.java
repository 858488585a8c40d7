/*
 * Builds a PermissionRequest from a list of permission names for either an activity or a fragment,
 * adjusting background location by device SDK level and the app's target SDK before handing the
 * set on. Each constructor sets one host and leaves the other null, and both are passed on to the
 * request.
 */
package com.pelveren.android.base.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.PermissionRequest;

public class PermissionCollection {
    private static final String TAG = "PermissionCollection";

    private FragmentActivity activity;
    private Fragment fragment;

    public PermissionCollection(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionCollection(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionRequest permissions(String... permissions) {
        // Copies the varargs into a mutable list and delegates to the list overload.
        return permissions(new ArrayList<>(Arrays.asList(permissions)));
    }

    /**
     * Background location is treated depending on the device SDK and the app's target SDK:
     * on SDK 30+ with target 30+ it is taken out of the requested set and flagged,
     * below SDK 29 it is taken out of the requested set and kept separately.
     */
    public PermissionRequest permissions(List<String> permissions) {
        // The set drops duplicate names and leaves the caller's list unchanged; background
        // location may be moved out of it below.
        HashSet<String> notGrantPermissions = new HashSet<>(permissions);
        HashSet<String> fixedPopupPermissions = new HashSet<>();

        boolean isSkipBackgroundLocation = false;

        if (notGrantPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            int sdk = Build.VERSION.SDK_INT;
            // Reads the target SDK from the fragment's context when the fragment has one,
            // otherwise from the activity.
            int targetSdk = (fragment != null && fragment.getContext() != null)
                    ? fragment.getContext().getApplicationInfo().targetSdkVersion
                    : activity.getApplicationInfo().targetSdkVersion;

            // On SDK 29, or on SDK 30 and above with a target below 30, background location stays
            // in the requested set unchanged.
            if (sdk < 29) {
                notGrantPermissions.remove(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                fixedPopupPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else if (sdk >= 30 && targetSdk >= 30) {
                notGrantPermissions.remove(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                isSkipBackgroundLocation = true;
            }
        }

        return new PermissionRequest(activity, fragment, notGrantPermissions, isSkipBackgroundLocation, fixedPopupPermissions);
    }
}
