/*
 * A Fragment that hosts a map view, with at most one live instance held in a static field that the
 * static drawing methods forward to. The flow is open, then onCreateView, then processBundle and
 * setupMap. Once the map callback fires, mapInitialized is set and EVENT_ON_MAP_READY goes back to
 * the opener through the Messenger passed in the arguments. Marker, polyline and camera calls made
 * before that point are dropped rather than queued. Overlays are kept under caller-chosen integer
 * ids so they can later be moved, replaced or removed.
 */
package com.pelveren.lercenker.component.map;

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
    private static final String TAG = "Lercenker";
    /**
     * The current instance: set by open and cleared by close or onDestroy. While it is null, every
     * static method returns without effect.
     */
    @SuppressLint("StaticFieldLeak")
    private static BasicMapComponent component = null;
    private View view = null;
    private XMapView mapView = null;
    private ImageView locationView = null;

    /**
     * Declared volatile so the write made from the map callback is seen by any thread that calls
     * the drawing methods.
     */
    private volatile boolean mapInitialized = false;
    private Messenger messenger = null;
    private boolean showLocation = false;
    private final ConcurrentHashMap<Integer,IOverlay> overlayCache = new ConcurrentHashMap<>();

    private final View.OnClickListener onLocationClickListener = v -> {
        sendMessage(MapComponentEvent.EVENT_ON_LOCATION_CLICKED);
    };

    private final XMapCallback mapCallback = xMap -> {
        Logger.t(TAG).d("map initialized");
        mapInitialized = true;
        sendMessage(MapComponentEvent.EVENT_ON_MAP_READY);
    };

    public static void addOrUpdateMark(int markId, Double lat, Double lon, int iconRes) {
        if (component == null) return;
        component.addOrUpdateMarkI(markId, lat, lon, iconRes);
    }

    /**
     * Reuses an overlay that already exists for the id. A cached marker is moved, and iconRes is
     * ignored on that update. If the id holds an overlay that is not an IMarker, such as a
     * polyline, nothing changes.
     */
    private void addOrUpdateMarkI(int markId, Double lat, Double lon, int iconRes) {
        if (!mapInitialized) return;
        IOverlay iMarker = overlayCache.get(markId);
        if (iMarker == null) {
            iMarker = mapView.addMarker(lat, lon, iconRes);
            overlayCache.put(markId, iMarker);
        } else if (iMarker instanceof IMarker) {
            ((IMarker) iMarker).move(lat, lon);
        }
    }

    /**
     * The static reference is cleared even if the removal fails. An exception from the
     * transaction, such as a commit after the activity's state was saved, is only logged.
     */
    public static void close(FragmentActivity activity) {
        if (activity == null || component == null) return;
        try {
            activity.getSupportFragmentManager().beginTransaction().remove(component).commit();
        } catch (Exception e) {
            Logger.t(TAG).e("close component catch an exception: " + e);
        }
        component = null;
    }

    public static void drawOrUpdatePolyline(int lineId, List<Double> x, List<Double> y, int colorAttr, int radius) {
        if (component == null) return;
        component.drawOrUpdatePolylineI(lineId, x, y, colorAttr, radius);
    }

    /**
     * A line is always rebuilt. Whatever overlay was stored under the id, marker or line, is
     * removed from the map before the new polyline is drawn. For example, id 5 holding a marker
     * ends up holding only the new line.
     */
    private void drawOrUpdatePolylineI(int lineId, List<Double> x, List<Double> y, int colorAttr, int radius) {
        if (!mapInitialized) return;
        IOverlay oldIOverlay = overlayCache.remove(lineId);
        if (oldIOverlay != null) oldIOverlay.remove();
        IOverlay newIOverlay = mapView.drawPolyline(x, y, colorAttr, radius);
        overlayCache.put(lineId, newIOverlay);
    }

    /**
     * Ignored while an instance exists, so a second open with different arguments is dropped until
     * close runs. The settings travel in the fragment arguments and are read back in
     * processBundle.
     */
    public static void open(FragmentActivity activity, Messenger messenger, int mapType, boolean showLocation, int container) {
        if (activity == null || component != null) return;
        component = new BasicMapComponent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extra.MESSENGER.name, messenger);
        bundle.putInt(Extra.MAP_TYPE.name, mapType);
        bundle.putBoolean(Extra.SHOW_LOCATION.name, showLocation);
        component.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(container, component).commit();
    }

    /**
     * With null arguments, setupMap never runs, so mapInitialized stays false and all later
     * drawing calls are ignored.
     */
    private void processBundle(Bundle arguments) {
        if (arguments == null) {
            Logger.t(TAG).e("null arguments not allowed");
            return;
        }
        this.messenger = arguments.getParcelable(Extra.MESSENGER.name);
        // getInt falls back to 0 when the key is absent.
        int type = arguments.getInt(Extra.MAP_TYPE.name);
        this.showLocation = arguments.getBoolean(Extra.SHOW_LOCATION.name, false);
        setupMap(type);
    }

    public static void removeOverlay(int overlayId) {
        if (component == null) return;
        component.removeOverlayI(overlayId);
    }

    private void removeOverlayI(int overlayId) {
        if (!mapInitialized) return;
        IOverlay iMarker = overlayCache.remove(overlayId);
        if (iMarker != null) iMarker.remove();
    }

    /**
     * If the receiving side has gone, send throws RemoteException; the event is logged and lost.
     */
    private void sendMessage(@MapComponentEvent int messageId){
        if (messenger == null) return;
        Message message = new Message();
        message.what = messageId;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Logger.t(TAG).e("process event catch an exception: " + e);
        }
    }

    public static void setMapStatus(Double lat, Double lon) {
        if (component == null) return;
        component.setMapStatusI(lat, lon);
    }

    private void setMapStatusI(Double lat, Double lon) {
        if (!mapInitialized) return;
        mapView.setMapStatus(lat, lon);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_component, container, false);
        mapView = view.findViewById(R.id.mapview);
        locationView = view.findViewById(R.id.location);
        locationView.setOnClickListener(onLocationClickListener);
        // Runs after the views are looked up, because setupMap uses both mapView and locationView.
        processBundle(getArguments());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this fragment. A fragment closed
        // earlier and destroyed after a new open therefore does not wipe out the newer instance.
        if (component == this) component = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The map view is registered as an observer of the fragment's lifecycle, and the ready
     * callback is attached before init is called.
     */
    public void setupMap(int type) {
        locationView.setVisibility(showLocation ? View.VISIBLE : View.INVISIBLE);
        //initialize map view
        mapView.setMapCallback(mapCallback);
        getLifecycle().addObserver(mapView);
        mapView.init(type);
    }

    /**
     * Keys under which open stores its arguments in the bundle and processBundle reads them back.
     */
    private enum Extra {
        MESSENGER("_messenger"),
        MAP_TYPE("_map_type"),
        SHOW_LOCATION("_show_location"),
        ;
        public final String name;
        Extra(String name) {
            this.name = name;
        }
    }

}
