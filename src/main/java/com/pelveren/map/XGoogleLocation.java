/*
 * Supplies device positions from the fused location provider to the callback inherited from
 * XLocation, labelled as WGS84. configure copies the inherited interval and priority into a
 * location request, and start registers the single fused callback with that request. stop removes
 * that callback. release stops updates and drops the client and request, so later calls do
 * nothing.
 */
package com.pelveren.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pelveren.map.base.XLocation;
import com.pelveren.map.util.Coordinate;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class XGoogleLocation extends XLocation {
    private FusedLocationProviderClient locationClient = null;
    private LocationRequest locationRequest = null;
    /**
     * One callback instance lasts for the object's life, so the removal in stop matches the
     * registration in start; each batch reports only its most recent location.
     */
    private final LocationCallback fusedLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            super.onLocationResult(locationResult);
            final Location location = locationResult.getLastLocation();
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            if (locationCallback != null) {
                locationCallback.onResult(new Coordinate(latitude, longitude), "wgs84");
            }
        }

        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }
    };

    public XGoogleLocation(Activity activity) {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        locationRequest = LocationRequest.create();
    }

    public XGoogleLocation(Context context) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = LocationRequest.create();
    }

    @Override
    public void configure() {
        if (locationRequest == null) {
            return;
        }
        // The fastest interval equals the normal one, so updates are not delivered faster than
        // requested.
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(interval);

        // Priority 0 maps to high accuracy, 1 to balanced power and 2 to low power; any other
        // value leaves the request's existing priority.
        switch (priority) {
            case 1:
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case 0:
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            case 2:
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            default:
                break;
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void start() {
        if (locationClient != null && locationRequest != null) {
            // Location permission must already be granted, and updates arrive on the Looper of the
            // thread that calls start.
            locationClient.requestLocationUpdates(locationRequest, fusedLocationCallback, Looper.myLooper());
        }
    }

    @Override
    public void stop() {
        if (locationClient == null) {
            return;
        }
        locationClient.removeLocationUpdates(fusedLocationCallback);
    }

    @Override
    public void release() {
        // stop must run before the client is nulled, because it needs the client to remove the
        // callback.
        super.release();
        stop();
        locationClient = null;
        locationRequest = null;
    }
}
