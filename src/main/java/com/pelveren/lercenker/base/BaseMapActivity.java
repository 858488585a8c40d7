package com.pelveren.lercenker.base;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.BuildConfig;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.lercenker.component.map.AdvancedMapComponent;
import com.pelveren.lercenker.component.map.BasicMapComponent;
import com.pelveren.lercenker.component.map.MapComponentEvent;
import com.pelveren.map.XLocation;
import com.pelveren.map.XMap;
import com.pelveren.map.impl.MapFactory;
import com.pelveren.map.util.Coordinate;
import com.pelveren.xplayer.IOrientationChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity of the screens that show a map over a container of their layout and the phone's
 * position. The map is either the AdvancedMapComponent window of the ":map" process, kept over the
 * container, or a BasicMapComponent fragment inside it; both report back through a Messenger.
 * onProxyLifecycleChanged tells the lifecycle the user sees: the map window opening over this
 * screen pauses it and closing resumes it without the user leaving, so those two are held back
 * and the map window's own resume and pause are passed on instead. Screen rotations reach
 * onPortraitOrientation and onLandscapeOrientation.
 */
public abstract class BaseMapActivity<V, P extends AbsPresenter<V>> extends BaseLinkActivity<V, P>
        implements IOrientationChanged {
    private XLocation mLocation = null;
    private boolean mLocationStarted = false;

    private boolean mMapShown = false;
    private boolean mShowLocation = false;
    private ViewGroup mMapContainer = null;
    private Messenger mMapMessenger = null;
    /**
     * The place of the map window last sent; null while no window was asked for.
     */
    private AdvancedMapComponent.MapRect mMapRect = null;
    /**
     * Counts the maps opened, so events of a map that was closed or replaced are dropped.
     */
    private int mMapSession = 0;
    /**
     * Whether the lifecycle last passed on was resumed. Only changes of it are passed on.
     */
    private boolean mProxyResumed = false;

    /**
     * Any layout change of the container moves the map window with it, or opens it once the
     * container first gets a size.
     */
    private final View.OnLayoutChangeListener mMapContainerLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> placeAdvancedMap();

    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        switch (event) {
            case ON_START:
                onProxyLifecycleChanged(event);
                // A map window asked for while the screen was hidden opens now.
                placeAdvancedMap();
                break;
            case ON_RESUME:
                // Goes through the same filter, so a resume the map window already reported is not
                // passed on twice.
                dispatchProxyResumeState(event);
                break;
            case ON_PAUSE:
                // Paused by the map window coming over it: the window's own pause tells when the
                // user leaves.
                if (!isAdvancedMapWindowAsked()) {
                    dispatchProxyResumeState(event);
                }
                break;
            case ON_STOP:
                // A pause that was held back for the map window is passed on here, so subclasses
                // always get ON_PAUSE before ON_STOP.
                dispatchProxyResumeState(Lifecycle.Event.ON_PAUSE);
                onProxyLifecycleChanged(event);
                break;
            default:
                // ON_CREATE and ON_DESTROY go straight through.
                onProxyLifecycleChanged(event);
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(mLifecycleObserver);
    }

    @Override
    protected void onDestroy() {
        // Closes the map window in the other process and removes the layout listener while this
        // activity still exists.
        closeMap();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only when this activity handles orientation changes itself. Otherwise it is
        // recreated, and requestScreenOrientationEvent reports the orientation.
        dispatchOrientation(newConfig.orientation);
    }

    /**
     * Tells onPortraitOrientation or onLandscapeOrientation the current orientation.
     */
    protected void requestScreenOrientationEvent() {
        dispatchOrientation(getResources().getConfiguration().orientation);
    }

    private void dispatchOrientation(int orientation) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeOrientation();
        } else {
            onPortraitOrientation();
        }
    }

    protected boolean isOrientationPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onPortraitOrientation() {
    }

    @Override
    public void onLandscapeOrientation() {
    }

    /**
     * The resume and pause only go on when they change what the user sees.
     */
    private void dispatchProxyResumeState(Lifecycle.Event event) {
        boolean resumed = event == Lifecycle.Event.ON_RESUME;
        // For example, the activity's ON_RESUME followed by the map window's resume passes on one
        // resume only.
        if (resumed == mProxyResumed) {
            return;
        }
        mProxyResumed = resumed;
        onProxyLifecycleChanged(event);
    }

    /**
     * The lifecycle the user sees, the map window being part of this screen.
     */
    protected void onProxyLifecycleChanged(Lifecycle.Event event) {
    }

    /**
     * The Domestic channel uses the Baidu map, the others the Google map.
     */
    protected int getMapType() {
        return "Domestic".equals(BuildConfig.FLAVOR_channel) ? XMap.MapType.BAIDU : XMap.MapType.GOOGLE;
    }

    /**
     * The Baidu map runs in the ":map" process, whose application sets up its SDK, as a window
     * over this screen; the other maps are a fragment of this screen.
     */
    protected boolean useAdvancedMap() {
        return getMapType() == XMap.MapType.BAIDU;
    }

    protected boolean isMapShown() {
        return mMapShown;
    }

    private boolean isAdvancedMapWindowAsked() {
        // True once the open of the window was sent, since mMapRect is set only then.
        return mMapShown && mMapRect != null && useAdvancedMap();
    }

    /**
     * Shows the map over the container (the advanced map once the container has a size on
     * screen, and follows it when it moves). A map already open only follows the container.
     */
    protected void openMap(ViewGroup container, boolean showLocation) {
        if (container == null) {
            return;
        }
        if (mMapShown) {
            placeAdvancedMap();
            return;
        }
        // The Handler keeps this number, and closeMap raises the counter, so messages from any
        // earlier map are dropped.
        final int session = ++mMapSession;
        mMapShown = true;
        mShowLocation = showLocation;
        mMapContainer = container;
        // Map events are handled on the main thread, and not at all once the activity is
        // destroyed.
        mMapMessenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            if (session == mMapSession && !isDestroyed()) {
                onMapEvent(msg);
            }
            return true;
        }));
        if (useAdvancedMap()) {
            // Null makes placeAdvancedMap send open rather than updateRect.
            mMapRect = null;
            // The first place below does nothing while the container has no size. The listener
            // places the window after the next layout.
            container.addOnLayoutChangeListener(mMapContainerLayoutListener);
            placeAdvancedMap();
        } else {
            // The fragment is put into the container by its view id, so the container needs one.
            BasicMapComponent.open(this, mMapMessenger, getMapType(), showLocation, container.getId());
        }
    }

    /**
     * Opens the map window over the container, or moves it there.
     */
    private void placeAdvancedMap() {
        if (!mMapShown || mMapContainer == null || !useAdvancedMap()
                || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        AdvancedMapComponent.MapRect rect = getMapRect(mMapContainer);
        if (rect == null) {
            return;
        }
        if (mMapRect == null) {
            // The window is opened only the first time. After that it is moved only when its place
            // changed.
            AdvancedMapComponent.open(this, mMapMessenger, getMapType(), mShowLocation, rect);
        } else if (!rect.equals(mMapRect)) {
            AdvancedMapComponent.updateRect(this, rect);
        }
        mMapRect = rect;
    }

    /**
     * The map window is placed with gravity TOP: x counts from the middle of the app's area and y
     * from its top. Null while the container is not shown or has no size.
     */
    private AdvancedMapComponent.MapRect getMapRect(View container) {
        int width = container.getWidth();
        int height = container.getHeight();
        if (!container.isShown() || width <= 0 || height <= 0) {
            return null;
        }
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        Rect frame = new Rect();
        container.getWindowVisibleDisplayFrame(frame);
        // For example, a frame 1080 wide with top 72 and a container at (0, 300) sized 1080 by 600
        // gives x = 0 + 540 - 540 = 0 and y = 300 - 72 = 228.
        return new AdvancedMapComponent.MapRect(location[0] + width / 2 - frame.centerX(),
                location[1] - frame.top, width, height);
    }

    protected void closeMap() {
        if (!mMapShown) {
            return;
        }
        mMapShown = false;
        // Events already queued from the closed map are dropped from now on.
        mMapSession++;
        if (mMapContainer != null) {
            mMapContainer.removeOnLayoutChangeListener(mMapContainerLayoutListener);
            mMapContainer = null;
        }
        mMapMessenger = null;
        if (useAdvancedMap()) {
            if (mMapRect != null) {
                // A close is sent only when an open was sent.
                AdvancedMapComponent.close(this);
            }
            mMapRect = null;
        } else {
            BasicMapComponent.close(this);
        }
    }

    private void onMapEvent(Message msg) {
        switch (msg.what) {
            case MapComponentEvent.LIFECYCLE_ON_RESUME:
                dispatchProxyResumeState(Lifecycle.Event.ON_RESUME);
                break;
            case MapComponentEvent.LIFECYCLE_ON_PAUSE:
                dispatchProxyResumeState(Lifecycle.Event.ON_PAUSE);
                break;
            case MapComponentEvent.LIFECYCLE_ON_DESTROY:
                // The map window went away by itself.
                closeMap();
                break;
            case MapComponentEvent.LIFECYCLE_ON_BACK_PRESSED:
                // Back in the map window counts as back on this screen.
                onBackPressed();
                break;
            case MapComponentEvent.LIFECYCLE_ON_ACTIVITY_RESULT:
                // Only the request and result codes come across in arg1 and arg2, so the data is
                // always null here.
                onActivityResult(msg.arg1, msg.arg2, null);
                break;
            case MapComponentEvent.EVENT_ON_MAP_READY:
                onMapReady();
                break;
            case MapComponentEvent.EVENT_ON_LOCATION_CLICKED:
                onLocationClicked();
                break;
            case MapComponentEvent.EVENT_ON_DELETE_CONFIRMED:
                // The map window has already deleted the local file.
                onDeleteConfirmed(true);
                break;
        }
    }

    /**
     * The map takes the commands below from now on.
     */
    protected void onMapReady() {
    }

    protected void onLocationClicked() {
    }

    /**
     * The user confirmed a delete; true when the local file was already deleted by the map window.
     */
    protected void onDeleteConfirmed(boolean onlineFileDeleted) {
    }

    protected void setMapStatus(Double latitude, Double longitude) {
        // This and the other map commands do nothing before openMap or after closeMap.
        if (!mMapShown) {
            return;
        }
        if (useAdvancedMap()) {
            AdvancedMapComponent.setMapStatus(this, latitude, longitude);
        } else {
            BasicMapComponent.setMapStatus(latitude, longitude);
        }
    }

    protected void addOrUpdateMarker(int index, Double latitude, Double longitude, int iconRes) {
        if (!mMapShown) {
            return;
        }
        if (useAdvancedMap()) {
            AdvancedMapComponent.addOrUpdateMark(this, index, latitude, longitude, iconRes);
        } else {
            BasicMapComponent.addOrUpdateMark(index, latitude, longitude, iconRes);
        }
    }

    protected void drawOrUpdatePolyline(int index, List<Double> latitudes, List<Double> longitudes) {
        if (!mMapShown) {
            return;
        }
        // Copies, as the caller goes on adding points to its lists.
        List<Double> lats = new ArrayList<>(latitudes);
        List<Double> lons = new ArrayList<>(longitudes);
        // The line is 4dp wide and drawn in colorPrimary for both map types.
        int width = UnitConverter.dp2px(this, 4);
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        if (useAdvancedMap()) {
            AdvancedMapComponent.drawOrUpdatePolyline(this, index, lats, lons, width, color);
        } else {
            BasicMapComponent.drawOrUpdatePolyline(index, lats, lons, width, color);
        }
    }

    /**
     * Makes the location source of the map type, reporting to onLocation on the main thread.
     */
    protected void setupLocation(int mapType) {
        // Releasing first means calling this again stops and frees the old source instead of
        // leaking it.
        releaseLocation();
        mLocation = mapType == XMap.MapType.BAIDU
                ? MapFactory.createBaiduLocation(this) : MapFactory.createGoogleLocation(this);
        // Without a source, startLocation does nothing.
        if (mLocation == null) {
            return;
        }
        mLocation.setPriority(XLocation.Priority.HIGH_ACCURACY)
                .setLocationCallback((type, coordinate) -> runOnUiThread(() -> {
                    // Positions that arrive after stopLocation or after destroy are dropped.
                    if (mLocationStarted && !isDestroyed()) {
                        onLocation(type, coordinate);
                    }
                }));
        mLocation.configure();
    }

    /**
     * Starts the location updates once the location permission is granted.
     */
    protected void startLocation() {
        // Without the permission it returns without being marked started, so it can be called
        // again after the grant.
        if (mLocation == null || mLocationStarted || !PermissionUtil.hasLocationPermission(this)) {
            return;
        }
        mLocationStarted = true;
        mLocation.start();
    }

    protected void stopLocation() {
        if (mLocation == null || !mLocationStarted) {
            return;
        }
        // The flag is cleared before stopping, so callbacks already posted to the UI thread are
        // dropped.
        mLocationStarted = false;
        mLocation.stop();
    }

    protected void releaseLocation() {
        if (mLocation == null) {
            return;
        }
        stopLocation();
        mLocation.release();
        mLocation = null;
    }

    /**
     * A position of the phone, in the datum given by coordinateType (XMap.CoordinateType).
     */
    protected void onLocation(int coordinateType, Coordinate coordinate) {
    }
}
