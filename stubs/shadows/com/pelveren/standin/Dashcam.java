package com.pelveren.standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.pelveren.open.android.bluetooth.BluetoothData;
import com.pelveren.open.android.bluetooth.BluetoothSDK;
import com.pelveren.open.link.LinkBleInfo;
import com.pelveren.open.link.LinkCode;
import com.pelveren.open.link.LinkFile;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;
import com.pelveren.open.link.LinkResult;
import com.pelveren.open.link.LinkSpace;
import com.pelveren.open.link.LinkStreamUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the dashcam and its native link library (libadselink): one device whose state every
 * Link call reads and changes (ShadowLink forwards each n_* method here). It keeps the connection,
 * recording and its time, work mode, menus and their values (dashcam-menus.json), Wi-Fi name,
 * password and MAC, BLE info (advertised and answered over Bluetooth: ShadowBleScanner,
 * ShadowBleGatt), two storages with their space, and a folder of files per directory,
 * which it serves over HTTP on 127.0.0.1 (GET, Range, Content-Length) at the URLs it lists. It
 * posts its notifications through Link's own post...FromNative methods, and when present puts the
 * phone on its Wi-Fi through Robolectric's Wi-Fi and connectivity shadows.
 */
public final class Dashcam {
    public static final int DIR_PHOTO = LinkCode.DirType.LINK_DIR_PHOTO;
    public static final int DIR_VIDEO = LinkCode.DirType.LINK_DIR_VIDEO;
    public static final int DIR_EVENT = LinkCode.DirType.LINK_DIR_EVENT;
    private static final long GB = 1024L * 1024 * 1024;
    private static final int WIFI_NET_ID = 7;
    private static Dashcam sInstance = new Dashcam();

    // the phone side
    private boolean powered;
    private Network wifiNetwork;
    private Object linkRef;

    // the device
    private String ssid = "Lercenker_5A3C";
    private String password = "12345678";
    private final String wifiMac = "02:1A:11:5A:3C:01";
    private final String bleName = "LCK_5A3C";
    private final String bleMac = "02:1A:11:5A:3C:02";
    private boolean bleSpoilt;
    private final String firmware = "LCK-V1.7.2";
    private int connection;
    private long clockSyncedAt;
    private int workMode = 1;
    private boolean recording;
    private long recordingSince;
    private int battery = LinkCode.BatteryState.LINK_BATTERY_CHARGE;
    private int externalState = LinkCode.StorageState.LINK_CARD_OK;
    private int storage = LinkCode.StorageType.LINK_STORAGE_EXTERNAL;
    private final long[] totals = {8 * GB, 64 * GB};
    /** How fast the device copies from its internal storage to the card (a slow card's write). */
    private static final int COPY_BYTES_PER_SECOND = 512;
    private Thread copy;
    private volatile long copyDone;
    private long copyTotal;
    private List<LinkMenu> menus;
    private File root;
    /** The storage that root() fills with its sample files; -1 after, when new files go to the selected one. */
    private int filling;
    private HttpServer server;

    public static Dashcam get() {
        return sInstance;
    }

    /** A fresh device for the next run or test: factory settings, sample files, not present. */
    public static synchronized void reset() {
        sInstance.stopServer();
        sInstance = new Dashcam();
    }

    // ---------------------------------------------------------------- presence and the phone's Wi-Fi

    /** Powers the device on and joins the phone to its Wi-Fi. */
    public synchronized void present(Context context) {
        powerOn();
        join(context);
    }

    /** Powers the device on: its Wi-Fi shows in the phone's scans and serves its files. */
    public synchronized void powerOn() {
        powered = true;
        startServer();
    }

    /** Whether a Wi-Fi of that name and password would let the phone in. */
    public synchronized boolean accepts(String ssid, String password) {
        return powered && this.ssid.equals(ssid) && (password == null || this.password.equals(password));
    }

    /** The phone joins the device's Wi-Fi: SSID, DHCP server 192.168.1.254, a Wi-Fi network up. */
    public synchronized Network join(Context context) {
        if (!powered) return null;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setNetworkId(WIFI_NET_ID);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = ipv4(192, 168, 1, 254);
        dhcp.gateway = ipv4(192, 168, 1, 254);
        dhcp.ipAddress = ipv4(192, 168, 1, 100);
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        if (wifiNetwork == null) {
            wifiNetwork = ShadowNetwork.newInstance(WIFI_NET_ID);
        }
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        scm.addNetwork(wifiNetwork, ni);
        scm.setActiveNetworkInfo(ni);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        scm.setNetworkCapabilities(wifiNetwork, caps);
        for (ConnectivityManager.NetworkCallback callback : ((ShadowPhoneConnectivity) scm).wifiCallbacks()) {
            callback.onAvailable(wifiNetwork);
        }
        return wifiNetwork;
    }

    /** Powers the device off: the phone loses its Wi-Fi and the link drops. */
    public synchronized void absent(Context context) {
        powered = false;
        boolean wasConnected = connection == 2;
        connection = 0;
        recording = false;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(-1);
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        if (wifiNetwork != null) {
            scm.removeNetwork(wifiNetwork);
            scm.setActiveNetworkInfo(null);
            for (ConnectivityManager.NetworkCallback callback : ((ShadowPhoneConnectivity) scm).wifiCallbacks()) {
                callback.onLost(wifiNetwork);
            }
            wifiNetwork = null;
        }
        if (wasConnected) {
            postConnectionState(0, LinkCode.ErrorCode.LINK_ERR_NET_MISS);
        }
    }

    public synchronized boolean isPowered() {
        return powered;
    }

    /** The device's Wi-Fi as a scan finds it (none while it is off). */
    public synchronized List<ScanResult> scanResults() {
        List<ScanResult> results = new ArrayList<>();
        if (powered) {
            results.add(ShadowScanResult.newInstance(ssid, wifiMac, "[WPA2-PSK-CCMP][ESS]", -45, 2437));
        }
        return results;
    }

    private boolean reachable() {
        return powered && wifiNetwork != null;
    }

    private static int ipv4(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    // ---------------------------------------------------------------- native callbacks

    synchronized void setLinkRef(Object ref) {
        linkRef = ref;
    }

    /** Tells the app (Link.postNotifyMessageFromNative) what happened on the device. */
    public void postNotify(int code, String data) {
        invokeLinkStatic("postNotifyMessageFromNative", new Class<?>[]{Object.class, int.class, String.class}, linkRef, code, data);
    }

    void postConnectionState(int state, int error) {
        invokeLinkStatic("postConnectionStateFromNative", new Class<?>[]{Object.class, int.class, int.class}, linkRef, state, error);
    }

    private static void invokeLinkStatic(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("com.pelveren.open.link.Link").getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- results

    static <T> LinkResult<T> ok(T data) {
        return result(LinkCode.ErrorCode.LINK_ERR_OK, data);
    }

    static <T> LinkResult<T> result(int code, T data) {
        LinkResult<T> r = new LinkResult<>();
        r.setCode(code);
        r.setData(data);
        return r;
    }

    /** Every command but the connection ones needs a live link; without one it times out. */
    private <T> LinkResult<T> linked(T data) {
        if (connection != 2) {
            return result(reachable() ? LinkCode.ErrorCode.LINK_ERR_NOT_CONNECT : LinkCode.ErrorCode.LINK_ERR_NET_TIMEOUT, null);
        }
        return ok(data);
    }

    private boolean isLinked() {
        return connection == 2;
    }

    // ---------------------------------------------------------------- connection

    synchronized LinkResult<Void> connect() {
        if (!reachable()) {
            return result(LinkCode.ErrorCode.LINK_ERR_NET_TIMEOUT, null);
        }
        connection = 2;
        postConnectionState(2, 0);
        return ok(null);
    }

    synchronized void disconnect() {
        connection = 0;
    }

    synchronized LinkResult<Integer> connectionState() {
        return ok(connection);
    }

    synchronized LinkResult<Integer> timeSync() {
        if (!isLinked()) return linked(null);
        clockSyncedAt = System.currentTimeMillis();
        return ok(0);
    }

    /** When the phone last set the device's clock (0: never). */
    public synchronized long clockSyncedAt() {
        return clockSyncedAt;
    }

    synchronized int linkState() {
        return connection;
    }

    // ---------------------------------------------------------------- recording, photos, modes

    synchronized LinkResult<Integer> setVideoRecState(int state) {
        if (!isLinked()) return linked(null);
        if (cardRefusal() != 0) return ok(cardRefusal());
        if (state == 1 && !recording) {
            recording = true;
            recordingSince = SystemClock.elapsedRealtime();
            postNotify(LinkCode.NotifyCode.LINK_NOTIFY_REC_STARTED, "");
        } else if (state == 0 && recording) {
            recording = false;
            int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - recordingSince) / 1000);
            addVideo(DIR_VIDEO, new Date(), seconds, null);
            postNotify(LinkCode.NotifyCode.LINK_NOTIFY_REC_STOPPED, "");
        }
        return ok(0);
    }

    /** Why the card can't take a recording or photo (no card, or a card in a bad state), else 0. */
    private int cardRefusal() {
        if (externalState == LinkCode.StorageState.LINK_CARD_OK || storage != LinkCode.StorageType.LINK_STORAGE_EXTERNAL) return 0;
        return externalState == LinkCode.StorageState.LINK_CARD_REMOVED
                ? LinkCode.StateCode.LINK_STATE_STORAGE_NONE : LinkCode.StateCode.LINK_STATE_STORAGE_ERROR;
    }

    synchronized LinkResult<Integer> videoRecState() {
        return linked(recording ? 1 : 0);
    }

    synchronized LinkResult<Integer> videoRecTime() {
        return linked(recording ? (int) ((SystemClock.elapsedRealtime() - recordingSince) / 1000) : 0);
    }

    synchronized LinkResult<Integer> takePhoto() {
        if (!isLinked()) return linked(null);
        if (cardRefusal() != 0) return ok(cardRefusal());
        addPhoto(DIR_PHOTO, new Date());
        return ok(0);
    }

    synchronized LinkResult<Integer> snapshot() {
        if (!isLinked()) return linked(null);
        addPhoto(DIR_EVENT, new Date());
        return ok(0);
    }

    synchronized LinkResult<Integer> setWorkMode(int mode) {
        if (!isLinked()) return linked(null);
        if (mode == workMode) return ok(0);
        if (recording) {
            setVideoRecState(0);
        }
        workMode = mode;
        postNotify(mode == 0 ? LinkCode.NotifyCode.LINK_NOTIFY_PHOTO_MODE : mode == 2
                ? LinkCode.NotifyCode.LINK_NOTIFY_PLAYBACK_MODE : LinkCode.NotifyCode.LINK_NOTIFY_VIDEO_MODE, "");
        return ok(0);
    }

    synchronized LinkResult<Integer> workMode() {
        return linked(workMode);
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int currentWorkMode() {
        return workMode;
    }

    synchronized LinkResult<Integer> batteryState() {
        return linked(battery);
    }

    // ---------------------------------------------------------------- Wi-Fi, BLE, versions

    synchronized LinkResult<Integer> setWifiSsid(String value) {
        if (!isLinked()) return linked(null);
        if (value == null || value.isEmpty() || value.length() > 24) return ok(LinkCode.StateCode.LINK_STATE_PARAM_ERROR);
        ssid = value;
        putValue(4014, value, null);
        return ok(0);
    }

    synchronized LinkResult<Integer> setWifiPassword(String value) {
        if (!isLinked()) return linked(null);
        if (value == null || value.length() < 8 || value.length() > 24) return ok(LinkCode.StateCode.LINK_STATE_PARAM_ERROR);
        password = value;
        putValue(4015, value, null);
        return ok(0);
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    synchronized LinkResult<String> wifiSsid() {
        return linked(ssid);
    }

    synchronized LinkResult<String> wifiPassword() {
        return linked(password);
    }

    synchronized LinkResult<String> wifiMac() {
        return linked(wifiMac);
    }

    synchronized LinkResult<LinkBleInfo> bleInfo() {
        LinkBleInfo info = new LinkBleInfo();
        setField(info, "functionType", 1);
        setField(info, "name", bleName);
        setField(info, "macAddr", bleMac);
        return linked(info);
    }

    public synchronized String bleName() {
        return bleName;
    }

    public synchronized String bleMac() {
        return bleMac;
    }

    /** From now on the device's answers over Bluetooth reach the phone with a wrong checksum. */
    public synchronized void spoilBleAnswers() {
        bleSpoilt = true;
    }

    /**
     * Answers a request that came over Bluetooth (ShadowBluetoothSDK's packet format): asked for its
     * Wi-Fi, it wakes its Wi-Fi and sends its name, password and MAC (without colons) as JSON
     * {ssid, psd, mac}; anything else gets no answer.
     */
    synchronized byte[] bleAnswer(byte[] request) {
        BluetoothData data = ShadowBluetoothSDK.parse(request, 0);
        if (data == null || data.getCmd() != BluetoothSDK.BLE_CMD_GET_SSID_PASSWORD) return null;
        powerOn();
        Map<String, String> wifi = new LinkedHashMap<>();
        wifi.put("ssid", ssid);
        wifi.put("psd", password);
        wifi.put("mac", wifiMac.replace(":", ""));
        byte[] answer = ShadowBluetoothSDK.packet(data.getCmd(), new Gson().toJson(wifi).getBytes(StandardCharsets.UTF_8));
        if (bleSpoilt) answer[answer.length - 1]++;
        return answer;
    }

    synchronized LinkResult<String> systemVersion(int type) {
        return linked(type == LinkCode.SoftwareType.LINK_SOFTWARE_FW ? firmware : "LCK-EDOG-V2.0.1");
    }

    synchronized LinkResult<Integer> systemReset() {
        if (!isLinked()) return linked(null);
        menus = null;
        workMode = 1;
        recording = false;
        return ok(0);
    }

    synchronized LinkResult<Boolean> checkCapability(int cap) {
        // 10: recording time readable, 12: snapshot while recording
        return linked(cap == 10 || cap == 12);
    }

    // ---------------------------------------------------------------- storages

    synchronized LinkResult<Integer> externalStorageState() {
        return linked(externalState);
    }

    /** Puts a card state on the external storage (LinkCode.StorageState) and tells the app. */
    public synchronized void setExternalStorageState(int state) {
        boolean wasOk = externalState == LinkCode.StorageState.LINK_CARD_OK;
        externalState = state;
        if (wasOk != (state == LinkCode.StorageState.LINK_CARD_OK)) {
            postNotify(wasOk ? LinkCode.NotifyCode.LINK_NOTIFY_CARD_REMOVE : LinkCode.NotifyCode.LINK_NOTIFY_CARD_INSERT, "");
        }
    }

    synchronized LinkResult<Integer> storageSelect(int value) {
        if (!isLinked()) return linked(null);
        storage = value;
        return ok(0);
    }

    synchronized LinkResult<LinkSpace> storageSpace(int which) {
        LinkSpace space = new LinkSpace();
        long total = totals[which == 0 ? 0 : 1];
        long used = 0;
        for (File f : allFiles(which)) used += f.length();
        setField(space, "total", total);
        setField(space, "free", total - used);
        return linked(space);
    }

    synchronized LinkResult<Integer> storageFormat(int which) {
        if (!isLinked()) return linked(null);
        for (File f : allFiles(which)) f.delete();
        return ok(0);
    }

    // ---------------------------------------------------------------- files

    synchronized LinkResult<List<Integer>> fileDirs() {
        return linked(Arrays.asList(DIR_PHOTO, DIR_VIDEO, DIR_EVENT));
    }

    synchronized LinkResult<List<LinkFile>> fileList(int dir, int start, int count) {
        if (!isLinked()) return linked(null);
        List<File> files = files(dir);
        List<LinkFile> page = new ArrayList<>();
        for (int i = Math.max(0, start); i < files.size() && page.size() < count; i++) {
            page.add(linkFile(dir, files.get(i)));
        }
        return ok(page);
    }

    synchronized LinkResult<Integer> deleteFile(String extra) {
        if (!isLinked()) return linked(null);
        File file = fileOf(extra);
        return ok(file != null && file.delete() ? 0 : LinkCode.StateCode.LINK_STATE_FILE_NOT_EXIST);
    }

    /** Copies a file of the internal storage to the same folder of the card, in the background. */
    synchronized LinkResult<Integer> copyFile(String extra) {
        if (!isLinked()) return linked(null);
        File from = fileOf(extra);
        if (from == null || !extra.startsWith(storageName(LinkCode.StorageType.LINK_STORAGE_INTERNAL) + "/")) {
            return ok(LinkCode.StateCode.LINK_STATE_FILE_NOT_EXIST);
        }
        if (externalState != LinkCode.StorageState.LINK_CARD_OK) return ok(LinkCode.StateCode.LINK_STATE_STORAGE_ERROR);
        if (copy != null && copy.isAlive()) return ok(LinkCode.StateCode.LINK_STATE_UNDEFINE);
        File to = new File(dir(LinkCode.StorageType.LINK_STORAGE_EXTERNAL, Integer.parseInt(from.getParentFile().getName())), from.getName());
        copyTotal = from.length();
        copyDone = 0;
        copy = new Thread(() -> copy(from, to), "dashcam-copy");
        copy.start();
        return ok(0);
    }

    private void copy(File from, File to) {
        byte[] chunk = new byte[COPY_BYTES_PER_SECOND / 10];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
                copyDone += n;
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            to.delete();
        }
        to.setLastModified(from.lastModified());
    }

    synchronized LinkResult<Integer> fileCopyState() {
        return linked(copy != null && copy.isAlive() ? LinkCode.FileCopyState.LINK_FILE_COPY_EXECUTING
                : LinkCode.FileCopyState.LINK_FILE_COPY_NONE);
    }

    /** The share of the last copy's bytes written to the card, in percent. */
    synchronized LinkResult<Integer> fileCopyProgress() {
        if (!isLinked()) return linked(null);
        if (copy == null) return ok(100);
        return ok(copyTotal == 0 ? 100 : (int) (copyDone * 100 / copyTotal));
    }

    /**
     * GPS of a recorded file as the device's XML: one RMCInfo record a second of the recording, the
     * device's record of 14 hex fields (hour, minute, second, year-2000, month, day, status 'A',
     * N/S, E/W, reserved, then latitude, longitude, speed and course as little-endian floats, the
     * positions in NMEA ddmm.mmmm).
     */
    synchronized LinkResult<String> fileGpsInfo(String extra) {
        if (!isLinked()) return linked(null);
        File file = fileOf(extra);
        if (file == null) return ok(null);
        StringBuilder xml = new StringBuilder("<LIST><Version>1.0</Version>");
        for (String line : rmcLines(file)) {
            String[] f = line.split(",", -1);
            xml.append("<RMCInfo>").append(String.format(Locale.US, "%02X,%02X,%02X,%02X,%02X,%02X,%02X,%02X,%02X,00,%s,%s,%s,%s",
                    Integer.parseInt(f[1].substring(0, 2)), Integer.parseInt(f[1].substring(2, 4)), Integer.parseInt(f[1].substring(4, 6)),
                    Integer.parseInt(f[9].substring(4, 6)), Integer.parseInt(f[9].substring(2, 4)), Integer.parseInt(f[9].substring(0, 2)),
                    (int) f[2].charAt(0), (int) f[4].charAt(0), (int) f[6].charAt(0),
                    floatHex(f[3]), floatHex(f[5]), floatHex(f[7]), floatHex(f[8]))).append("</RMCInfo>");
        }
        return ok(xml.append("</LIST>").toString());
    }

    private static String floatHex(String value) {
        int bits = Float.floatToIntBits(value.isEmpty() ? 0f : Float.parseFloat(value));
        return String.format(Locale.US, "%02X%02X%02X%02X", bits & 0xff, bits >> 8 & 0xff, bits >> 16 & 0xff, bits >>> 24);
    }

    private static List<String> rmcLines(File file) {
        List<String> lines = new ArrayList<>();
        try {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).split("\n")) {
                if (line.startsWith("$GPRMC")) lines.add(line.trim());
            }
        } catch (IOException ignored) {
            // no track
        }
        return lines;
    }

    synchronized LinkResult<List<LinkStreamUrl>> streamUrls() {
        if (!isLinked()) return linked(null);
        List<LinkStreamUrl> urls = new ArrayList<>();
        for (int mode : new int[]{1, 0}) {
            LinkStreamUrl url = new LinkStreamUrl();
            url.setMode(mode);
            url.setUrl(baseUrl() + "/live/" + mode);
            urls.add(url);
        }
        return ok(urls);
    }

    private static String storageName(int which) {
        return which == LinkCode.StorageType.LINK_STORAGE_INTERNAL ? "emmc" : "sd";
    }

    /** A folder of a storage: storage/dir. */
    private File dir(int which, int dir) {
        File d = new File(new File(root(), storageName(which)), String.valueOf(dir));
        d.mkdirs();
        return d;
    }

    /** The files of a folder of the selected storage, newest first; none on a card that can't be read. */
    private List<File> files(int dir) {
        if (storage == LinkCode.StorageType.LINK_STORAGE_EXTERNAL && externalState != LinkCode.StorageState.LINK_CARD_OK) {
            return new ArrayList<>();
        }
        File[] list = dir(storage, dir).listFiles();
        List<File> files = list == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list));
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        return files;
    }

    private List<File> allFiles(int which) {
        List<File> all = new ArrayList<>();
        for (int d : new int[]{DIR_PHOTO, DIR_VIDEO, DIR_EVENT}) {
            File[] list = dir(which, d).listFiles();
            if (list != null) all.addAll(Arrays.asList(list));
        }
        return all;
    }

    /** The device's key of a file, the LinkFile extra: "storage/dir/name". */
    private File fileOf(String extra) {
        if (extra == null || !extra.contains("/")) return null;
        File file = new File(root(), extra);
        return file.isFile() && file.getParentFile().getParentFile().getParentFile().equals(root()) ? file : null;
    }

    private LinkFile linkFile(int dir, File file) {
        LinkFile f = new LinkFile();
        String key = storageName(storage) + "/" + dir + "/" + file.getName();
        f.setName(file.getName());
        f.setSize(file.length());
        f.setTimestamp(file.lastModified());
        f.setShowUrl(baseUrl() + "/file/" + key);
        f.setDownloadUrl(baseUrl() + "/file/" + key);
        f.setThumbUrl(baseUrl() + "/thumb/" + key);
        f.setExtra(key);
        return f;
    }

    /** The device's storage folder, with a few recordings and photos on each storage on first use. */
    public synchronized File root() {
        if (root == null) {
            try {
                root = Files.createTempDirectory("dashcam").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            long now = System.currentTimeMillis();
            filling = LinkCode.StorageType.LINK_STORAGE_EXTERNAL;
            addVideo(DIR_VIDEO, new Date(now - 3600_000L), 8, null);
            addVideo(DIR_VIDEO, new Date(now - 3500_000L), 8, "粤B12345");
            addVideo(DIR_EVENT, new Date(now - 3400_000L), 3, null);
            addPhoto(DIR_PHOTO, new Date(now - 3300_000L));
            addPhoto(DIR_PHOTO, new Date(now - 86_400_000L - 3300_000L));
            filling = LinkCode.StorageType.LINK_STORAGE_INTERNAL;
            addVideo(DIR_VIDEO, new Date(now - 7200_000L), 5, null);
            addVideo(DIR_VIDEO, new Date(now - 7100_000L), 5, null);
            addPhoto(DIR_PHOTO, new Date(now - 7000_000L));
            filling = -1;
        }
        return root;
    }

    private File newFile(int dir, Date when, String suffix) {
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(when) + suffix;
        File file = new File(dir(filling >= 0 ? filling : storage, dir), name);
        return file;
    }

    private void addPhoto(int dir, Date when) {
        File file = newFile(dir, when, ".JPG");
        try {
            ImageIO.write(frame(640, 360, file.getName()), "jpg", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(when.getTime());
    }

    /**
     * A recording: a plain header that gives its length and picture size
     * ("STANDIN-DASHCAM-VIDEO name duration=ms size=WxH"), then for each second one NMEA RMC line
     * (the track it was made on) and its frames, five a second, one line each: "FRAME t=ms", or
     * "FRAME t=ms plate=x,y,w,h,TEXT" when a car's plate shows in the picture at that box (frame
     * pixels) with that text. The file is UTF-8. With a plate text, the plate passes the lower
     * part of the picture from the third second to the sixth; without one, no frame shows a plate.
     */
    private void addVideo(int dir, Date when, int seconds, String plate) {
        File file = newFile(dir, when, ".MP4");
        String size = videoSize();
        int width = Integer.parseInt(size.substring(0, size.indexOf('x')));
        int height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        StringBuilder body = new StringBuilder(StandInVideo.header(file.getName(), seconds * 1000, width, height) + "\n");
        SimpleDateFormat hms = new SimpleDateFormat("HHmmss", Locale.US);
        SimpleDateFormat dmy = new SimpleDateFormat("ddMMyy", Locale.US);
        hms.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        dmy.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        for (int s = 0; s < seconds; s++) {
            Date t = new Date(when.getTime() + s * 1000L);
            double lat = 31.2304 + s * 0.0002, lon = 121.4737 + s * 0.0003;
            body.append(String.format(Locale.US, "$GPRMC,%s.00,A,%s,N,%s,E,%.1f,45.0,%s,,,A\n",
                    hms.format(t), nmea(lat, 2), nmea(lon, 3), 30.0 + s, dmy.format(t)));
            for (int ms = s * 1000; ms < (s + 1) * 1000; ms += 200) {
                body.append("FRAME t=").append(ms);
                if (plate != null && ms >= 2000 && ms < 6000) {
                    body.append(String.format(Locale.US, " plate=%d,%d,%d,%d,%s", width * (30 + (ms - 2000) / 200) / 100,
                            height * 3 / 4, width / 10, height / 27, plate));
                }
                body.append('\n');
            }
        }
        try {
            Files.write(file.toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(when.getTime());
    }

    /** The picture size the device records at, from its video resolution menu (1002, e.g. "2560*1440 30FPS"): "WxH". */
    private String videoSize() {
        LinkMenu menu = menuOf(1002);
        String name = menu == null || menu.getOptions() == null || menu.getOptions().isEmpty()
                ? "" : menu.getOptions().get(menu.getActive()).getName();
        return name.matches("\\d+\\*\\d+.*") ? name.split(" ")[0].replace('*', 'x') : "1920x1080";
    }

    private static String nmea(double degrees, int width) {
        int d = (int) degrees;
        return String.format(Locale.US, "%0" + width + "d%07.4f", d, (degrees - d) * 60);
    }

    private static BufferedImage frame(int w, int h, String label) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(label, 10, h / 2);
        g.dispose();
        return image;
    }

    // ---------------------------------------------------------------- menus

    /** The menus as the link hands them over: the phone's own copy, whatever it changes in it stays on the phone. */
    synchronized LinkResult<List<LinkMenu>> menu() {
        if (!isLinked()) return linked(null);
        Gson gson = new Gson();
        return ok(gson.fromJson(gson.toJson(menus()), new TypeToken<List<LinkMenu>>() { }.getType()));
    }

    /**
     * The menus of dashcam-menus.json, in the order the device lists them (the app shows them in
     * that order, sorted into its groups by `group`: 1 video, 2 photo, 3 image quality, 4 device).
     * `type` tells how the device means a menu to be set: 0 option list, 1 on/off, 2 text input,
     * 3 time value in the rule's format, 4 action, 5 read-only; the app picks its dialog by cmd.
     */
    private List<LinkMenu> menus() {
        if (menus == null) {
            try (InputStreamReader in = new InputStreamReader(Dashcam.class.getResourceAsStream("dashcam-menus.json"), StandardCharsets.UTF_8)) {
                menus = new Gson().fromJson(in, new TypeToken<List<LinkMenu>>() { }.getType());
            } catch (IOException | NullPointerException e) {
                menus = new ArrayList<>();
            }
            putValue(4014, ssid, null);
            putValue(4015, password, null);
        }
        return menus;
    }

    private LinkMenu menuOf(int cmd) {
        for (LinkMenu m : menus()) if (m.getCmd() == cmd) return m;
        return null;
    }

    /**
     * Menus whose value the phone sets through a call of its own rather than by option name: the
     * PIR interval (4025, seconds, Link.setPIRInterval) and the monitoring period (4027,
     * "start#end", Link.setPIRMonitoringPeriodTime). Option 0 holds the value, its extra as the
     * phone sends it and its name as the device shows it (rule 4025 "format#max#step": "00:30";
     * rule 4027 the time format: "08:00-18:00").
     */
    private static boolean isValueMenu(int cmd) {
        return cmd == 4025 || cmd == 4027;
    }

    /** Puts a value into option 0 of a menu that holds one (Wi-Fi name and password, 4025, 4027) and makes it the active one. */
    private void putValue(int cmd, String name, String extra) {
        LinkMenu menu = menuOf(cmd);
        if (menu == null || menu.getOptions() == null || menu.getOptions().isEmpty()) return;
        menu.getOptions().get(0).setName(name);
        menu.getOptions().get(0).setExtra(extra);
        choose(menu, 0);
    }

    private static void choose(LinkMenu menu, int index) {
        menu.setActive(index);
        for (int i = 0; i < menu.getOptions().size(); i++) menu.getOptions().get(i).setActive(i == index);
    }

    synchronized LinkResult<String> menuState(int cmd) {
        if (!isLinked()) return linked(null);
        LinkMenu menu = menuOf(cmd);
        if (menu == null) return result(LinkCode.ErrorCode.LINK_ERR_PROTOCOL_NOT_ADAPT, null);
        List<LinkMenuOption> options = menu.getOptions();
        if (options == null || options.isEmpty()) return ok(menu.getRule());
        LinkMenuOption option = options.get(menu.getActive());
        return ok(isValueMenu(cmd) ? option.getExtra() : option.getName());
    }

    /**
     * Sets a menu to the option of that name, a value menu (isValueMenu) to the value if its rule
     * allows it, or (a menu with no options) to the value itself.
     */
    synchronized LinkResult<Integer> setMenuState(int cmd, String value) {
        if (!isLinked()) return linked(null);
        LinkMenu menu = menuOf(cmd);
        if (menu == null) return result(LinkCode.ErrorCode.LINK_ERR_PROTOCOL_NOT_ADAPT, null);
        List<LinkMenuOption> options = menu.getOptions();
        if (options == null || options.isEmpty()) {
            menu.setRule(value);
            return ok(0);
        }
        if (isValueMenu(cmd)) {
            String shown = shownValue(cmd, menu.getRule(), value);
            if (shown == null) return ok(LinkCode.StateCode.LINK_STATE_PARAM_ERROR);
            putValue(cmd, shown, value);
            return ok(0);
        }
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getName().equals(value)) {
                choose(menu, i);
                return ok(0);
            }
        }
        return ok(LinkCode.StateCode.LINK_STATE_PARAM_ERROR);
    }

    /** How the device shows a value of 4025 (seconds in the rule's format) or 4027 ("start-end"); null if the rule does not allow it. */
    private static String shownValue(int cmd, String rule, String value) {
        try {
            if (cmd == 4025) {
                String[] r = rule.split("#");
                int seconds = Integer.parseInt(value), step = Integer.parseInt(r[2]);
                if (seconds < step || seconds > Integer.parseInt(r[1]) || seconds % step != 0) return null;
                SimpleDateFormat format = new SimpleDateFormat(r[0], Locale.US);
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                return format.format(new Date(seconds * 1000L));
            }
            String[] period = value.split("#");
            SimpleDateFormat format = new SimpleDateFormat(rule, Locale.US);
            format.setLenient(false);
            if (period.length != 2 || !format.format(format.parse(period[0])).equals(period[0])
                    || !format.format(format.parse(period[1])).equals(period[1])) return null;
            return period[0] + "-" + period[1];
        } catch (RuntimeException | java.text.ParseException e) {
            return null;
        }
    }

    synchronized LinkResult<Integer> setMenuState(int cmd, String[] values) {
        return setMenuState(cmd, values == null ? null : String.join("#", values));
    }

    // ---------------------------------------------------------------- HTTP

    public synchronized String baseUrl() {
        startServer();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void startServer() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/file/", exchange -> serveFile(exchange, exchange.getRequestURI().getPath().substring(6)));
        server.createContext("/thumb/", exchange -> serveThumb(exchange, exchange.getRequestURI().getPath().substring(7)));
        server.createContext("/live/", exchange -> serveBytes(exchange, ("STANDIN-DASHCAM-LIVE " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8), "video/mp2t"));
        server.start();
    }

    private void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        File file;
        synchronized (this) {
            file = powered ? fileOf(key) : null;
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long from = 0, to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] parts = range.substring(6).split("-", -1);
            if (!parts[0].isEmpty()) from = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) to = Math.min(to, Long.parseLong(parts[1]));
            if (parts[0].isEmpty() && parts.length > 1) from = Math.max(0, length - Long.parseLong(parts[1]));
            if (from > to || from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".JPG") ? "image/jpeg" : "video/mp4");
        long count = to - from + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private void serveThumb(HttpExchange exchange, String key) throws IOException {
        File file;
        synchronized (this) {
            file = powered ? fileOf(key) : null;
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        ImageIO.write(frame(160, 90, file.getName()), "jpg", bytes);
        serveBytes(exchange, bytes.toByteArray(), "image/jpeg");
    }

    private static void serveBytes(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
