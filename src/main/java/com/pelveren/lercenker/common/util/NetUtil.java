/*
 * Inspects and controls the device's network state through Android system services. Process
 * binding can target the first Wi-Fi or mobile network found, or clear the binding, using the API
 * that matches the SDK level; the Network overload binds directly. The Wi-Fi helpers read the
 * connected SSID and the Wi-Fi switch, and classify the DHCP server or gateway address by the
 * dotted prefix that ip4IntToString produces. isCellularEnabled reads the mobile-data switch.
 * responseContent performs a GET with five-second timeouts, optionally over a given Network, so it
 * pairs with the binding methods.
 */
package com.pelveren.lercenker.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
public class NetUtil {

    /**
     * 将绑定进程到指定网络
     *
     * @param context 上下文
     * @param bindType 绑定类型。@see {@link BindType}
     * @return true: 绑定成功，否则绑定失败
     */
    public static boolean bindProcessToNetwork(Context context, @BindType int bindType) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean bindSuccess = false;

        // NULL passes null, which clears any existing binding so the process uses the system
        // default network again; the result is whatever the platform call reports.
        if (bindType == BindType.NULL) {
            // From Q onward the instance method is used; below it the static
            // setProcessDefaultNetwork is called instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bindSuccess = cm.bindProcessToNetwork(null);
            } else {
                bindSuccess = ConnectivityManager.setProcessDefaultNetwork(null);
            }
            Logger.t("Lercenker").d("clear process net bind: " + bindSuccess);
        } else if (bindType == BindType.WIFI || bindType == BindType.MOBILE) {
            // Only the first network whose legacy type matches the requested kind is bound, and
            // then the loop stops; if none matches, nothing is bound and false is returned.
            for (Network network : cm.getAllNetworks()) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                // Networks that have no NetworkInfo are skipped rather than matched.
                if (ni == null) {
                    continue;
                }
                if (ni.getType() == ConnectivityManager.TYPE_WIFI && bindType == BindType.WIFI) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bindSuccess = cm.bindProcessToNetwork(network);
                    } else {
                        bindSuccess = ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    Logger.t("Lercenker").d("bind process to wifi net: " + bindSuccess);
                    break;
                }
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE && bindType == BindType.MOBILE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bindSuccess = cm.bindProcessToNetwork(network);
                    } else {
                        bindSuccess = ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    Logger.t("Lercenker").d("bind process to mobile net: " + bindSuccess);
                    break;
                }
            }
        } else {
            // Values outside BindType are only logged, and the result stays false.
            Logger.t("Lercenker").d("undefined bind type: " + bindType);
        }

        return bindSuccess;
    }

    /**
     * 获取当前连接的wifi的名称
     *
     * @param context
     * @return
     */
    public static String getWifiSSID(@NonNull Context context) {
        // Returns null when the context, the Wi-Fi service or a finished association is missing.
        if (context == null) {
            return null;
        }

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) {
            return null;
        }

        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // A network id of -1 or a supplicant state other than COMPLETED means the association is
        // not finished, so no SSID is reported.
        if (mWifiInfo == null || mWifiInfo.getNetworkId() == -1 || mWifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
            return null;
        }

        String rawString = mWifiInfo.getSSID();
        // Android wraps readable SSIDs in double quotes, and every quote is removed here, so
        // "Home" becomes Home; an empty or null value is returned unchanged.
        return !TextUtils.isEmpty(rawString) ? rawString.replace("\"", "") : rawString;
    }

    /**
     * wifi网关地址转换
     *
     * @param ip
     * @return
     */
    public static String ip4IntToString(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
                + (ip >> 24 & 0xff);
    }

    /**
     * 判断数据流开关是否打开，基本可以代表当前网络可用
     *
     * @param context 上下文
     * @return 数据流已开启返回true;
     */
    @SuppressLint({"DiscouragedPrivateApi", "MissingPermission"})
    public static boolean isCellularEnabled(Context context) {
        boolean result = false;
        try {
            // With no SIM the switch is not read and false is returned; a null context or service
            // throws into the catch below.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //检查是否插入SIM卡
            if (TelephonyManager.SIM_STATE_ABSENT != telephonyManager.getSimState()) {
                // From O the public isDataEnabled is read; older levels reach the hidden
                // getDataEnabled through reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = telephonyManager.isDataEnabled();
                } else {
                    Method method = null;
                    method = TelephonyManager.class.getDeclaredMethod("getDataEnabled");
                    method.setAccessible(true);
                    result = (Boolean) method.invoke(telephonyManager);
                }
            }
        } catch (Exception e) {
            // Any exception from the service or the reflection call is logged, and false is
            // returned.
            Logger.t("Lercenker").e(e,"test cellular available catch exception");
        }
        return result;
    }

    /**
     * 判断是否为指定的wifi连接
     *
     * @param context
     * @return
     */
    public static boolean isSpecificWiFi(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) {
            return false;
        }

        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return false;
        }

        int gatewayInt = 0;
        // The address to test comes from the DHCP server first, then the gateway, then the
        // device's own IP, whichever is non-zero first.
        if (dhcpInfo.serverAddress != 0) {
            gatewayInt = dhcpInfo.serverAddress;
        } else if (dhcpInfo.gateway != 0) {
            gatewayInt = dhcpInfo.gateway;
        } else {
            gatewayInt = dhcpInfo.ipAddress;
        }

        // Zero in all three fields means there is no usable address, so the check fails.
        if (gatewayInt == 0) {
            return false;
        }

        String gateway = ip4IntToString(gatewayInt);
        return !TextUtils.isEmpty(gateway) && (gateway.startsWith("192.168.1.")
                || gateway.startsWith("192.168.0.")
                || gateway.startsWith("192.72.1."));
    }

    /**
     * wifi是否打开
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnabled(@NonNull Context context) {
        // A null context is not handled here and throws; a missing service yields false.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * Sends a GET to path and returns the body as UTF-8 text. It returns null for an empty path,
     * and an empty string when the status is not 200 or any exception occurs.
     */
    public static String responseContent(String path, Network network) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = "";
        HttpURLConnection con = null;
        try {
            URL url = new URL(path);
            //打开连接
            // A given network sends the request over that network regardless of the process
            // default.
            if (network != null) {
                con = (HttpURLConnection) network.openConnection(url);
            } else {
                con = (HttpURLConnection) url.openConnection();
            }
            //请求方法
            con.setRequestMethod("GET");
            //设置doOutput、doInput、useCaches以及requestProperty
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setUseCaches(false);
            //连接超时的时间
            con.setConnectTimeout(5000);
            // Connecting and reading each wait at most 5000 ms; a timeout lands in the catch and
            // gives the empty result.
            con.setReadTimeout(5000);
            //设置请求内容类型的属性
            con.setRequestProperty("Content-type", "text/html");

            //响应状态码
            int responseCode = con.getResponseCode();
            //读取server端写回的内容
            InputStream is = con.getInputStream();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                final Writer writer = new StringWriter(); // 需要输出就是这个东西
                final char[] buffer = new char[1024];
                // The body is copied in chunks of up to 1024 characters into a StringWriter until
                // read returns -1.
                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                result = writer.toString();
                Logger.t("Lercenker").d("result:" + result);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so callers see an empty string rather than an error.
            e.printStackTrace();
        } finally {
            if (con != null) {
                // The connection is released in finally, so it is closed after both success and
                // failure.
                con.disconnect();
            }
        }

        return result;
    }

    /**
     * Binds the process to the given network with the instance API; passing null clears the
     * binding. Returns false for a null context or a missing service.
     */
    public static boolean bindProcessToNetwork(Context context, Network network) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.bindProcessToNetwork(network);
    }

    /**
     * Source-retained int constants that lint checks at call sites of
     * bindProcessToNetwork(Context, int); they do not exist at runtime.
     */
    @IntDef(value = {
            BindType.NULL,
            BindType.WIFI,
            BindType.MOBILE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindType {
        int NULL = 0;
        int WIFI = 1;
        int MOBILE = 2;
    }
}
