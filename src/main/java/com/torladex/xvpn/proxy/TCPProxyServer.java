/*
 * Local TCP proxy run by one non-blocking selector thread. Each connection accepted from the VPN
 * side is wrapped in a local tunnel. The real destination is looked up from the NAT session keyed
 * by the peer port, and a paired remote tunnel is connected to it. Ready keys go to their
 * KeyHandler attachments. Tunnels that report they are done are dropped from a static cache keyed
 * by source port, and close uses the same cache to shut every remaining tunnel.
 */
package com.torladex.xvpn.proxy;

import android.util.Log;

import com.torladex.xvpn.interfaces.KeyHandler;
import com.torladex.xvpn.nat.NatSession;
import com.torladex.xvpn.nat.NatSessionManager;
import com.torladex.xvpn.tunnel.TCPTunnel;
import com.torladex.xvpn.tunnel.TunnelFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TCPProxyServer implements Runnable {
    private static final String TAG = TCPProxyServer.class.getSimpleName();

    private boolean mRunning;
    private Selector mSelector;
    private ServerSocketChannel mServerSocketChannel;
    private int mPort;
    /**
     * Static, so removeTunnel works without an instance; each constructor replaces it with an
     * empty map.
     */
    private static ConcurrentHashMap<Integer, TCPTunnel> mTCPTunnelCache;

    /**
     * The null check covers calls made before any server has been constructed.
     */
    public static void removeTunnel(int port) {
        if(mTCPTunnelCache != null) {
            mTCPTunnelCache.remove(port);
        }
    }

    public TCPProxyServer(int port) throws IOException {
        mTCPTunnelCache = new ConcurrentHashMap<>();
        mSelector = Selector.open();

        mServerSocketChannel = ServerSocketChannel.open();
        mServerSocketChannel.configureBlocking(false);

        // Binding and registering for accepts happen before run starts. The bound port is read
        // back afterwards, so when port 0 is passed, getPort reports the port the system chose.
        mServerSocketChannel.socket().bind(new InetSocketAddress(port));
        mSelector.wakeup();

        mServerSocketChannel.register(mSelector, SelectionKey.OP_ACCEPT);
        mPort = mServerSocketChannel.socket().getLocalPort();
    }

    @Override
    public void run() {
        try {
            mRunning = true;

            while (mRunning) {
                // The 100 ms timeout lets a cleared mRunning be noticed even when there is no
                // traffic; when nothing is ready the thread also sleeps 10 ms.
                int select = mSelector.select(100);
                if (!mRunning) {
                    break;
                }

                if (select == 0) {
                    Thread.sleep(10);
                    continue;
                }

                Iterator<SelectionKey> keyIterator = mSelector.selectedKeys().iterator();
                while (keyIterator.hasNext()) {
                    SelectionKey key = keyIterator.next();
                    if (key.isValid()) {
                        if (key.isAcceptable()) {
                            onAccepted();
                        } else {
                            Object att = key.attachment();
                            if (att instanceof KeyHandler) {
                                // A false return means the tunnel's connection is finished. The
                                // attachment is then treated as a TCPTunnel and its cache entry is
                                // removed by source port.
                                boolean keepalive = ((KeyHandler) att).onKeyReady(key);
                                if (!keepalive) {
                                    TCPTunnel tcpTunnel = (TCPTunnel) att;
                                    int keyPort = tcpTunnel.getSrcPort();
                                    mTCPTunnelCache.remove(keyPort);
                                }
                            }
                        }
                    }
                    // The selector never clears its selected set itself, so without this the same
                    // key would be handled again on the next pass.
                    keyIterator.remove();
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole server, not just one tunnel; the finally block then
            // tears everything down.
            Log.e(TAG, "TCPProxyServer catch an exception: " + e);
        } finally {
            Log.i(TAG, "TCPProxyServer stopped.");
            close();
        }
    }

    private InetSocketAddress getDestAddress(SocketChannel localChannel) {
        // The peer port is the app's original source port, because ProxyClient rewrote only the
        // destination port. The peer address is already the real remote host, so only the port
        // comes from the session, masked to 16 bits. Returns null when no session exists.
        int portKey = localChannel.socket().getPort();
        NatSession session = NatSessionManager.getSession(portKey);
        if (session != null) {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(localChannel.socket().getInetAddress(), session.remotePort & 0xFFFF);
            return inetSocketAddress;
        }

        return null;
    }

    /**
     * proxyserver receive vpn connection,then new a connection to ({@link InetSocketAddress})
     */
    private void onAccepted() {
        TCPTunnel tcpLocalTunnel = null;
        try {
            SocketChannel localChannel = mServerSocketChannel.accept();
            tcpLocalTunnel = TunnelFactory.warp(localChannel, mSelector);

            int srcPort = localChannel.socket().getPort();
            InetSocketAddress destAddress = getDestAddress(localChannel);

            // With no session there is no destination, so only the local tunnel exists for this
            // connection.
            if (destAddress != null) {
                TCPTunnel tcpRemoteTunnel = TunnelFactory.createTunnelByConfig(destAddress, mSelector, srcPort);

                // use twin tcpTunnel for quick find related  connect
                tcpRemoteTunnel.setTwinsTunnel(tcpLocalTunnel);
                tcpLocalTunnel.setTwinsTunnel(tcpRemoteTunnel);

                tcpRemoteTunnel.connect();
                // The tunnel is cached only after connect returns, so a failed connect goes to the
                // catch block without being cached.
                mTCPTunnelCache.put(srcPort, tcpRemoteTunnel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // tcpLocalTunnel is still null if accept or wrapping threw.
            if (tcpLocalTunnel != null) {
                tcpLocalTunnel.close();
            }
        }
    }

    public int getPort() {
        return mPort;
    }

    public void exit() {
        close();
    }

    private void close() {
        // The guard makes teardown run once: exit clears the flag first, so the close in run's
        // finally block returns early.
        if (!mRunning) {
            return;
        }
        mRunning = false;

        if (mSelector != null) {
            try {
                // wakeup releases a thread blocked in select before the selector is closed.
                mSelector.wakeup();
                mSelector.close();
                mSelector = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mTCPTunnelCache != null) {
            // Closes every cached remote tunnel and empties the map through the iterator.
            Iterator<Map.Entry<Integer, TCPTunnel>> iterator = mTCPTunnelCache.entrySet().iterator();
            while (iterator.hasNext()) {
                TCPTunnel tcpTunnel = iterator.next().getValue();
                if (tcpTunnel != null) {
                    tcpTunnel.close();
                }
                iterator.remove();
            }
        }

        if (mServerSocketChannel != null) {
            try {
                mServerSocketChannel.close();
                mServerSocketChannel = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
