/*
 * Gives Java access to a native link library, and most public methods here pass straight to a
 * matching private native method and return its LinkResult. The constructor hands the native side
 * a WeakReference to this instance. Native code later passes it back through the static
 * post...FromNative methods, which turn connection and notify events into Messages that
 * MessageHandler broadcasts as Intents through the stored Context. init stores that Context and
 * keeps wifiNetwork current, using a network request on Android Q and later or a broadcast
 * receiver before that. postSocketFdFromNative uses wifiNetwork to bind native sockets to Wi-Fi.
 */
package com.pelveren.open.link;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelveren.open.android.client.ADSEClient;

import java.lang.ref.WeakReference;
import java.util.List;

public final class Link {

  /**
   * public run-time constant
   */
  public static final int FLAG_ENABLED = 1;
  public static final int FLAG_DISABLED = 0;

  /**
   * Actions of the broadcasts MessageHandler sends: NOTIFY for message code 0 and CONNECTION_STATE
   * for message code 1.
   */
  public interface Action {

    String CONNECTION_STATE = "linksdk_action_connection_state";
    String NOTIFY = "linksdk_action_notify";
  }

  /**
   * Extra keys: CONNECTION_STATE and NOTIFY_CODE carry ints, and NOTIFY_DATA carries the String
   * passed from native code.
   */
  public interface Extra {

    String CONNECTION_STATE = "linksdk_extra_connection_state";
    String NOTIFY_CODE = "linksdk_extra_notify_code";
    String NOTIFY_DATA = "linksdk_extra_notify_data";
  }

  /**
   * Volatile so that a thread in getInstance never sees a half-built object. The lint suppression
   * is needed because the instance holds a Context.
   */
  @SuppressLint("StaticFieldLeak")
  public static volatile Link instance = null;

  /**
   * Double-checked locking: the outer check skips the lock once the instance exists, and the inner
   * check stops two threads that both saw null from creating two instances.
   */
  public static Link getInstance() {
    if (instance == null) {
      synchronized (Link.class) {
        if (instance == null) {
          instance = new Link();
        }
      }
    }
    return instance;
  }

  // NOTE: Must load this library before using.
  static {
    // Every native method below is resolved from this library, so a failed load makes class
    // initialisation fail and no Link can be made.
    System.loadLibrary("adselink");
  }

  /**
   * The handler uses the calling thread's looper if it has one, else the main looper, so
   * broadcasts and progress callbacks run on that thread. It stays null only when neither looper
   * exists, and then every native event is dropped. The WeakReference lets the native side call
   * back without keeping this object alive.
   */
  public Link() {
    Looper looper;
    if ((looper = Looper.myLooper()) != null) {
      handler = new MessageHandler(looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      handler = new MessageHandler(looper);
    } else {
      handler = null;
    }
    n_setup(new WeakReference<>(this));
  }

  private long nativeContext = 0;

  /**
   * Set by init. Until then the Wi-Fi helpers return early, and handleMessage broadcasts through
   * it, so init must run before native events arrive.
   */
  public Context context = null;

  /**
   * An inner class, so it can reach the enclosing Link for its Context and for disconnect.
   */
  public class MessageHandler extends Handler {

    public MessageHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Code 0 comes from postNotifyMessageFromNative and code 1 from
      // postConnectionStateFromNative. Any other code is ignored.
      switch (msg.what) {
        case 0: {
          Intent intent = new Intent(Action.NOTIFY);
          intent.putExtra(Extra.NOTIFY_CODE, msg.arg1);
          intent.putExtra(Extra.NOTIFY_DATA, (String) msg.obj);
          getContext(Link.this).sendBroadcast(intent);
          break;
        }
        case 1: {
          // A state and an error that are both 0 trigger disconnect, which also removes every
          // message still queued on this handler. The state broadcast below is still sent for the
          // current message.
          if (msg.arg1 == 0 && msg.arg2 == 0) {
            disconnect();
          }
          Intent intent = new Intent(Action.CONNECTION_STATE);
          intent.putExtra(Extra.CONNECTION_STATE, msg.arg1);
          getContext(Link.this).sendBroadcast(intent);
          break;
        }
      }
    }
  }

  /**
   * A null context leaves everything unset. The context is stored first because requestWifiNetwork
   * and registerWifiReceiver do nothing while it is null, and n_init runs last, after the client
   * library is initialised.
   */
  public void init(Context context) {
    if (context == null) {
      return;
    }
    this.context = context;
    // The WifiManager is taken from the application context.
    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
        Context.WIFI_SERVICE);
    connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    // Both branches keep wifiNetwork current: Q and later through a NetworkCallback, older
    // versions through wifiStateReceiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      requestWifiNetwork();
    } else {
      registerWifiReceiver();
    }
    ADSEClient.initialize(context);
    n_init();
  }

  /**
   * Assigned once in the constructor. The post...FromNative methods drop events while it is null.
   */
  public MessageHandler handler = null;

  public void setProgressCallback(LinkProgressCallback callback) {
    progressCallback = callback;
  }

  /**
   * Read by postProgressMessageFromNative on the thread the native side calls from. The callback
   * itself runs on the handler's thread.
   */
  public LinkProgressCallback progressCallback = null;

  public WifiManager wifiManager = null;

  public ConnectivityManager connectivityManager = null;
  public ConnectivityManager.NetworkCallback networkCallback = null;
  /**
   * The Wi-Fi Network that native sockets get bound to. It is written by the network callback or
   * the Wi-Fi receiver, and null means no Wi-Fi network is known.
   */
  public Network wifiNetwork = null;

  public String sdkVersion() {
    return n_sdk_version();
  }

  /**
   * After the native disconnect, removeCallbacksAndMessages(null) drops every pending state and
   * notify message and every posted progress task.
   */
  public void disconnect() {
    n_disconnect();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  public LinkResult<Void> connect() {
    return n_connect();
  }

  public LinkResult<Integer> getConnectionState() {
    return n_get_connection_state();
  }

  public LinkResult<Integer> takePhoto() {
    return n_take_photo();
  }

  public LinkResult<Integer> setVideoRecState(int state) {
    return n_set_video_rec_state(state);
  }

  public LinkResult<Integer> getVideoRecState() {
    return n_get_video_rec_state();
  }

  public LinkResult<Integer> getVideoRecTime() {
    return n_get_video_rec_time();
  }

  public LinkResult<Integer> setWorkMode(int mode) {
    return n_set_workmode(mode);
  }

  public LinkResult<Integer> getWorkMode() {
    return n_get_workmode();
  }

  public LinkResult<Integer> getBatteryState() {
    return n_get_battery_state();
  }

  public LinkResult<Integer> getExternalStorageState() {
    return n_get_external_storage_state();
  }

  public LinkResult<Integer> setWiFiSSID(String ssid) {
    return n_set_wifi_ssid(ssid);
  }

  public LinkResult<String> getWiFiSSID() {
    return n_get_wifi_ssid();
  }

  public LinkResult<Integer> setWiFiPassword(String password) {
    return n_set_wifi_password(password);
  }

  public LinkResult<String> getWiFiPassword() {
    return n_get_wifi_password();
  }

  @Deprecated
  public LinkResult<Boolean> clearNetChannelConfig() {
    return n_clear_net_channel_config();
  }

  @Deprecated
  public LinkResult<Boolean> configNetChannel() {
    return n_config_net_channel();
  }

  public LinkResult<String> getWiFiSSIDFromDevice() {
    return n_get_wifi_ssid_from_device();
  }

  public LinkResult<String> getWifiMacAddr() {
    return n_get_wifi_mac_addr();
  }

  public LinkResult<LinkBleInfo> getBleInfo() {
    return n_get_ble_info();
  }

  public LinkResult<Integer> softwareUpdate(int type, String file) {
    return n_software_update(type, file);
  }

  public LinkResult<Integer> storageFormat(int storage) {
    return n_storage_format(storage);
  }

  public LinkResult<Integer> systemReset() {
    return n_system_reset();
  }

  public LinkResult<String> systemVersion(int systemType) {
    return n_system_version(systemType);
  }

  public LinkResult<Integer> timeSync() {
    return n_time_sync();
  }

  public void setHeartbeatInterval(int interval) {
    n_set_heartbeat_interval(interval);
  }

  public void heartbeatOn() {
    n_heartbeat_on();
  }

  public void heartbeatOff() {
    n_heartbeat_off();
  }

  public LinkResult<Integer> setPIRInterval(int second) {
    return n_set_pir_interval(second);
  }

  public LinkResult<Integer> setPIRMonitoringPeriodTime(int index, String beginTime,
      String endTime) {
    return n_set_pir_monitoring_period_time(index, beginTime, endTime);
  }

  public LinkResult<Integer> getOTASupportState() {
    return n_get_ota_support_state();
  }

  public LinkResult<List<Integer>> getFileDir() {
    return n_get_file_dir();
  }

  /**
   * The same as getFileListByOrder with order 1.
   */
  public LinkResult<List<LinkFile>> getFileList(int dir, int currentPage, int pageSize) {
    return n_get_file_list(dir, currentPage, pageSize, 1);
  }

  public LinkResult<List<LinkFile>> getFileListByOrder(int dir, int currentPage, int pageSize,
      int order) {
    return n_get_file_list(dir, currentPage, pageSize, order);
  }

  public LinkResult<Integer> deleteFile(String file) {
    return n_delete_file(file);
  }

  public LinkResult<Integer> copyFile(String file) {
    return n_copy_file(file);
  }

  public LinkResult<Integer> getFileCopyState() {
    return n_get_file_copy_state();
  }

  public LinkResult<Integer> getFileCopyProgress() {
    return n_get_file_copy_progress();
  }

  public LinkResult<String> getFileGPSInfo(String file) {
    return n_get_file_gpsinfo(file);
  }

  @Deprecated
  public LinkResult<Integer> isFileGPSInfoSupported() {
    return n_is_file_gpsinfo_supported();
  }

  @Deprecated
  public LinkResult<Integer> isInternalStorageFormatSupported() {
    return n_is_internal_storage_format_supported();
  }

  @Deprecated
  public LinkResult<Integer> isMultipleStorageSupported() {
    return n_is_multiple_storage_supported();
  }

  @Deprecated
  public LinkResult<Integer> isPhotoModeSupported() {
    return n_is_photo_mode_supported();
  }

  @Deprecated
  public LinkResult<Integer> isStorageSelectSupported() {
    return n_is_storage_select_supported();
  }

  public LinkResult<Integer> storageSelect(int storage) {
    return n_storage_select(storage);
  }

  @Deprecated
  public LinkResult<Integer> shouldShowExternalStorageSpace() {
    return n_should_show_external_storage_space();
  }

  public LinkResult<LinkSpace> getStorageSpace(int storage) {
    return n_get_storage_space(storage);
  }

  public LinkResult<List<LinkStreamUrl>> getStreamUrl() {
    return n_get_stream_url();
  }

  @Deprecated
  public LinkResult<Integer> shouldShowRTMapTracks() {
    return n_should_show_rt_map_tracks();
  }

  public LinkResult<Integer> sendUpgradeFile(int type, String file) {
    return n_send_upgrade_file(type, file);
  }

  public LinkResult<LinkSoftwareVersion> getSoftwareVersion(int type) {
    return n_get_software_version(type);
  }

  public LinkResult<List<LinkMenu>> getMenu(boolean enableCache) {
    return n_get_menu(enableCache);
  }

  public LinkResult<String> getMenuState(int id) {
    return n_get_menu_state(id);
  }

  public LinkResult<Integer> setMenuState(int id, String value) {
    return n_set_menu_state(id, value);
  }

  /**
   * Array form of setMenuState, for menu items that take several values.
   */
  public LinkResult<Integer> setMenuState(int id, String[] values) {
    return n_set_menu_state(id, values);
  }

  public LinkResult<Integer> snapshot() {
    return n_snapshot();
  }

  public LinkResult<Boolean> checkCapability(int result) {
    return n_check_capability(result);
  }

  /**
   * Passes channel 1 to bind the process to Wi-Fi, and clearNetBind passes 0 to undo it.
   */
  private boolean bindToWiFiNet() {
    return NetworkBinder.setProcessNetworkChannel(this.context, 1);
  }

  private boolean clearNetBind() {
    return NetworkBinder.setProcessNetworkChannel(this.context, 0);
  }

  /**
   * Returns silently if the reference is null, the Link has been collected or there is no handler.
   * Otherwise it queues code 1 with the state in arg1 and the error in arg2, and handleMessage
   * turns that into a CONNECTION_STATE broadcast.
   */
  private static void postConnectionStateFromNative(Object ref, int state, int error) {
    if (ref == null) {
      return;
    }
    WeakReference<Link> weakReference = (WeakReference<Link>) ref;
    Link link = weakReference.get();
    if (link == null) {
      return;
    }
    MessageHandler handler = link.handler;
    if (handler == null) {
      return;
    }
    Message message = handler.obtainMessage();
    message.what = 1;
    message.arg1 = state;
    message.arg2 = error;
    handler.sendMessage(message);
  }

  /**
   * Uses the same guards as the connection-state path, then queues code 0 with the code in arg1
   * and the data String in obj, which becomes a NOTIFY broadcast.
   */
  private static void postNotifyMessageFromNative(Object ref, int code, String data) {
    if (ref == null) {
      return;
    }
    WeakReference<Link> weakReference = (WeakReference<Link>) ref;
    Link link = weakReference.get();
    if (link == null) {
      return;
    }
    MessageHandler handler = link.handler;
    if (handler == null) {
      return;
    }
    Message message = handler.obtainMessage();
    message.what = 0;
    message.arg1 = code;
    message.obj = data;
    handler.sendMessage(message);
  }

  /**
   * Posts a Runnable instead of a Message, so handleMessage never sees progress. disconnect's
   * removeCallbacksAndMessages also drops progress updates that have not run yet.
   */
  private static void postProgressMessageFromNative(Object ref, double progress, double speed,
      double size, double total) {
    if (ref == null) {
      return;
    }
    WeakReference<Link> weakReference = (WeakReference<Link>) ref;
    Link link = weakReference.get();
    if (link == null) {
      return;
    }
    MessageHandler handler = link.handler;
    if (handler == null) {
      return;
    }
    // The callback is read once here, so the posted task calls the one that was set at this point.
    LinkProgressCallback callback = link.progressCallback;
    if (callback != null) {
      handler.post(() -> callback.onProgress(progress, speed, size, total));
    }
  }

  /**
   * Returns -1 when the reference is null or the Link has been collected, 1 when the socket was
   * bound to wifiNetwork, and 0 when there is no Wi-Fi network, the bind returns false or it
   * throws.
   */
  private static int postSocketFdFromNative(Object ref, int fd) {
    if (ref == null) {
      return -1;
    }
    WeakReference<Link> weakReference = (WeakReference<Link>) ref;
    Link link = weakReference.get();
    if (link == null) {
      return -1;
    }
    try {
      Network network = link.wifiNetwork;
      if (network != null) {
        return NetworkBinder.bindFdToNetwork(fd, network) ? 1 : 0;
      } else {
        Log.w("ADSE_LINK_SDK", "can not bind because wifi net is null");
      }
    } catch (Exception e) {
      Log.w("ADSE_LINK_SDK", "bind socket to wifi net failed");
    }
    return 0;
  }

  /**
   * Needs more than two characters, so a String of exactly two quote marks gives false. For
   * example, a quote, the letter a and a quote (length 3) gives true.
   */
  public final boolean isQuoted(String key) {
    return key != null && key.length() > 2 && key.charAt(0) == '"' && key.charAt(key.length() - 1)
        == '"';
  }

  /**
   * Android returns an SSID that decodes as UTF-8 wrapped in quotes, and other SSIDs as bare hex
   * digits. This strips the quotes, and any unquoted result, or a missing context or WifiManager,
   * gives an empty String.
   */
  private String getWiFiSSIDByAndroid() {
    if (context == null) {
      return "";
    }
    if (wifiManager == null) {
      return "";
    }
    String ssid = wifiManager.getConnectionInfo().getSSID();
    if (isQuoted(ssid)) {
      return ssid.substring(1, ssid.length() - 1);
    } else {
      return "";
    }
  }

  /**
   * DhcpInfo keeps the address with its lowest byte first, so that byte is printed first. The mask
   * after each shift undoes sign extension on negative ints. For example, 0x0101A8C0 gives
   * 192.168.1.1.
   */
  public static String intToIpAddress(int ip) {
    return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
        + (ip >> 24 & 0xff);
  }

  /**
   * Static accessors that take the Link explicitly. setWifiNetwork returns the Network it stored.
   */
  public static Network setWifiNetwork(Link link, Network network) {
    link.wifiNetwork = network;
    return network;
  }

  public static Context getContext(Link link) {
    return link.context;
  }

  public static ConnectivityManager getConnectivityManager(Link link) {
    return link.connectivityManager;
  }

  /**
   * Returns null when there is no context, no WifiManager or no DhcpInfo. Otherwise it returns the
   * DHCP server address as a dotted String.
   */
  private String getDHCPServerIP() {
    String ip = null;
    if (context == null) {
      return ip;
    }
    if (wifiManager == null) {
      return ip;
    }
    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
    if (dhcpInfo != null) {
      ip = intToIpAddress(dhcpInfo.serverAddress);
    }
    return ip;
  }

  /**
   * Unregisters first so that repeated calls never leave the receiver registered twice.
   */
  public final void registerWifiReceiver() {
    if (context == null) {
      return;
    }
    unregisterWifiReceiver();
    IntentFilter intentFilter = new IntentFilter(
        WifiManager.NETWORK_STATE_CHANGED_ACTION);
    context.registerReceiver(wifiStateReceiver, intentFilter);
  }

  public final void unregisterWifiReceiver() {
    if (context == null) {
      return;
    }
    try {
      // Android throws when the receiver is not registered. That is ignored so this can run on
      // first use from registerWifiReceiver.
      context.unregisterReceiver(wifiStateReceiver);
    } catch (Exception ignored) {
    }
  }

  public final void requestWifiNetwork() {
    if (context == null) {
      return;
    }

    // Asks for Wi-Fi transport with the INTERNET capability removed, so a Wi-Fi network without
    // internet access still matches.
    NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(
        NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

    // The callback is created once and reused. On later calls it is unregistered before
    // requestNetwork, because registering a NetworkCallback that is already registered throws.
    if (this.networkCallback == null) {
      this.networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          super.onAvailable(network);
          Log.d("ADSE_LINK_SDK", "request wifi network success");
          // Runs on a ConnectivityManager thread, and postSocketFdFromNative reads the stored
          // Network later.
          wifiNetwork = network;
        }

        @Override
        public void onLost(Network network) {
          super.onLost(network);
          Log.d("ADSE_LINK_SDK", "wifi network lost");
          wifiNetwork = null;
        }

        @Override
        public void onUnavailable() {
          super.onUnavailable();
          Log.d("ADSE_LINK_SDK", "wifi network unavailable");
          wifiNetwork = null;
        }
      };
    } else if (this.connectivityManager != null) {
      this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
    }

    if (this.connectivityManager != null) {
      this.connectivityManager.requestNetwork(networkRequest, this.networkCallback);
    }
  }

  /**
   * Clearing the field makes the next requestWifiNetwork build a new callback instead of
   * unregistering one that is already gone.
   */
  public final void releaseNetworkCallback() {
    if (context == null) {
      return;
    }

    if (this.networkCallback != null && this.connectivityManager != null) {
      this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
      this.networkCallback = null;
    }
  }

  public final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
        return;
      }

      NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      if (networkInfo == null) {
        return;
      }

      // On any connect event, Wi-Fi or cellular, this scans every network and keeps the first
      // Wi-Fi one.
      if (networkInfo.isConnected()) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          Log.i("ADSE_LINK_SDK", "wifi net connected");
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          Log.i("ADSE_LINK_SDK", "cellular net connected");
        }
        Network[] networks = getConnectivityManager(Link.this).getAllNetworks();
        for (Network network : networks) {
          NetworkInfo info = connectivityManager.getNetworkInfo(network);
          if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiNetwork = network;
            break;
          }
        }
      } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          Log.w("ADSE_LINK_SDK", "wifi net disconnected");
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          Log.w("ADSE_LINK_SDK", "cellular net disconnected");
        }
        wifiNetwork = null;
      } else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          Log.i("ADSE_LINK_SDK", "wifi net connecting");
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          Log.i("ADSE_LINK_SDK", "cellular net connecting");
        }
        wifiNetwork = null;
      }
    }
  };

  /**
   * Receives the WeakReference that native code later passes back as ref to the post...FromNative
   * methods.
   */
  private native void n_setup(Object ref);

  private native String n_sdk_version();

  private native void n_init();

  private native void n_disconnect();

  private native LinkResult<Void> n_connect();

  private native LinkResult<Integer> n_get_connection_state();

  private native LinkResult<Integer> n_take_photo();

  private native LinkResult<Integer> n_set_video_rec_state(int state);

  private native LinkResult<Integer> n_get_video_rec_state();

  private native LinkResult<Integer> n_get_video_rec_time();

  private native LinkResult<Integer> n_set_workmode(int mode);

  private native LinkResult<Integer> n_get_workmode();

  private native LinkResult<Integer> n_get_battery_state();

  private native LinkResult<Integer> n_get_external_storage_state();

  private native LinkResult<Integer> n_set_wifi_ssid(String ssid);

  private native LinkResult<String> n_get_wifi_ssid();

  private native LinkResult<Integer> n_set_wifi_password(String password);

  private native LinkResult<String> n_get_wifi_password();

  @Deprecated
  private native LinkResult<Boolean> n_clear_net_channel_config();

  @Deprecated
  private native LinkResult<Boolean> n_config_net_channel();

  private native LinkResult<String> n_get_wifi_ssid_from_device();

  private native LinkResult<String> n_get_wifi_mac_addr();

  private native LinkResult<LinkBleInfo> n_get_ble_info();

  private native LinkResult<Integer> n_software_update(int type, String file);

  private native LinkResult<Integer> n_storage_format(int storage);

  private native LinkResult<Integer> n_system_reset();

  private native LinkResult<String> n_system_version(int systemType);

  private native LinkResult<Integer> n_time_sync();

  private native void n_set_heartbeat_interval(int interval);

  private native void n_heartbeat_on();

  private native void n_heartbeat_off();

  private native LinkResult<Integer> n_set_pir_interval(int second);

  private native LinkResult<Integer> n_set_pir_monitoring_period_time(int index, String beginTime,
      String endTime);

  private native LinkResult<Integer> n_get_ota_support_state();

  private native LinkResult<List<Integer>> n_get_file_dir();

  /**
   * sortType receives the order from getFileList (1) or from getFileListByOrder.
   */
  private native LinkResult<List<LinkFile>> n_get_file_list(int dir, int currentPage, int pageSize,
      int sortType);

  private native LinkResult<Integer> n_delete_file(String file);

  private native LinkResult<Integer> n_copy_file(String file);

  private native LinkResult<Integer> n_get_file_copy_state();

  private native LinkResult<Integer> n_get_file_copy_progress();

  private native LinkResult<String> n_get_file_gpsinfo(String file);

  @Deprecated
  private native LinkResult<Integer> n_is_file_gpsinfo_supported();

  @Deprecated
  private native LinkResult<Integer> n_is_internal_storage_format_supported();

  @Deprecated
  private native LinkResult<Integer> n_is_multiple_storage_supported();

  @Deprecated
  private native LinkResult<Integer> n_is_photo_mode_supported();

  @Deprecated
  private native LinkResult<Integer> n_is_storage_select_supported();

  private native LinkResult<Integer> n_storage_select(int storage);

  @Deprecated
  private native LinkResult<Integer> n_should_show_external_storage_space();

  private native LinkResult<LinkSpace> n_get_storage_space(int storage);

  private native LinkResult<List<LinkStreamUrl>> n_get_stream_url();

  @Deprecated
  private native LinkResult<Integer> n_should_show_rt_map_tracks();

  private native LinkResult<Integer> n_send_upgrade_file(int type, String file);

  private native LinkResult<LinkSoftwareVersion> n_get_software_version(int type);

  private native LinkResult<List<LinkMenu>> n_get_menu(boolean enableCache);

  private native LinkResult<String> n_get_menu_state(int id);

  private native LinkResult<Integer> n_set_menu_state(int id, String value);

  private native LinkResult<Integer> n_set_menu_state(int id, String[] values);

  private native LinkResult<Integer> n_snapshot();

  private native LinkResult<Boolean> n_check_capability(int cap);
}
