/*
 * Hosts a map fragment that one screen at a time opens and closes through static methods, which
 * reach the live instance through a static field. open packs a messenger, a map type and a
 * location-button flag into the fragment arguments. onCreateView reads them back and starts the
 * map. The map's ready callback sets a flag and reports EVENT_ON_MAP_READY to the messenger. Until
 * then, every marker, polyline, removal and map-status call is silently dropped, not queued. Drawn
 * overlays are kept by caller-chosen uid so later calls can move, redraw or remove them.
 */
package com.pelveren.lercenker.component;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.view.XMapView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BasicMapComponent extends Fragment {
    /**
     * Argument keys that open writes into the Bundle and processBundle reads back, so both sides
     * always use the same strings.
     */
    private enum Extra {
        MESSENGER("_messenger"),
        MAP_TYPE("_map_type"),
        SHOW_LOCATION("_show_location");

        public final String name;

        Extra(String n) {
            name = n;
        }
    }

    /**
     * Holds the live fragment so static callers can reach it; set in open, and cleared in close or
     * when the held fragment is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static BasicMapComponent component = null;

    private View view = null;
    private XMapView mapView = null;
    private ImageView locationView = null;
    private volatile boolean mapInitialized = false;

    private Messenger messenger = null;
    private boolean showLocation = false;

    // overlayCache contains all displayed overlay on map
    private final ConcurrentHashMap<Integer, IOverlay> overlayCache = new ConcurrentHashMap<>();

    /**
     * Does nothing when no fragment is open; a first call for a uid creates a marker and later
     * calls move it.
     */
    public static void addOrUpdateMark(int uid, Double latitude, Double longitude, int iconRes) {
        if (null == component) {
            return;
        }

        component.addOrUpdateMarkI(uid, latitude, longitude, iconRes);
    }

    private void addOrUpdateMarkI(int uid, Double latitude, Double longitude, int iconRes) {
        if (!mapInitialized) {
            return;
        }

        // if overlay is existed, only update its geo position
        IOverlay overlay = overlayCache.get(uid);
        // An unknown uid gets a new marker, cached so the next call with the same uid only moves
        // it.
        if (null == overlay) {
            IMarker marker = mapView.addMarker(latitude, longitude, iconRes);
            overlayCache.put(uid, marker);
            return;
        }
        // A uid already holding a non-marker overlay is left untouched; for example, uid 5 drawn
        // as a polyline and then passed here with new coordinates stays a polyline and nothing
        // moves.
        if (!(overlay instanceof IMarker)) {
            return;
        }
        ((IMarker) overlay).move(latitude, longitude);
    }

    /**
     * The static reference is cleared even if the remove transaction throws, so a later open can
     * always create a fresh fragment.
     */
    public static void close(FragmentActivity activity) {
        if (null == activity || null == component) {
            return;
        }

        try {
            activity.getSupportFragmentManager().beginTransaction().remove(component).commit();
        } catch (Exception e) {
            Logger.t("Lercenker").e("close component catch an exception: " + e);
        }
        component = null;
    }

    public static void drawOrUpdatePolyline(int uid, List<Double> latitudes, List<Double> longitudes, int color, int width) {
        if (null == component) {
            return;
        }

        component.drawOrUpdatePolylineI(uid, latitudes, longitudes, color, width);
    }

    /**
     * A polyline is never edited in place: whatever overlay the uid held, marker or polyline, is
     * removed from the map and the new polyline is cached under the same uid.
     */
    private void drawOrUpdatePolylineI(int uid, List<Double> latitudes, List<Double> longitudes, int color, int width) {
        if (!mapInitialized) {
            return;
        }

        IOverlay overlay = overlayCache.remove(uid);
        if (null != overlay) {
            overlay.remove();
        }

        overlay = mapView.drawPolyline(latitudes, longitudes, color, width);
        overlayCache.put(uid, overlay);
    }

    /**
     * Ignored while a fragment is already held, so at most one exists. The static field is set
     * before the transaction commits, which lets static calls reach it at once, though they are
     * dropped until the map is ready.
     */
    public static void open(FragmentActivity activity, Messenger msg, int type, boolean showLocation, int containerId) {
        if (null == activity || null != component) {
            return;
        }

        component = new BasicMapComponent();

        Bundle b = new Bundle();
        b.putParcelable(Extra.MESSENGER.name, msg);
        b.putInt(Extra.MAP_TYPE.name, type);
        b.putBoolean(Extra.SHOW_LOCATION.name, showLocation);
        component.setArguments(b);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, component).commit();
    }

    /**
     * With null arguments the map is never set up, so mapInitialized stays false and every later
     * static call is a no-op.
     */
    private void processBundle(Bundle b) {
        if (null == b) {
            Logger.t("Lercenker").e("null arguments not allowed");
            return;
        }

        messenger = b.getParcelable(Extra.MESSENGER.name);

        int type = b.getInt(Extra.MAP_TYPE.name);
        // A missing flag means the location button is hidden.
        showLocation = b.getBoolean(Extra.SHOW_LOCATION.name, false);
        setupMap(type);
    }

    public static void removeOverlay(int uid) {
        if (null == component) {
            return;
        }

        component.removeOverlayI(uid);
    }

    /**
     * Removing a uid that was never drawn, or was already removed, does nothing.
     */
    private void removeOverlayI(int uid) {
        if (!mapInitialized) {
            return;
        }

        IOverlay overlay = overlayCache.remove(uid);
        if (null != overlay) {
            overlay.remove();
        }
    }

    /**
     * Location-button clicks are forwarded to the opener only as an event code; no position
     * travels with it.
     */
    private final View.OnClickListener onLocationClickListener = v -> sendMessage(MapComponentEvent.EVENT_ON_LOCATION_CLICKED);

    /**
     * Invoked by XMapView once init finishes; the flag is set before the event is sent, so an
     * opener that reacts to EVENT_ON_MAP_READY can draw at once.
     */
    private final XMapCallback mapCallback = map -> {
        Logger.t("Lercenker").d("map initialized");
        mapInitialized = true;
        sendMessage(MapComponentEvent.EVENT_ON_MAP_READY);
    };

    /**
     * Without a messenger, events are dropped. A RemoteException is logged and not rethrown, so a
     * gone receiver does not crash the fragment.
     */
    private void sendMessage(@MapComponentEvent int what) {
        if (null == messenger) {
            return;
        }

        Message msg = new Message();
        msg.what = what;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Logger.t("Lercenker").e("process event catch an exception: " + e);
        }
    }

    public static void setMapStatus(Double latitude, Double longitude) {
        if (null == component) {
            return;
        }

        component.setMapStatusI(latitude, longitude);
    }

    private void setMapStatusI(Double latitude, Double longitude) {
        if (!mapInitialized) {
            return;
        }

        mapView.setMapStatus(latitude, longitude);
    }

    /*** Lifecycle ***/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_component, container, false);

        mapView = view.findViewById(R.id.mapview);

        locationView = view.findViewById(R.id.location);
        locationView.setOnClickListener(onLocationClickListener);

        // Must follow the two findViewById calls, since setupMap uses both mapView and
        // locationView.
        processBundle(getArguments());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static field if it still points here, so an older instance destroyed
        // after a newer open does not unhook the newer one.
        if (component == this) {
            component = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The callback is registered before init so the ready notification cannot be missed. Adding
     * mapView as a lifecycle observer lets it follow the fragment's lifecycle. INVISIBLE, unlike
     * GONE, keeps the button's space in the layout.
     */
    public void setupMap(int type) {
        locationView.setVisibility(showLocation ? View.VISIBLE : View.INVISIBLE);
        mapView.setMapCallback(mapCallback);
        getLifecycle().addObserver(mapView);
        mapView.init(type);
    }
}
