/*
 * Record of one translated connection: the app's local address and port, the real remote address
 * and port, the protocol, and timestamps. buildInfo turns these into a readable ipAndPort string,
 * which getUniqueName hashes together with the start time. The comparator orders sessions by last
 * refresh, newest first.
 */
package com.torladex.xvpn.nat;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

public class NatSession {
    private static final String TAG = "NatSession";

    public static final String TCP = "TCP";
    public static final String UDP = "UDP";

    public int remoteIP;
    public int remotePort;

    public int localIP;
    public int localPort;

    public String ipAndPort;
    public String type;

    public final long connectionStartTime = System.currentTimeMillis();
    public long vpnStartTime;
    public long lastRefreshTime;

    /**
     * calculate session name from ipAndPort and connection start time
     */
    public String getUniqueName() {
        // The name is the decimal form of a 32-bit string hash. buildInfo must run first, or the
        // concatenated text starts with "null".
        String uniqueName = ipAndPort + connectionStartTime;
        return String.valueOf(uniqueName.hashCode());
    }

    /**
     * {@link NatSession#type}:{@link NatSession#localIP}:{@link NatSession#localPort}->{@link NatSession#remoteIP}:{@link NatSession#remotePort}
     */
    public void buildInfo() {
        int localIP = this.localIP;
        int remoteIP = this.remoteIP;

        // IP&255:IP&255:IP&255:IP&255
        String strLocalIP = ((localIP & 0xFF000000) >> 24 & 255) + ":" + ((localIP & 0xFF0000) >> 16)
                + ":" + ((localIP & 0xFF00) >> 8) + ":" + (localIP & 0xFF);

        // Each octet is masked and then shifted. The extra & 255 on the top byte undoes sign
        // extension: for 0xC0A80001 the first part becomes 192 instead of -64, giving 192:168:0:1.
        String strRemoteIP = ((0xFF000000 & remoteIP) >> 24 & 255) + ":" + ((0xFF0000 & remoteIP) >> 16)
                + ":" + ((0xFF00 & remoteIP) >> 8) + ":" + (remoteIP & 0xFF);

        // Example result: TCP:10:0:0:2:40000->192:168:0:1:443.
        this.ipAndPort = type + ":" + strLocalIP + ":" + this.localPort + "->" + strRemoteIP + ":" + this.remotePort;
    }

    public static class NatSessionComparator implements Comparator<NatSession> {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public int compare(NatSession a, NatSession b) {
            if (a == b) {
                return 0;
            } else if (b.lastRefreshTime < a.lastRefreshTime) {
                return -1;
            } else if (b.lastRefreshTime == a.lastRefreshTime) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
