package com.pelveren.standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Stand-in for the phone's VPN interface where Robolectric has none: the addresses, DNS servers
 * and routes are taken without Android's own address parser (InetAddress.parseNumericAddress,
 * which the JVM lacks), and establish gives one end of a pipe as the interface's descriptor.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The other end of the last interface's pipe. */
    private static ParcelFileDescriptor far;
    @RealObject private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // The arguments are ignored and never checked, while Android throws
        // IllegalArgumentException on a bad address or prefix.
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (far != null) far.close();
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        far = pipe[1];
        return pipe[0];
    }
}
