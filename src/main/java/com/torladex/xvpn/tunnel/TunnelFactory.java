/*
 * Static factory for the two TCPTunnel kinds: wrapping an accepted local channel, or preparing an
 * unconnected outbound tunnel keyed by the local source port.
 */
package com.torladex.xvpn.tunnel;

import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TunnelFactory {

    private final static String TAG = TunnelFactory.class.getSimpleName();

    public static TCPTunnel warp(SocketChannel innerChannel, Selector selector) {
        return new TCPTunnel(innerChannel, selector);
    }

    public static TCPTunnel createTunnelByConfig(InetSocketAddress destAddress, Selector selector, int srcPort) throws Exception {
        return new TCPTunnel(destAddress, selector, srcPort);
    }

}
