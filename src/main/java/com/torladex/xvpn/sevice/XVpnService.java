/*
 * Runs an Android VpnService that, on a start command, creates a tun interface routing all IPv4
 * traffic into the app, shows a foreground notification, and launches a TCP proxy server, a UDP
 * proxy server and a ProxyClient on a five-thread pool. The ProxyClient gets the tun descriptor,
 * the tun address, the TCP server's port, the UDP server and the inbound UDP queue that the UDP
 * server also holds. A stop command or a revocation closes the descriptor, asks each runnable to
 * exit and shuts the pool down. mRunning keeps repeated start or stop commands from running setup
 * or teardown twice.
 */
package com.torladex.xvpn.sevice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.torladex.xvpn.R;
import com.torladex.xvpn.activity.StopServiceActivity;
import com.torladex.xvpn.nat.NatSessionManager;
import com.torladex.xvpn.protocol.IP;
import com.torladex.xvpn.proxy.ProxyClient;
import com.torladex.xvpn.proxy.TCPProxyServer;
import com.torladex.xvpn.proxy.UDPProxyServer;
import com.torladex.xvpn.util.CommonMethods;
import com.torladex.xvpn.util.ConnectionManager;
import com.torladex.xvpn.util.VpnServiceHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XVpnService extends VpnService {

    /**
     * Intent extra read by onStartCommand; when it is absent the command defaults to
     * COMMAND_START.
     */
    public final static String EXTRA_COMMAND = "extra_command";
    public final static int COMMAND_START = 1;
    public final static int COMMAND_STOP = 2;
    private final static String TAG = XVpnService.class.getSimpleName();

    private static final String VPN_ROUTE = "0.0.0.0";
    private static final String DNS_CHINA_FIRST = "114.114.114.114";
    private static final String DNS_GOOGLE_FIRST = "8.8.8.8";
    private static final String DNS_GOOGLE_SECOND = "8.8.4.4";
    private static final String DNS_HK = "205.252.144.228";
    private static final String DNS_AMERICA = "208.67.222.222";

    private static final int NOTIFICATION_ID = 89757;

    private static final String NOTIFICATION_CHANNEL_ID = "com.torladex.xvpn.notification.channel";

    /**
     * Set by establishVpn and handed to ProxyClient; stopInternal closes it and sets it to null.
     */
    private ParcelFileDescriptor mVpnFileDescriptor;
    /**
     * Created once per service instance. After stopInternal calls shutdownNow, any later execute
     * throws RejectedExecutionException, which start's catch block would receive.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(5);

    /**
     * The same queue instance is passed to both the UDPProxyServer and the ProxyClient.
     */
    private ConcurrentLinkedQueue<IP> mInboundUDPQueue = new ConcurrentLinkedQueue<>();
    private UDPProxyServer mUDPProxyServer;
    private TCPProxyServer mTCPProxyServer;

    private ProxyClient mProxyClient;

    private int mLocalIP;
    
    /**
     * Also used by the tunnel classes as the size of each read buffer.
     */
    public static final int MTU_SIZE = 2560;

    public static long vpnStartTime;

    /**
     * Set when a start begins and cleared on stop, on a failed start and in onDestroy.
     */
    private boolean mRunning;

    public XVpnService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = false;
        // Registers this instance with VpnServiceHelper; onDestroy reverses this.
        VpnServiceHelper.onVpnServiceCreated(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, so the service comes back without
        // starting the VPN.
        if (null != intent) {
            final int command = intent.getIntExtra(EXTRA_COMMAND, COMMAND_START);
            switch (command) {
                case COMMAND_START:
                    if (!mRunning) {
                        mRunning = true;
                        // ConnectionManager is initialised before start because the tunnels query
                        // it for Wi-Fi and cellular networks when they bind sockets.
                        ConnectionManager.getInstance().init(this, false);
                        start();
                    }
                    break;
                case COMMAND_STOP:
                    if (mRunning) {
                        mRunning = false;
                        stopInternal();
                        ConnectionManager.getInstance().deinit();
                    }
                    // Runs even when nothing was running, so a stop command always ends the
                    // service.
                    stopSelf();
                    break;
                default:
                    Log.w(TAG, "Unknown command: " + command);
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private void start() {
        try {
            // Must come first: the descriptor and mLocalIP it produces are needed by the
            // ProxyClient below.
            mVpnFileDescriptor = establishVpn();

            buildNotification();

            // Clears NAT entries left from any earlier run before new proxies begin recording
            // sessions.
            NatSessionManager.clearAllSession();

            // Port 0 is passed in; the real listening port is read back with getPort() when the
            // ProxyClient is built.
            mTCPProxyServer = new TCPProxyServer(0);
            mThreadPool.execute(mTCPProxyServer);

            mUDPProxyServer = new UDPProxyServer(mInboundUDPQueue);
            mThreadPool.execute(mUDPProxyServer);

            // Built last because it needs the TCP server's port and the UDP server instance.
            mProxyClient = new ProxyClient(mVpnFileDescriptor, mLocalIP, mTCPProxyServer.getPort(), mUDPProxyServer,
                    mInboundUDPQueue);
            mThreadPool.execute(mProxyClient);
        } catch (Exception e) {
            // Resets only the running flag and ConnectionManager; any runnables already submitted
            // and the notification are left as they are.
            e.printStackTrace();
            mRunning = false;
            ConnectionManager.getInstance().deinit();
        }
    }

    /**
     * Reads the hidden SystemProperties.get through reflection for net.dns1 to net.dns4, skipping
     * empty and repeated values. Any exception ends the loop and returns whatever was collected,
     * possibly an empty list.
     */
    private List<String> getLocalDNS() {
        List<String> dnsList = new ArrayList<>();
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            String[] names = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (String name : names) {
                String value = (String) method.invoke(null, name);
                if (!TextUtils.isEmpty(value) && !dnsList.contains(value)) {
                    Log.i(TAG, "Local DNS: " + value);
                    dnsList.add(value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetLocalDNS catch an exception: " + e);
        }
        return dnsList;
    }

    private ParcelFileDescriptor establishVpn() {
        Builder builder = new Builder();
        builder.setMtu(MTU_SIZE);
        // A single /32 address; the same string is converted to mLocalIP on the next line.
        builder.addAddress("10.0.0.2", 32);
        mLocalIP = CommonMethods.ipStringToInt("10.0.0.2");
        // Prefix length 0 sends every IPv4 destination into the tun interface.
        builder.addRoute(VPN_ROUTE, 0);

        List<String> dnsList = getLocalDNS();
        for (String dns : dnsList) {
            // Adds a /32 host route for each DNS server found on the device.
            builder.addRoute(dns, 32);
        }
        builder.addDnsServer(DNS_CHINA_FIRST);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes reads on the descriptor block, available from API 21.
            builder.setBlocking(true);
        }
        builder.setSession("XVpn");
        // Timestamp is recorded once establish() returns.
        ParcelFileDescriptor pfdDescriptor = builder.establish();
        vpnStartTime = System.currentTimeMillis();
        return pfdDescriptor;
    }

    private void buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "vpn", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Notification for sample vpn service.");
            // On API 26 and later a channel must exist before a notification can be posted to it.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle("XVpn");
        builder.setContentText("已启用Wifi和移动网络同时通信功能,点击以关闭。");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        // Tapping the ongoing notification opens StopServiceActivity.
        Intent intent = new Intent(this, StopServiceActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Promotes the service to the foreground with the notification built above.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Closes the tun descriptor, asks each runnable to exit, then interrupts the pool threads.
     * Each field is set to null once handled, so a second call skips them.
     */
    private void stopInternal() {
        try {
            if (null != mVpnFileDescriptor) {
                mVpnFileDescriptor.close();
                mVpnFileDescriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != mProxyClient) {
            mProxyClient.exit();
            mProxyClient = null;
        }

        if (null != mTCPProxyServer) {
            mTCPProxyServer.exit();
            mTCPProxyServer = null;
        }

        if (null != mUDPProxyServer) {
            mUDPProxyServer.exit();
            mUDPProxyServer = null;
        }

        mThreadPool.shutdownNow();
    }

    @Override
    public void onRevoke() {
        // Called when the system withdraws VPN permission; the service tears down and stops, and
        // onDestroy then clears mRunning.
        super.onRevoke();
        stopInternal();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VpnServiceHelper.onVpnServiceDestroy();
        mRunning = false;
    }
}
