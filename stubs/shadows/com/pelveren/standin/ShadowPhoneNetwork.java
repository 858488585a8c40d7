package com.pelveren.standin;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for opening a connection over one of the phone's networks, which Robolectric can't do:
 * this host has one way out, so a connection over any network is a plain one from it.
 */
@Implements(Network.class)
public class ShadowPhoneNetwork extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        // The network is ignored: Android binds the connection to this network, while this uses
        // the host's default route.
        return url.openConnection();
    }
}
