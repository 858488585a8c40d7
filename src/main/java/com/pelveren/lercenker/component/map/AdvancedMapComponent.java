/*
 * Shows a map in a resizable floating activity window that other code in the same app package
 * drives by broadcasts. The public static helpers each pack a Topic string and typed extras into
 * an intent. The open helper starts the activity, while every other helper sends a broadcast that
 * the receiver routes through processBroadcast to a private method. The Messenger, which only the
 * open command supplies, gets integer event codes back for lifecycle changes, map readiness,
 * location clicks and delete confirmation. Overlays are cached by a caller-chosen index so later
 * commands can move, replace or remove them, and map commands are dropped until the map reports it
 * is initialized.
 */
package com.pelveren.lercenker.component.map;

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

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseDeleteFileInfoctivity;
import com.pelveren.lercenker.common.dialog.ConfirmDialogFragment;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.LocalFileUtil;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.map.abs.IMarker;
import com.pelveren.map.abs.IOverlay;
import com.pelveren.map.callback.XMapCallback;
import com.pelveren.map.view.XMapView;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** 作为通信载体的地图 Activity，通过广播接收调用方指令 */
public final class AdvancedMapComponent extends BaseDeleteFileInfoctivity<AdvancedMapComponent, AbsPresenter<AdvancedMapComponent>> {

    /** 地图磁贴配置行为 */
    public static final String ACTION = "com.ads.map.ACTION";
    /** 地图磁贴配置分类 */
    public static final String CATEGORY = "android.intent.category.DEFAULT";

    /** Activity Action */
    private enum Topic {
        /**
         * Each Topic string travels under the TOPIC extra and is matched with equals, so senders
         * and this class must use the same strings. OPEN is handled only by processIntent, which
         * is reached through startActivity. All other topics are handled only by processBroadcast.
         */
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

    /** Activity 数据通信标识 */
    private enum Extra {
        /**
         * Each extra is read back with the same key and a matching type. For example, LATITUDE is
         * put as a boxed Double and read with getSerializableExtra, and INDEX is put as an int and
         * read with getIntExtra.
         */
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

    /** 地图磁贴信息 */
    public static class MapRect implements Serializable {

        /**
         * The default rect puts the window at offset 0,0 with size 100 by 100. setWindowRect
         * copies these values straight into the window layout params.
         */
        public MapRect() {
            this(0, 0, 100, 100);
        }

        public MapRect(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setH(int h) {
            this.h = h;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MapRect)) {
                return false;
            }
            MapRect rectObj = (MapRect) obj;
            return this.x == rectObj.x
                    && this.y == rectObj.y
                    && this.w == rectObj.w
                    && this.h == rectObj.h;
        }

        @Override
        public int hashCode() {
            // The hash uses the same four fields as equals, so equal rects hash alike.
            return Objects.hash(x, y, w, h);
        }

        @Override
        public String toString() {
            return "MapRect{" +
                    "x=" + x +
                    ", y=" + y +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }
    }

    /**
     * Bound in onCreate and used by every private map operation, so broadcasts that touch it must
     * arrive after onCreate.
     */
    private XMapView mapView = null;
    private ImageView locationView = null;

    /** 地图磁贴样式 */
    private volatile MapRect mapRect = null;
    /** 地图初始化状态标识 */
    private volatile boolean mapInitialized = false;
    /** 进程间通信句柄 */
    private volatile Messenger messenger = null;
    /** 是否显示定位按钮 */
    private boolean showLocation = false;
    /** 地图上的 Overlay 缓存 */
    private final ConcurrentHashMap<Integer, IOverlay> overlayCache = new ConcurrentHashMap<>();

    /** 删除文件二次确认窗口 */
    private ConfirmDialogFragment mDeleteConfirmDialog = null;

    /**
     * The presenter is an empty anonymous subclass with no overrides. It exists only to satisfy
     * the base activity's generic contract.
     */
    @Override
    @NonNull
    protected AbsPresenter<AdvancedMapComponent> createPresenter() {
        return new AbsPresenter<AdvancedMapComponent>(this) {
        };
    }

    /**
     * The location button sends event code 12 to the caller's Messenger and does nothing on the
     * map itself.
     */
    private final View.OnClickListener onLocationClickListener = v -> sendMessage(12);

    /** 地图初始化完毕回调处理 */
    private final XMapCallback mapCallback = map -> {
        Logger.t("Lercenker").d("map initialized");
        // Once true, this flag opens the gate for status, marker, polyline and overlay-removal
        // commands. Nothing here resets it, so any later OPEN reaching this instance is ignored.
        // Event 11 then tells the caller that it may start sending those commands.
        mapInitialized = true;
        sendMessage(11);
    };

    /** 地图组件广播分发处理器 */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter already limits deliveries to ACTION, so this check only repeats that
            // guard before dispatching on the topic.
            if (!ACTION.equals(action)) {
                return;
            }
            processBroadcast(intent);
        }
    };

    /** 添加或更新指定地图标记点进行渲染 */
    public static void addOrUpdateMark(Context context, int index,
                                       Double latitude, Double longitude,
                                       int drawableId) {
        // Latitude and longitude go in as boxed Doubles, which are Serializable extras, matching
        // the getSerializableExtra reads on the receiving side. With a null context nothing is
        // sent.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.ADD_UPDATE_MARKER.name);
        intent.putExtra(Extra.INDEX.name, index);
        intent.putExtra(Extra.MARKER_RESOURCE.name, drawableId);
        intent.putExtra(Extra.LATITUDE.name, latitude);
        intent.putExtra(Extra.LONGITUDE.name, longitude);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /** 添加或更新指定标记点进行渲染 */
    private void addOrUpdateMarkI(int index,
                                  Double latitude, Double longitude,
                                  int drawableId) {
        // The first call for an index creates a marker and caches it. Later calls only move that
        // marker, so drawableId is ignored once it exists. If the index holds a non-marker overlay
        // such as a polyline, the call does nothing. Example: index 3 at (10, 20) adds a marker,
        // and a second call with index 3 at (11, 21) moves the same marker.
        IOverlay overlay = overlayCache.get(index);
        if (overlay == null) {
            IMarker iMarker = mapView.addMarker(latitude, longitude, drawableId);
            overlayCache.put(index, iMarker);
            return;
        }
        if (!(overlay instanceof IMarker)) {
            return;
        }
        IMarker iMarker = (IMarker) overlay;
        iMarker.move(latitude, longitude);
    }

    /** 关闭地图页面 */
    public static void close(Context context) {
        // The CLOSE broadcast makes the receiver finish the activity without an exit animation.
        // Visibility is set to false even when context is null and no broadcast was sent.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.CLOSE.name);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        MapStatusHelper.getInstance().setMapVisibility(false);
    }

    /** 绘制地图 Polyline */
    public static void drawOrUpdatePolyline(Context context, int index,
                                            List<Double> latitudeList, List<Double> longitudeList,
                                            int lineWidth, int lineColor) {
        // Both lists are cast to Serializable to fit putExtra. They must be Serializable
        // implementations such as ArrayList, or the cast throws ClassCastException.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.DRAW_UPDATE_POLYLINE.name);
        intent.putExtra(Extra.INDEX.name, index);
        intent.putExtra(Extra.LATITUDE_LIST.name, (Serializable) latitudeList);
        intent.putExtra(Extra.LONGITUDE_LIST.name, (Serializable) longitudeList);
        intent.putExtra(Extra.LINE_WIDTH.name, lineWidth);
        intent.putExtra(Extra.LINE_COLOR.name, lineColor);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /** 根据地图经纬度数据绘制 Polyline */
    private void drawOrUpdatePolylineI(int index, List<Double> listLatitude, List<Double> listLongitude,
                                       int lineWidth, int lineColor) {
        // Unlike markers, a polyline is never updated in place. Whatever overlay sits at the
        // index, marker or polyline, is removed from the map before the new line is drawn and
        // cached under the same index.
        IOverlay oldPolyline = overlayCache.remove(index);
        if (oldPolyline != null) {
            oldPolyline.remove();
        }
        IOverlay iPolyline = mapView.drawPolyline(listLatitude, listLongitude, lineWidth, lineColor);
        overlayCache.put(index, iPolyline);
    }

    /** 打开地图页面 */
    public static void open(Context context, Messenger messenger, int mapType, boolean showLocation, MapRect rect) {
        // This is the only helper that uses startActivity, so the intent carries CATEGORY_DEFAULT,
        // which implicit activity intents must match. The rect rides in a Bundle as a
        // Serializable, and visibility is set to true even when context is null.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.addCategory(CATEGORY);
        intent.putExtra(Extra.TOPIC.name, Topic.OPEN.name);
        intent.putExtra(Extra.MESSENGER.name, messenger);
        intent.putExtra(Extra.MAP_TYPE.name, mapType);
        intent.putExtra(Extra.SHOW_LOCATION.name, showLocation);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extra.MAP_RECT.name, rect);
        intent.putExtras(bundle);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }

        MapStatusHelper.getInstance().setMapVisibility(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_map_component);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the windows behind it.
        // Calling setFinishOnTouchOutside(false) keeps those outside touches from closing the map.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setFinishOnTouchOutside(false);

        // The views are bound before processIntent runs, because setupMap uses both of them.
        mapView = findViewById(R.id.mapview);
        locationView = findViewById(R.id.location);
        locationView.setOnClickListener(onLocationClickListener);

        // register for command invoking from client process
        registerBroadcast();

        // init and load loading dialog
        LoadingDialog.getInstance().init(this);

        // skip if never used
        sendMessage(1);

        // map is not allowed to display without open cmd
        processIntent(getIntent());

        /** 注册地图显示的广播管理者-用于切换地图打开和消失的过程中使用广播控制UI*/
        MapStatusHelper.getInstance().listenerMapVisibility(visibility -> {
            FlavorLogUtil.log(() -> "onMaponVisibility-from Main:" + visibility);
            // This callback finishes the page only when visibility turns false and the activity is
            // not already finishing or destroyed, which avoids a second finish when CLOSE has
            // already ended it.
            if (!visibility && !isDestroyed() && !isFinishing()) {
                // 切换地图按钮的UI-如果必要和按钮进行数据交互
                FlavorLogUtil.log(() -> "finsh map page");
                // 销毁当前页面
                finish();
            }
        });
        // 注册当前页面宣告-我现在是活着的，请广播的同学请不要发送地图消失的通知.
        MapStatusHelper.getInstance().init(this, true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // This override only calls super and adds no handling of its own.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated open command that reaches the running instance goes through the same OPEN
        // handling. Once the map is initialized, such a command is logged and ignored.
        processIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle callbacks forward the codes 3, 4, 5 and 6 to the caller. sendMessage drops
        // them until OPEN has supplied a Messenger.
        sendMessage(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the resume event, the helper announces that the map is visible so listeners can
        // update their state.
        sendMessage(4);

        // 发送广播-当前地图已经加载出来了
        MapStatusHelper.getInstance().sendOnMapVisibilityChange(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessage(5);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendMessage(6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This message carries the request code in arg1 and the result code in arg2 under event
        // 10, passing activity results on to the caller.
        final Message m = new Message();
        m.what = 10;
        m.arg1 = requestCode;
        m.arg2 = resultCode;
        try {
            messenger.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity. It only reports event 9, and
        // the caller decides whether to send CLOSE.
        sendMessage(9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing mapRect here keeps a stale rect from matching later. Cleanup then runs in
        // order: receiver, loading dialog, map lifecycle observer, delete dialog, then overlays.
        mapRect = null;

        // unregister for command invoking from client process
        unregisterBroadcast();

        // release loading dialog
        LoadingDialog.getInstance().release(this);
        // mapView is guarded here because it is added as an observer only in setupMap, which may
        // not have run yet.
        if (mapView != null) {
            getLifecycle().removeObserver(mapView);
        }
        toggleDeleteConfirmViewState(false, null);
        // release overlay cache and resource
        for (IOverlay overlay : overlayCache.values()) {
            // Each cached overlay is removed from the map before the cache is cleared, so nothing
            // drawn outlives this page.
            overlay.remove();
        }
        overlayCache.clear();

        // skip if never used
        sendMessage(8);

        // release message binder
        messenger = null;

        // Event 8 is sent before the messenger field is nulled; swapping those two steps would
        // silently drop it. Releasing the helper comes last.
        MapStatusHelper.getInstance().relsease();
    }

    /** 发送通知消息到注册方 */
    private void sendMessage(@MapComponentEvent int event) {
        // Events before OPEN, or after onDestroy nulls the messenger, are dropped without error. A
        // RemoteException, for example when the receiving process has died, is only logged.
        if (messenger == null) {
            return;
        }
        Message msg = new Message();
        msg.what = event;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Logger.t("Lercenker").e("process event catch an exception: " + e);
        }
    }

    /** 为 Marker 点移动地图视野 */
    public static void setMapStatus(Context context, Double latitude, Double longitude) {
        // Latitude and longitude are sent as boxed Doubles. The receiver ignores the command until
        // the map is initialized.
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
        // Delegates straight to the map view. The caller has already checked that the map is
        // initialized.
        mapView.setMapStatus(latitude, longitude);
    }

    /** 根据初始数据更新地图页面窗口尺寸和位置 */
    private void setWindowRect(MapRect newRect) {
        // A null rect, or one equal to the current mapRect, leaves the window untouched. For
        // example, MapRect(50, 200, 800, 600) sets width 800, height 600 and offsets x 50 and y
        // 200 with top gravity. The caller stores the new rect only after this comparison.
        if (newRect != null && !newRect.equals(mapRect)) {

            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();

            params.width = newRect.getW();
            params.height = newRect.getH();
            params.x = newRect.getX();
            params.y = newRect.getY();
            params.gravity = Gravity.TOP;

            win.setAttributes(params);

            Logger.t("Lercenker").d("map component window resized");
        }
    }

    private void setupMap(int mapType) {
        // INVISIBLE keeps the button's layout space while hiding it. showLocation must be set by
        // processIntent before this runs.
        locationView.setVisibility(showLocation ? View.VISIBLE : View.INVISIBLE);
        // 初始化地图
        mapView.setMapCallback(mapCallback);
        // The callback is set before init so the initialization signal cannot be missed. The map
        // is added as a lifecycle observer so it follows this activity's lifecycle.
        getLifecycle().addObserver(mapView);
        mapView.init(mapType);
    }

    /** 根据初始数据初始化地图 */
    private void processIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        final String topic = intent.getStringExtra(Extra.TOPIC.name);
        if (Topic.OPEN.name.equals(topic)) {

            // A repeated OPEN after the map is ready is refused, so the original Messenger and map
            // type stay in place.
            if (mapInitialized) {
                Logger.t("Lercenker").w("map already initialized");
                return;
            }

            // OPEN without a Messenger closes the page at once, since the caller could never
            // receive events.
            messenger = intent.getParcelableExtra(Extra.MESSENGER.name);
            if (messenger == null) {
                Logger.t("Lercenker").e("null messenger is not allowed");
                finish();
                return;
            }

            // The map type defaults to -1 when the extra is missing.
            final int mapType = intent.getIntExtra(Extra.MAP_TYPE.name, -1);
            final MapRect oldRect = mapRect;
            // The rect is pulled from the extras bundle by lambdaMapRect, with null as the
            // fallback value.
            final MapRect newRect = ObjUtil.notNullAndRet(intent.getExtras(),
                    AdvancedMapComponent::lambdaMapRect, null);
            showLocation = intent.getBooleanExtra(Extra.SHOW_LOCATION.name, false);

            Logger.t("Lercenker").d("open map, type:%d old rect: %s new rect: %s",
                    mapType, oldRect, newRect);

            setWindowRect(newRect);

            // do not reload map if only rect changed
            if (oldRect == null) {
                // The map is set up only when no rect was stored yet, after a 500 ms delay on the
                // main looper. A later OPEN before initialization only resizes the window. If the
                // first OPEN had no rect, mapRect stays null, so the next OPEN schedules setup
                // again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setupMap(mapType), 500);
            }
            // mapRect is stored after setWindowRect so that the equality check ran against the
            // previous rect.
            mapRect = newRect;
        } else {
            Logger.t("Lercenker").d("unknown topic name");
        }
    }

    private static MapRect lambdaMapRect(Bundle extras) {
        // The value under MAP_RECT must be a MapRect; any other Serializable there makes this cast
        // throw.
        return (MapRect) extras.getSerializable(Extra.MAP_RECT.name);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app are delivered. The helpers also set the package on each intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /** 删除指定下标元素 */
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

    /** 删除当前地图上的指定标记点 */
    private void removeOverlayI(int index) {
        // An unknown index is a no-op. This removes markers and polylines alike.
        IOverlay overlay = overlayCache.remove(index);
        if (overlay != null) {
            overlay.remove();
        }
    }

    /** 修改更新地图磁贴样式 */
    public static void updateRect(Context context, MapRect rect) {
        // UPDATE_RECT is applied even before the map is initialized, because it only changes the
        // window.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.UPDATE_RECT.name);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extra.MAP_RECT.name, rect);
        intent.putExtras(bundle);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void toggleLoadingViewStateI(boolean show) {
        // LoadingDialog was initialized with this activity in onCreate, and it is released in
        // onDestroy.
        if (show) {
            LoadingDialog.getInstance().show(this);
        } else {
            LoadingDialog.getInstance().cancel(this);
        }
    }

    /** 切换加载对话框显示状态 */
    public static void toggleLoadingViewState(Context context, boolean show) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.TOGGLE_LOADING_VIEW_STATE.name);
        intent.putExtra(Extra.VISIBLE_STATE.name, show);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void unregisterBroadcast() {
        // This call pairs with the single registration in onCreate. It runs only once, from
        // onDestroy.
        unregisterReceiver(broadcastReceiver);
    }

    /** 地图组件接收消息分发处理 */
    private void processBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        final String topic = intent.getStringExtra(Extra.TOPIC.name);
        Logger.t("Lercenker").d("receive topic from broadcast: " + topic);
        // A missing rect is ignored. Otherwise the window is resized and the rect stored, just as
        // for OPEN.
        if (Topic.UPDATE_RECT.name.equals(topic)) {
            final MapRect newRect = ObjUtil.notNullAndRet(intent.getExtras(),
                    b -> (MapRect) b.getSerializable(Extra.MAP_RECT.name), null);
            if (newRect == null) {
                return;
            }

            Logger.t("Lercenker").d("update new rect: %s", newRect);
            setWindowRect(newRect);
            mapRect = newRect;
        } else if (Topic.SET_STATUS.name.equals(topic)) {
            // Map-changing topics are dropped, with an error log, until the map callback has set
            // mapInitialized.
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            final Double latitude = (Double) intent.getSerializableExtra(Extra.LATITUDE.name);
            final Double longitude = (Double) intent.getSerializableExtra(Extra.LONGITUDE.name);
            Logger.t("Lercenker").d("set map status, latitude: %f longitude: %f", latitude, longitude);
            setMapStatusI(latitude, longitude);
        } else if (Topic.ADD_UPDATE_MARKER.name.equals(topic)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            // A missing index reads as -1, so all such commands share cache key -1.
            final int index = intent.getIntExtra(Extra.INDEX.name, -1);
            final int drawableId = intent.getIntExtra(Extra.MARKER_RESOURCE.name, -1);
            final Double latitude = (Double) intent.getSerializableExtra(Extra.LATITUDE.name);
            final Double longitude = (Double) intent.getSerializableExtra(Extra.LONGITUDE.name);
            Logger.t("Lercenker").d("add marker, index: %d resource: %X latitude: %f longitude: %f",
                    index, drawableId, latitude, longitude);
            addOrUpdateMarkI(index, latitude, longitude, drawableId);
        } else if (Topic.DRAW_UPDATE_POLYLINE.name.equals(topic)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            final int index = intent.getIntExtra(Extra.INDEX.name, -1);
            final List<Double> listLatitude = (List<Double>) intent.getSerializableExtra(Extra.LATITUDE_LIST.name);
            final List<Double> listLongitude = (List<Double>) intent.getSerializableExtra(Extra.LONGITUDE_LIST.name);
            final int lineWidth = intent.getIntExtra(Extra.LINE_WIDTH.name, -1);
            final int lineColor = intent.getIntExtra(Extra.LINE_COLOR.name, -1);
            // Empty coordinate lists are ignored. The two list sizes are not compared here, and
            // are passed as given to the map view.
            if (listLatitude.isEmpty() || listLongitude.isEmpty()) {
                return;
            }
            Logger.t("Lercenker").d("draw polyline, index: %d latitude_list: %d longitude_list: %d",
                    index, listLatitude.size(), listLongitude.size());
            drawOrUpdatePolylineI(index, listLatitude, listLongitude, lineWidth, lineColor);
        } else if (Topic.REMOVE_OVERLAY.name.equals(topic)) {
            if (!mapInitialized) {
                Logger.t("Lercenker").e("map is not initialized");
                return;
            }
            final int index = intent.getIntExtra(Extra.INDEX.name, -1);
            Logger.t("Lercenker").d("remove overlay, index: %d", index);
            removeOverlayI(index);
        } else if (Topic.CLOSE.name.equals(topic)) {
            // The exit animation is removed with overridePendingTransition(0, 0), which must
            // follow finish to take effect.
            finish();
            // remove exit animation
            overridePendingTransition(0, 0);
        } else if (Topic.TOGGLE_LOADING_VIEW_STATE.name.equals(topic)) {
            final boolean show = intent.getBooleanExtra(Extra.VISIBLE_STATE.name, false);
            toggleLoadingViewStateI(show);
        } else if (Topic.TOGGLE_DELETE_CONFIRM_VIEW_STATE.name.equals(topic)) {
            final boolean show = intent.getBooleanExtra(Extra.VISIBLE_STATE.name, false);
            final FileDetail detail = (FileDetail) intent.getSerializableExtra(Extra.DELETE_PAYLOAD.name);
            // Hiding is allowed with a null payload. Showing requires one, because the confirm
            // listener casts and reads it.
            if (show && detail == null) {
                Logger.t("Lercenker").e("delete file data is null");
                return;
            }
            toggleDeleteConfirmViewState(show, detail);
        } else {
            Logger.t("Lercenker").d("unknown topic name");
        }
    }

    /** 删除文件二次确认处理 */
    private void toggleDeleteConfirmViewState(boolean show, FileDetail fileDetail) {
        // The dialog is created once and reused, and its confirm listener is set only then; each
        // show swaps in the new payload. On confirm, event 13 goes to the caller, and local files
        // are deleted only when isExistsInDevice returns false.
        if (!show) {
            if (mDeleteConfirmDialog != null) {
                mDeleteConfirmDialog.dismiss();
            }
        } else {
            if (mDeleteConfirmDialog == null) {
                mDeleteConfirmDialog = new ConfirmDialogFragment();
                mDeleteConfirmDialog.setOnConfirmListener(obj -> {
                    sendMessage(13);
                    if (!((FileDetail) obj).isExistsInDevice()) {
                        deleteLocalMediaFile(AdvancedMapComponent.this, (FileDetail) obj);
                    }
                });
            }
            mDeleteConfirmDialog.setPayload(fileDetail);
            // The dialog is shown under the fixed "FILE_DELETE" tag through the support fragment
            // manager.
            mDeleteConfirmDialog.show(getSupportFragmentManager(), "FILE_DELETE");
        }
    }

    /** 删除文件二次确认处理显示消息 */
    public static void toggleDeleteConfirmViewState(Context context, boolean show, FileDetail fileDetail) {
        // A show request without a payload is rejected here before anything is sent, and the
        // receiver checks the same rule again.
        if (show && fileDetail == null) {
            Logger.t("Lercenker").e("delete file data is null");
            return;
        }
        FlavorLogUtil.log(() -> "toggleDeleteConfirmViewState");
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(Extra.TOPIC.name, Topic.TOGGLE_DELETE_CONFIRM_VIEW_STATE.name);
        intent.putExtra(Extra.VISIBLE_STATE.name, show);
        intent.putExtra(Extra.DELETE_PAYLOAD.name, fileDetail);
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /** 删除本地媒体文件 */
    private void deleteLocalMediaFile(Activity activity, FileDetail filePlayload) {
        // 格式化路径为空时只删除本地路径文件
        String filePath = FileUtil.getFormatAbsolutePath(FileUtil.replaceFileName(filePlayload.getName()));
        // When the formatted path built from the file name is empty, only the local path is
        // deleted. Otherwise both paths go to deleteFiles in one call.
        String localPath = filePlayload.getLocalPath();
        LocalFileUtil.deleteFiles(activity,
                !TextUtils.isEmpty(filePath) ? new String[]{filePath, localPath} : new String[]{localPath});
    }
}
