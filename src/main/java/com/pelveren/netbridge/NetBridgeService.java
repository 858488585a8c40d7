/*
 * Runs a foreground VPN that routes all IPv4 traffic and global IPv6 traffic into a TUN interface,
 * and hands that interface's descriptor to a native packet loop from the netbridge library. Start
 * and stop requests arrive as Intents, from onStartCommand, the notification's toggle button or a
 * lost network. They are queued to a CommandHandler on its own HandlerThread, so building the
 * interface, starting or joining the native thread and updating the notification happen one after
 * another on that thread. The service counts as running only while the native handle, the
 * interface and a live native thread all exist. The Wi-Fi and cellular networks reported by
 * NetMonitor are kept for bindSocket, and each state change is broadcast.
 */
package com.pelveren.netbridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.pelveren.open.link.NetworkBinder;

public class NetBridgeService extends VpnService {
    static {
        // Runs once when the class loads, before any jni_ method can be called. If the library
        // cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("netbridge");
    }

    private static final String TAG = NetBridgeService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_NAME = "NetBridge";
    private static final String CHANNEL_ID = "netbridge.foreground";
    private static final String ACTION_NETBRIDGE_CONTROL = "action_netbridge_control";
    public static final String ACTION_NETBRIDGE_STATE_CHANGED = "action_netbridge_state_changed";
    public static final String ACTION_REQUEST_NETBRIDGE_STATE = "action_request_netbridge_state";
    public static final String EXTRA_NETBRIDGE_STATE = "extra_netbridge_state";
    private static final String ANY_ADDRESS = "0.0.0.0";
    private static final String DNS_SERVER = "114.114.114.114";

    private static final String EXTRA_COMMAND = "Command";
    private static final String EXTRA_CLOSE_SERVICE = "CloseService";

    /**
     * Guards the release of nativeHandle through jni_done in onCreate and in onDestroy.
     */
    private static final Object stateLock = new Object();

    private Looper looper = null;
    private CommandHandler handler = null;
    private ParcelFileDescriptor vpnInterface = null;
    private long nativeHandle = 0;
    /**
     * Volatile because the handler thread sets it, the native thread clears it in runNativeLoop,
     * and isRunning reads it from other threads.
     */
    private volatile Thread nativeThread = null;

    /**
     * The latest networks reported as available, or null after a loss; bindSocket picks one of
     * them.
     */
    private Network cellularNetwork = null;
    private Network wifiNetwork = null;

    // Notification
    private RemoteViews notificationViews = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;

    /**
     * Registered in onCreate for type 1 (cellular) and type 2 (Wi-Fi).
     */
    private final NetMonitor.NetRequestCallback netCallback = new NetMonitor.NetRequestCallback() {
        @Override
        public void onAvailable(int type, Network network) {
            // 1: cellular, 2: wifi
            if (type == 1) {
                Log.i(TAG, "cellular net available");
                setCellularNetwork(NetBridgeService.this, network);
            } else if (type == 2) {
                Log.i(TAG, "wifi net available");
                setWifiNetwork(NetBridgeService.this, network);
            }
        }

        @Override
        public void onLost(int type, Network network) {
            // Clear net resources, close Vpn
            if (type == 1) {
                Log.w(TAG, "cellular net lost");
                setCellularNetwork(NetBridgeService.this, null);
            } else if (type == 2) {
                Log.w(TAG, "wifi net lost");
                setWifiNetwork(NetBridgeService.this, null);
            }
            // Losing either network stops the VPN and then the service itself, even while the
            // other network is still up.
            stopVpnService(NetBridgeService.this);
        }
    };

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (ACTION_NETBRIDGE_CONTROL.equalsIgnoreCase(action)) {
                // The toggle stops without closing the service, so the foreground service stays up
                // and a second tap can start the VPN again. The work is posted to the handler
                // thread instead of being done on the main thread.
                if (isServiceRunning(NetBridgeService.this)) {
                    Intent command = new Intent(context, NetBridgeService.class);
                    command.putExtra(EXTRA_COMMAND, Command.stop);
                    command.putExtra(EXTRA_CLOSE_SERVICE, false);
                    getHandler(NetBridgeService.this).postCommand(command);
                } else {
                    Intent command = new Intent(context, NetBridgeService.class);
                    command.putExtra(EXTRA_COMMAND, Command.start);
                    getHandler(NetBridgeService.this).postCommand(command);
                }
            } else if (ACTION_REQUEST_NETBRIDGE_STATE.equalsIgnoreCase(action)) {
                notifyState(NetBridgeService.this, isServiceRunning(NetBridgeService.this));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "NetBridgeService LifeCycle：onCreate");

        // Records a Wi-Fi network that is already up, so bindSocket can use it before the monitor
        // reports one.
        findWifiNetwork();

        // 网络监听
        NetMonitor.getInstance().init(this);
        NetMonitor.getInstance().addCallback(1, netCallback);
        NetMonitor.getInstance().addCallback(2, netCallback);

        // Fetch NotificationManager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Register broadcast
        registerControlReceiver();

        // Start foreground
        Notification foregroundNotification = createForegroundNotification();
        // A service started through startForegroundService must call startForeground soon after it
        // starts, so this happens here, before any command is handled.
        startForeground(NOTIFICATION_ID, foregroundNotification);

        if (nativeHandle != 0) {
            jni_stop(nativeHandle);
            synchronized (stateLock) {
                jni_done(nativeHandle);
                nativeHandle = 0;
            }
        }
        nativeHandle = jni_init(Build.VERSION.SDK_INT);

        // Event Thread
        HandlerThread eventThread = new HandlerThread("NetBridgeEventProcess",
                Process.THREAD_PRIORITY_FOREGROUND);
        eventThread.start();
        looper = eventThread.getLooper();
        handler = new CommandHandler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "NetBridgeService LifeCycle：onDestroy");

        // Teardown order: stop taking toggle broadcasts, remove the notification, discard queued
        // commands, end the event thread, then free the native handle.
        unregisterControlReceiver();

        stopForeground(true);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (looper != null) {
            looper.quit();
        }

        // Reset to 0 under the lock, so a second release skips jni_done.
        synchronized (stateLock) {
            if (nativeHandle != 0) {
                jni_done(nativeHandle);
                nativeHandle = 0;
            }
        }

        // Release monitor
        NetMonitor.getInstance().release();

        notificationManager = null;

        // Ends the whole process, so static state held elsewhere does not outlive the service.
        System.exit(0);
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        Log.d(TAG, "NetBridgeService LifeCycle：onRevoke");
        // Called when the system takes the VPN away. It stops the loop and closes the service, the
        // same as a lost network.
        stopVpnService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "NetBridgeService LifeCycle：onStartCommand");
        // A sticky restart delivers a null intent, so there is no command to run. START_STICKY
        // asks the system to recreate the service if it is killed.
        if (intent == null) {
            return START_STICKY;
        }

        // Commands are only queued here. A stop joins the native thread, and that wait must not
        // block the main thread.
        if (handler != null) {
            handler.postCommand(intent);
        }
        return START_STICKY;
    }

    private void findWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                setWifiNetwork(this, network);
                break;
            }
        }
    }

    /**
     * Reads the local DNS servers from the system properties.
     *
     * @return List of DNS server IP addresses.
     */
    private List<String> getLocalDnsServers() {
        // Reads net.dns1 to net.dns4 by reflection on a hidden platform class. Empty values and
        // repeats are skipped, so if dns1 and dns2 name the same server the list has one entry.
        // Any exception ends the loop, and whatever was collected so far is returned, which may be
        // empty.
        final ArrayList<String> ret = new ArrayList<>();
        try {
            Class<?> clsSystemProperties = Class.forName("android.os.SystemProperties");
            Method methodGet = clsSystemProperties.getMethod("get", String.class);
            String[] props = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (String property : props) {
                String value = (String) methodGet.invoke(null, property);
                if (!TextUtils.isEmpty(value) && !ret.contains(value)) {
                    Log.i(TAG, "Local DNS: " + value);
                    ret.add(value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetLocalDNS catch an exception: " + e);
        }

        return ret;
    }

    /**
     * Create notification channel
     */
    private void createNotificationChannel() {
        // Create channel for Vpn Service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. An existing channel with this id is kept as it is.
            if (notificationManager == null) {
                return;
            }

            // Check if channel exist
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Notification for netbridge service");
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Builds the views and the builder once. Later updates change these same RemoteViews and
     * re-post the kept notification. The first state shown is on.
     */
    private void buildNotificationViews() {
        if (notificationViews == null) {
            notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notification);

            // Bind click event
            Intent intent = new Intent(ACTION_NETBRIDGE_CONTROL);
            intent.setPackage(getPackageName());
            // The intent names this package, which the not-exported control receiver needs.
            // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationViews.setOnClickPendingIntent(R.id.ctrl, pendingIntent);

            // Init state UI
            notificationViews.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_on);
            notificationViews.setTextViewText(R.id.content, getString(R.string.netbridge_on_tip));
        }
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.ic_netbridge)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setCustomContentView(notificationViews)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }

    }

    /**
     * Create notification for foreground
     *
     * @return Notification for foreground
     */
    private Notification createForegroundNotification() {
        // Create channel
        createNotificationChannel();

        // Build notification views
        buildNotificationViews();

        // Kept so updateNotificationOn and updateNotificationOff can re-post it.
        notification = notificationBuilder.build();

        return notification;
    }

    /**
     * Returns null if establish returns null, as it does when the app has not been prepared with
     * VpnService.prepare, or if any step throws. The MTU comes from the native side.
     */
    private ParcelFileDescriptor createVpnInterface() {
        ParcelFileDescriptor vpnInterface = null;

        try {
            Builder builder = new Builder();
            builder.setSession(getResources().getString(R.string.netbridge_name));

            // Set ipv4
            builder.setMtu(jni_get_mtu());
            builder.addAddress("10.1.10.1", 32);

            // Set ipv6
            builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);

            // Set DNS servers
            builder.addDnsServer(DNS_SERVER);

            // Set route
            builder.addRoute(ANY_ADDRESS, 0); // Capture all ipv4
            builder.addRoute("2000::", 3);    // Capture all ipv6

            // Build Vpn
            vpnInterface = builder.establish();
        } catch (Exception e) {
            Log.e(TAG, "build vpn catch an exception: " + e);
        }

        return vpnInterface;
    }

    /**
     * The field is set to null after closing, so the next ensureVpnInterface builds a new
     * interface.
     */
    private void closeVpnInterface() {
        if (vpnInterface == null) {
            return;
        }

        try {
            vpnInterface.close();
        } catch (IOException e) {
            Log.e(TAG, "close vpn catch an exception: " + e);
        }

        vpnInterface = null;
    }


    private void updateNotificationOn() {
        if (notificationViews != null) {
            notificationViews.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_on);
            notificationViews.setTextViewText(R.id.content, getString(R.string.netbridge_on_tip));
        }
        if (notificationManager != null && notification != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void updateNotificationOff() {
        if (notificationViews != null) {
            notificationViews.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_off);
            notificationViews.setTextViewText(R.id.content, getString(R.string.netbridge_off_tip));
        }
        if (notificationManager != null && notification != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void registerControlReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NETBRIDGE_CONTROL);
        filter.addAction(ACTION_REQUEST_NETBRIDGE_STATE);
        // Not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, controlReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterControlReceiver() {
        unregisterReceiver(controlReceiver);
    }

    /**
     * Runs on its own thread and blocks until the native loop returns after jni_stop. Clearing
     * nativeThread then makes isRunning false. The descriptor stays owned by vpnInterface.
     */
    private void runNativeLoop() {
        jni_run(nativeHandle, vpnInterface.getFd(), false, 3);
        nativeThread = null;
    }

    /**
     * This class has no Java caller for it; it only logs.
     */
    @SuppressWarnings("unused")
    private void nativeError(int error, String message) {
        Log.w(TAG, "Native error " + error + ": " + message);
    }

    @SuppressWarnings("unused")
    private void nativeExit(String reason) {
        Log.w(TAG, "Native exit reason=" + reason);
    }

    private boolean bindSocket(int uid, int daddr) {
        Network network;
        // A destination equal to this fixed address goes through Wi-Fi, and every other
        // destination goes through cellular. daddr is decoded low byte first, as intToAddress
        // shows.
        if ("192.168.1.254".equals(intToAddress(daddr))) {
            network = wifiNetwork;
        } else {
            network = cellularNetwork;
        }

        if (network == null) {
            Log.w(TAG, "bind socket failed, because of null network");
            return false;
        }

        boolean result = false;
        try {
            result = NetworkBinder.bindFdToNetwork(uid, network);
        } catch (Exception e) {
            Log.e(TAG, "bind socket catch an exception: " + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Reads the int as little-endian bytes, low byte first: 0xFE01A8C0 becomes 192.168.1.254.
     */
    private static String intToAddress(int addr) {
        return (addr & 0xff) + "." + (addr >> 8 & 0xff) + "." + (addr >> 16 & 0xff) + "." + (addr >> 24 & 0xff);
    }

    @SuppressWarnings("unused")
    private int getUidQ(int version, int protocol, String source, int source_port, String destination, int dest_port) {
        return -1;
    }

    private boolean isRunning() {
        // The field is read once into a local, so the null check and isAlive see the same thread
        // even if the native thread clears the field in between.
        Thread thread = nativeThread;
        return (nativeHandle != 0 && vpnInterface != null && (thread != null && thread.isAlive()));
    }

    public static NetBridgeService.CommandHandler getHandler(NetBridgeService target) {
        return target.handler;
    }

    public static String getTag() {
        return TAG;
    }

    public static void showStoppedState(NetBridgeService target) {
        target.updateNotificationOff();
    }

    public static void showRunningState(NetBridgeService target) {
        target.updateNotificationOn();
    }

    public static Network setWifiNetwork(NetBridgeService target, Network wifiNetwork) {
        target.wifiNetwork = wifiNetwork;
        return wifiNetwork;
    }

    public static boolean isServiceRunning(NetBridgeService target) {
        return target.isRunning();
    }

    public static boolean prepareVpn(NetBridgeService target) {
        return target.ensureVpnInterface();
    }

    /**
     * Build and establish Vpn interface, when is called by Vpn Service
     *
     * @return true for success, false for failed
     */
    private boolean ensureVpnInterface() {
        // An interface left over from an earlier start is reused as it is.
        if (vpnInterface == null) {
            vpnInterface = createVpnInterface();
        }

        return vpnInterface != null;
    }

    public static void startNativeThread(NetBridgeService target) {
        target.launchNativeThread();
    }

    /**
     * Launch native thread, when is called by Vpn Service
     */
    private void launchNativeThread() {
        // Log level 6 is passed to jni_start before the loop starts. A thread is made only when
        // none is recorded, so a repeated start does not run a second loop.
        if (nativeHandle != 0) {
            jni_start(nativeHandle, 6);
        }

        if (nativeThread == null) {
            nativeThread = new Thread(() -> runNativeLoop());
            nativeThread.start();
        }
    }

    public static void stopNativeLoop(NetBridgeService target) {
        target.joinNativeThread();
    }

    /**
     * Join native thread
     */
    private void joinNativeThread() {
        // jni_stop makes jni_run return. The thread is then joined until it is dead, with
        // interrupts ignored, and only after that is jni_clear called, so the clear never runs
        // while the loop does.
        if (nativeHandle != 0) {
            jni_stop(nativeHandle);
        }

        Thread thread = nativeThread;
        if (thread != null) {
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException ignored) {
                }
            }
            nativeThread = null;
        }

        if (nativeHandle != 0) {
            jni_clear(nativeHandle);
        }
    }

    private void broadcastState(boolean state) {
        Intent intent = new Intent(ACTION_NETBRIDGE_STATE_CHANGED);
        intent.putExtra(EXTRA_NETBRIDGE_STATE, state);
        sendBroadcast(intent);
    }

    public static void notifyState(NetBridgeService target, boolean state) {
        target.broadcastState(state);
    }

    /**
     * Goes through startForegroundService, so a stop also works when the service is not running.
     * In that case onCreate runs first and calls startForeground, then the command stops the VPN
     * and, because the close flag is true, the service as well.
     */
    public static void stopVpnService(Context context) {
        Intent stopIntent = new Intent(context, NetBridgeService.class);
        stopIntent.putExtra(EXTRA_COMMAND, Command.stop);
        stopIntent.putExtra(EXTRA_CLOSE_SERVICE, true);
        ContextCompat.startForegroundService(context, stopIntent);
    }

    public static void closeVpnService(NetBridgeService target) {
        target.closeVpnInterface();
    }

    public static void startVpnService(Context context) {
        Intent startIntent = new Intent(context, NetBridgeService.class);
        startIntent.putExtra(EXTRA_COMMAND, Command.start);
        ContextCompat.startForegroundService(context, startIntent);
    }

    public static Network setCellularNetwork(NetBridgeService target, Network cellularNetwork) {
        target.cellularNetwork = cellularNetwork;
        return cellularNetwork;
    }


    public enum Command {
        start,
        stop
    }

    public final class CommandHandler extends Handler {
        private final String tag = CommandHandler.class.getSimpleName();

        public CommandHandler(Looper looper) {
            super(looper);
        }

        private void dispatchCommand(Intent intent) {
            // An intent without a Command extra is ignored.
            Command command = (Command) intent.getSerializableExtra(EXTRA_COMMAND);
            if (command == null) {
                return;
            }
            switch (command) {
                case start:
                    startVpn();
                    break;
                case stop:
                    // A missing flag means close; only the notification toggle passes false.
                    boolean closeService = intent.getBooleanExtra(EXTRA_CLOSE_SERVICE, true);
                    stopVpn(closeService);
                    break;
                default:
                    break;
            }
        }

        public void postCommand(Intent intent) {
            Command command = (Command) intent.getSerializableExtra(EXTRA_COMMAND);
            if (command == null) {
                return;
            }
            Message message = obtainMessage();
            message.obj = intent;
            // what holds the ordinal (start 0, stop 1), but dispatch reads the command from the
            // intent in obj instead.
            message.what = command.ordinal();
            sendMessage(message);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Intent intent = (Intent) msg.obj;
            dispatchCommand(intent);
        }

        private void startVpn() {
            // If no interface can be made, nothing else happens: no thread starts, the
            // notification does not change and nothing is broadcast.
            if (NetBridgeService.prepareVpn(NetBridgeService.this)) {
                NetBridgeService.startNativeThread(NetBridgeService.this);
                NetBridgeService.showRunningState(NetBridgeService.this);
                NetBridgeService.notifyState(NetBridgeService.this, true);
            } else {
                Log.e(tag, "start vpn failed");
            }
        }

        private void stopVpn(boolean closeService) {
            // The loop is stopped and joined before the interface is closed, so the descriptor
            // stays open while jni_run uses it.
            NetBridgeService.stopNativeLoop(NetBridgeService.this);
            NetBridgeService.closeVpnService(NetBridgeService.this);
            NetBridgeService.showStoppedState(NetBridgeService.this);
            NetBridgeService.notifyState(NetBridgeService.this, false);
            if (closeService) {
                NetBridgeService.this.stopSelf();
            }
        }
    }

    private native long jni_init(int sdk);

    private native void jni_start(long handle, int loglevel);

    /**
     * i is the TUN descriptor and loglevel is 3, as runNativeLoop passes them.
     */
    private native void jni_run(long handle, int i, boolean b, int loglevel);

    private native void jni_stop(long handle);

    private native void jni_clear(long handle);

    private native void jni_done(long nativeHandle);

    private native int jni_get_mtu();

}
