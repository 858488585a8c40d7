/*
 * Hosts a map in a resizable activity window that another part of the app drives by intents and
 * returns events to through a Messenger. The launch intent, or a later one, must carry the OPEN
 * topic with that Messenger. It sizes the window and, on the first open only, starts the map after
 * a short delay. All further commands arrive as package-scoped broadcasts built by the public
 * static helpers, and processBroadcast dispatches them by topic string to the instance methods
 * ending in I. Map commands are dropped until the map callback sets mapInitialized. Markers and
 * polylines are kept in overlayCache under caller-chosen integer indexes, and lifecycle and user
 * actions are sent back as Message.what codes.
 */
package com.pelveren.lercenker.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.ConfirmDialogFragment;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.LocalFileUtil;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.view.XMapView;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class AdvancedMapComponent extends AppCompatActivity {
    /**
     * Topic strings travel in the Extra.TOPIC extra and are compared against the name field, not
     * the enum constant's name(). OPEN is only handled from an activity intent; every other topic
     * is only handled from a broadcast.
     */
    private enum Topic {
        OPEN("_open"),
        UPDATE_RECT("_update_rect"),
        SET_STATUS("_set_status"),
        ADD_UPDATE_MARKER("_add_update_marker"),
        DRAW_UPDATE_POLYLINE("_draw_update_polyline"),
        REMOVE_OVERLAY("_remove_overlay"),
        TOGGLE_LOADING_VIEW_STATE("_toggle_loading_view_state"),
        TOGGLE_DELETE_CONFIRM_VIEW_STATE("_toggle_delete_confirm_view_state"),
        CLOSE("_close");

        public final String name;
        Topic(String name) {
            this.name = name;
        }
    }

    /**
     * Intent extra keys shared by the static senders and the receiving handlers, so both sides
     * must use the same constant for a value to be found.
     */
    private enum Extra {
        TOPIC("_topic"),
        MESSENGER("_messenger"),
        MAP_TYPE("_map_type"),
        MAP_RECT("_map_rect"),
        SHOW_LOCATION("_show_location"),
        INDEX("_index"),
        MARKER_RESOURCE("_marker_resource"),
        LATITUDE("_latitude"),
        LONGITUDE("_longitude"),
        LATITUDE_LIST("_latitude_list"),
        LONGITUDE_LIST("_longitude_list"),
        LINE_WIDTH("_line_width"),
        LINE_COLOR("_line_color"),
        VISIBLE_STATE("_visible_state"),
        DELETE_PAYLOAD("_delete_payload");

        public final String name;
        Extra(String name) {
            this.name = name;
        }
    }

    /**
     * Window placement written into the window's layout params. It is Serializable so it can ride
     * in an intent extra, and it defaults to x=0, y=0, w=100, h=100.
     */
    public static class MapRect implements Serializable {
        private int x = 0, y = 0, w = 100, h = 100;

        public MapRect() {}
        public MapRect(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
        }

        public int getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @NonNull
        @Override
        public String toString() {
            return "MapRect{x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "}";
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, y, w, h);
        }

        /**
         * Compares all four fields, so new MapRect() equals new MapRect(0, 0, 100, 100).
         * setWindowRect relies on this to skip resizing when the same rect is sent again.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj instanceof MapRect) {
                MapRect other = (MapRect)obj;
                return x == other.x && y == other.y && w == other.w && h == other.h;
            }
            return false;
        }
    }

    /**
     * Action used both for the receiver's filter and by every static sender. The senders also set
     * the package, so the broadcasts are addressed to this app only.
     */
    public static final String ACTION = "com.ads.map.ACTION";
    public static final String CATEGORY = "android.intent.category.DEFAULT";

    private XMapView mapView = null;
    private ImageView locationView = null;
    /**
     * Last rect applied to the window, or null until the first OPEN and again after onDestroy. A
     * null value is what lets processIntent schedule map setup.
     */
    private volatile MapRect mapRect = null;
    /**
     * Set only from mapCallback. Until then, the status, marker, polyline and overlay-removal
     * topics are logged and discarded, not queued.
     */
    private volatile boolean mapInitialized = false;
    /**
     * Set from the OPEN intent and cleared in onDestroy. While it is null, sendMessage drops every
     * event silently.
     */
    private volatile Messenger messenger = null;
    private boolean showLocation = false;
    /**
     * Maps a caller-chosen index to a marker or polyline overlay. Handlers read a missing index
     * extra as -1, so such commands all share key -1.
     */
    private final ConcurrentHashMap<Integer, IOverlay> overlayCache = new ConcurrentHashMap<>();
    /**
     * Created on the first request to show the dialog and reused afterwards. The confirm listener
     * is attached only at creation.
     */
    private ConfirmDialogFragment mDeleteConfirmDialog = null;

    /**
     * The click does nothing to the map itself; it only reports event 12 so the caller can react.
     */
    private final View.OnClickListener onLocationClickListener = view -> sendMessage(12);
    /**
     * Runs once the map view reports initialization. It opens the gate for map topics and then
     * notifies the caller with event 11.
     */
    private final XMapCallback mapCallback = map -> {
        Logger.t("Lercenker").d("map initialized");
        mapInitialized = true;

        sendMessage(11);
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent that reaches the receiver without the expected action.
            if (!ACTION.equals(intent.getAction()))
                return;
            processBroadcast(intent);
        }
    };

    /**
     * Broadcasts a marker command; nothing is sent when context is null. The coordinates go as
     * boxed Doubles, so the receiver reads them with getSerializableExtra.
     */
    public static void addOrUpdateMark(Context context, int index, Double latitude, Double longitude, int resource) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.ADD_UPDATE_MARKER.name);
        intent.putExtra(Extra.INDEX.name, index);
        intent.putExtra(Extra.MARKER_RESOURCE.name, resource);
        intent.putExtra(Extra.LATITUDE.name, latitude);
        intent.putExtra(Extra.LONGITUDE.name, longitude);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * The first command for an index creates a marker with the given resource. Later commands for
     * that index only move it, so a new resource is ignored. If the index holds a polyline,
     * nothing happens. Example: index 3 at (1.0, 2.0) adds a marker; index 3 again at (1.5, 2.5)
     * with another resource moves the same marker.
     */
    private void addOrUpdateMarkI(int index, Double latitude, Double longitude, int resource) {
        IOverlay overlay = overlayCache.get(index);
        if (overlay == null) {
            overlay = mapView.addMarker(latitude, longitude, resource);
            overlayCache.put(index, overlay);
            return;
        }
        if (overlay instanceof IMarker)
            ((IMarker) overlay).move(latitude, longitude);
    }

    public static void close(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.CLOSE.name);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Deletes the media's local file and, when FileUtil derives a non-empty path from the renamed
     * file name, that derived file as well. It runs both through one LocalFileUtil.deleteFiles
     * call.
     */
    private void deleteLocalMediaFile(Activity activity, FileDetail fileDetail) {
        String thumbFileName = fileDetail.getName();
        thumbFileName = FileUtil.replaceFileName(thumbFileName);
        String thumbFileAbsPath = FileUtil.getFormatAbsolutePath(thumbFileName);
        String[] absFilePaths = null;
        if (!TextUtils.isEmpty(thumbFileAbsPath)) {
            absFilePaths = new String[2];
            absFilePaths[0] = thumbFileAbsPath;
            absFilePaths[1] = fileDetail.getLocalPath();
        } else {
            absFilePaths = new String[1];
            absFilePaths[0] = fileDetail.getLocalPath();
        }
        LocalFileUtil.deleteFiles(activity, absFilePaths);
    }

    /**
     * Unlike markers, a polyline is never updated in place. Whatever overlay held the index,
     * marker or line, is removed, and a new line is drawn and stored under it.
     */
    private void drawOrUpdatePolylineI(int index, List<Double> latitudeList, List<Double> longitudeList, int lineWidth, int lineColor) {
        IOverlay overlay = overlayCache.remove(index);
        if (overlay != null)
            overlay.remove();
        overlay = mapView.drawPolyline(latitudeList, longitudeList, lineWidth, lineColor);
        overlayCache.put(index, overlay);
    }

    public static void drawOrUpdatePolyline(Context context, int index, List<Double> latitudeList, List<Double> longitudeList, int lineWidth, int lineColor) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.DRAW_UPDATE_POLYLINE.name);
        intent.putExtra(Extra.INDEX.name, index);
        // The lists are cast to Serializable, so a caller must pass a List implementation that is
        // Serializable, such as ArrayList, or the cast throws ClassCastException.
        intent.putExtra(Extra.LATITUDE_LIST.name, (Serializable) latitudeList);
        intent.putExtra(Extra.LONGITUDE_LIST.name, (Serializable) longitudeList);
        intent.putExtra(Extra.LINE_WIDTH.name, lineWidth);
        intent.putExtra(Extra.LINE_COLOR.name, lineColor);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Dispatches one broadcast by its topic string. Rect updates, close and the two dialog toggles
     * work before the map is ready. The four map topics return early until mapInitialized is true.
     */
    private void processBroadcast(Intent intent) {
        if (intent == null)
            return;
        String topicStr = intent.getStringExtra(Extra.TOPIC.name);
        Logger.t("Lercenker").d("receive topic from broadcast: " + topicStr);

        if (Topic.UPDATE_RECT.name.equals(topicStr)) {
            MapRect rect = (MapRect) intent.getSerializableExtra(Extra.MAP_RECT.name);
            // A rect update without a rect is ignored and leaves the window as it was.
            if (rect == null)
                return;
            Logger.t("Lercenker").d("update new rect: %s", rect);
            setWindowRect(rect);
            // Stored after resizing so the next setWindowRect compares against the rect now
            // applied.
            mapRect = rect;
        } else if (Topic.SET_STATUS.name.equals(topicStr)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            Double latitude = (Double)intent.getSerializableExtra(Extra.LATITUDE.name);
            Double longitude = (Double)intent.getSerializableExtra(Extra.LONGITUDE.name);
            Logger.t("Lercenker").d("set map status, latitude: %f longitude: %f", latitude, longitude);
            setMapStatusI(latitude, longitude);
        } else if (Topic.ADD_UPDATE_MARKER.name.equals(topicStr)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            // Missing index or resource extras fall back to -1 and are passed on unchanged.
            int index = intent.getIntExtra(Extra.INDEX.name, -1);
            int markerResource = intent.getIntExtra(Extra.MARKER_RESOURCE.name, -1);
            Double latitude = (Double)intent.getSerializableExtra(Extra.LATITUDE.name);
            Double longitude = (Double)intent.getSerializableExtra(Extra.LONGITUDE.name);
            Logger.t("Lercenker").d("add marker, index: %d resource: %X latitude: %f longitude: %f", index, markerResource, latitude, longitude);
            addOrUpdateMarkI(index, latitude, longitude, markerResource);
        } else if (Topic.DRAW_UPDATE_POLYLINE.name.equals(topicStr)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            int index = intent.getIntExtra(Extra.INDEX.name, -1);
            List<Double> latitudeList = (List<Double>)intent.getSerializableExtra(Extra.LATITUDE_LIST.name);
            List<Double> longitudeList = (List<Double>)intent.getSerializableExtra(Extra.LONGITUDE_LIST.name);
            int lineWidth = intent.getIntExtra(Extra.LINE_WIDTH.name, -1);
            int lineColor = intent.getIntExtra(Extra.LINE_COLOR.name, -1);
            // An empty coordinate list leaves any polyline already stored under the index in
            // place.
            if (latitudeList.isEmpty() || longitudeList.isEmpty())
                return;
            Logger.t("Lercenker").d("draw polyline, index: %d latitude_list: %d longitude_list: %d", index, latitudeList.size(), longitudeList.size());
            drawOrUpdatePolylineI(index, latitudeList, longitudeList, lineWidth, lineColor);
        } else if (Topic.REMOVE_OVERLAY.name.equals(topicStr)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            int index = intent.getIntExtra(Extra.INDEX.name, -1);
            Logger.t("Lercenker").d("remove overlay, index: %d", index);
            removeOverlayI(index);
        } else if (Topic.CLOSE.name.equals(topicStr)) {
            finish();
            // Passing 0 for both animations suppresses the transition when the window closes.
            overridePendingTransition(0, 0);
        } else if (Topic.TOGGLE_LOADING_VIEW_STATE.name.equals(topicStr)) {
            boolean visible = intent.getBooleanExtra(Extra.VISIBLE_STATE.name, false);
            toggleLoadingViewStateI(visible);
        } else if (Topic.TOGGLE_DELETE_CONFIRM_VIEW_STATE.name.equals(topicStr)) {
            boolean visible = intent.getBooleanExtra(Extra.VISIBLE_STATE.name, false);
            FileDetail payload = (FileDetail) intent.getSerializableExtra(Extra.DELETE_PAYLOAD.name);
            // Showing the dialog requires a payload; hiding it does not, so a hide request with a
            // null payload still goes through.
            if (visible && payload == null) {
                Logger.t("Lercenker").e("delete file data is null");
                return;
            }
            toggleDeleteConfirmViewState(visible, payload);
        } else {
            Logger.t("Lercenker").d("unknown topic name");
        }
    }

    /**
     * Handles the activity's own intent, from onCreate and onNewIntent. An OPEN that arrives after
     * the map is initialized is ignored entirely, including its rect, so later resizing must go
     * through UPDATE_RECT. An OPEN without a Messenger closes the activity.
     */
    private void processIntent(Intent intent) {
        if (intent == null)
            return;
        String topicStr = intent.getStringExtra(Extra.TOPIC.name);

        if (Topic.OPEN.name.equals(topicStr)) {
            if (mapInitialized) {
                Logger.t("Lercenker").w("map already initialized");
                return;
            }
            messenger = intent.getParcelableExtra(Extra.MESSENGER.name);
            if (messenger == null) {
                Logger.t("Lercenker").e("null messenger is not allowed");
                finish();
                return;
            }
            int mapType = intent.getIntExtra(Extra.MAP_TYPE.name, -1);
            MapRect rect = (MapRect) intent.getSerializableExtra(Extra.MAP_RECT.name);
            showLocation = intent.getBooleanExtra(Extra.SHOW_LOCATION.name, false);
            Logger.t("Lercenker").d("open map, type:%d old rect: %s new rect: %s", mapType, mapRect, rect);
            // The window is resized before setup is scheduled, so the map starts in its final
            // bounds.
            setWindowRect(rect);
            // the map is set up only on the first open, after the window has been resized
            if (mapRect == null) {
                // If a second OPEN arrives during the 500 ms wait, mapRect is no longer null, so
                // setup is not scheduled twice. Example: the first OPEN schedules setup and stores
                // the rect; a second OPEN 200 ms later only resizes.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> setupMap(mapType), 500);
            }
            mapRect = rect;
        } else {
            Logger.t("Lercenker").d("unknown topic name");
        }
    }

    /**
     * From API 33 the receiver is registered as not exported, so only broadcasts from this app
     * reach it; older versions register without the flag.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(broadcastReceiver, filter);
    }

    public static void removeOverlay(Context context, int index) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.REMOVE_OVERLAY.name);
        intent.putExtra(Extra.INDEX.name, index);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Removes the overlay from the map and from the cache; an index with no overlay is a no-op.
     */
    private void removeOverlayI(int index) {
        IOverlay overlay = overlayCache.remove(index);
        if (overlay != null)
            overlay.remove();
    }

    /**
     * Sends an event code to the caller's Messenger. When no Messenger is set, the event is
     * dropped. A RemoteException, such as the caller's process having gone away, is logged and not
     * rethrown.
     */
    private void sendMessage(@MapComponentEvent int event) {
        if (messenger == null)
            return;
        Message message = new Message();
        message.what = event;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Logger.t("Lercenker").e("process event catch an exception: " + e);
        }
    }

    public static void setMapStatus(Context context, Double latitude, Double longitude) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.SET_STATUS.name);
        intent.putExtra(Extra.LATITUDE.name, latitude);
        intent.putExtra(Extra.LONGITUDE.name, longitude);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void setMapStatusI(Double latitude, Double longitude) {
        mapView.setMapStatus(latitude, longitude);
    }

    /**
     * Resizes and moves the window through its layout params with top gravity. An update equal to
     * the current rect is skipped to avoid a redundant setAttributes call.
     */
    private void setWindowRect(MapRect newRect) {
        if (newRect.equals(mapRect))
            return;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = newRect.w;
        params.height = newRect.h;
        params.x = newRect.x;
        params.y = newRect.y;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        Logger.t("Lercenker").d("map component window resized");
    }

    /**
     * The callback is registered before init, so it is already in place when init reports
     * completion. The map view becomes a lifecycle observer so it follows this activity's
     * lifecycle. showLocation from the OPEN intent decides whether the location button is visible.
     */
    private void setupMap(int mapType) {
        locationView.setVisibility(showLocation ? View.VISIBLE : View.INVISIBLE);
        mapView.setMapCallback(mapCallback);
        getLifecycle().addObserver(mapView);

        mapView.init(mapType);
    }

    private void toggleDeleteConfirmViewState(boolean visible, FileDetail payload) {
        if (!visible) {
            if (mDeleteConfirmDialog != null) {
                mDeleteConfirmDialog.dismiss();
            }
        } else {
            if (mDeleteConfirmDialog == null) {
                mDeleteConfirmDialog = new ConfirmDialogFragment();
                // When the payload's isExistsInDevice() is true, the caller receives event 13 and
                // this activity deletes nothing. Otherwise the local files are deleted here.
                mDeleteConfirmDialog.setOnConfirmListener(payloadObject -> {
                    if (((FileDetail) payloadObject).isExistsInDevice())
                        sendMessage(13);
                    else
                        deleteLocalMediaFile(AdvancedMapComponent.this, (FileDetail) payloadObject);
                });
            }
            // The payload is replaced on every show, so confirming always acts on the file from
            // the most recent request.
            mDeleteConfirmDialog.setPayload(payload);
            mDeleteConfirmDialog.show(getSupportFragmentManager(), "FILE_DELETE");
        }
    }

    /**
     * Checks the payload on the sending side too, so no broadcast is sent for a show request
     * without a file.
     */
    public static void toggleDeleteConfirmViewState(Context context, boolean visible, FileDetail payload) {
        if (visible && payload == null) {
            Logger.t("Lercenker").e("delete file data is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.TOGGLE_DELETE_CONFIRM_VIEW_STATE.name);
        intent.putExtra(Extra.VISIBLE_STATE.name, visible);
        intent.putExtra(Extra.DELETE_PAYLOAD.name, payload);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static void toggleLoadingViewState(Context context, boolean visible) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.TOGGLE_LOADING_VIEW_STATE.name);
        intent.putExtra(Extra.VISIBLE_STATE.name, visible);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * LoadingDialog is a shared instance that is bound to this activity in onCreate and released
     * in onDestroy, so the toggle only works between those two calls.
     */
    private void toggleLoadingViewStateI(boolean visible) {
        if (visible) {
            LoadingDialog.getInstance().show();
        } else {
            LoadingDialog.getInstance().cancel();
        }
    }

    private void unregisterBroadcast() {
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Broadcasts a new window rect; processBroadcast ignores the message if rect is null.
     */
    public static void updateRect(Context context, MapRect rect) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.UPDATE_RECT.name);
        intent.putExtra(Extra.MAP_RECT.name, rect);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Message message = new Message();
        message.what = 10;
        message.arg1 = requestCode;
        message.arg2 = resultCode;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        sendMessage(9);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters here: the views must exist before the click listener is attached,
        // and the receiver is registered before the launch intent is processed, so the helpers can
        // reach this instance.
        setContentView(R.layout.view_map_component);

        Window window = getWindow();

        View decorView = window.getDecorView();
        // Zero padding on the decor view lets the map fill the whole window rect.
        decorView.setPadding(0, 0, 0, 0);

        // With FLAG_NOT_TOUCH_MODAL, touches outside this window go to the windows behind it.
        // Turning off finish-on-touch-outside keeps those touches from closing the map.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setFinishOnTouchOutside(false);

        mapView = findViewById(R.id.mapview);
        locationView = findViewById(R.id.location);
        locationView.setOnClickListener(onLocationClickListener);

        registerBroadcast();
        LoadingDialog.getInstance().init(this);
        sendMessage(1);

        processIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapRect = null;
        unregisterBroadcast();
        LoadingDialog.getInstance().release(this);
        if (mapView != null)
            getLifecycle().removeObserver(mapView);
        // Hides the delete dialog if it was ever created; no payload is needed for hiding.
        toggleDeleteConfirmViewState(false, null);

        for (IOverlay overlay: overlayCache.values())
            overlay.remove();
        overlayCache.clear();

        sendMessage(8);
        messenger = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessage(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendMessage(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendMessage(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendMessage(6);
    }
}
