/*
 * Relays one TCP connection as a pair of twin tunnels sharing a Selector: one wraps a channel
 * accepted locally, the other opens a non-blocking channel to the real server, binds it to Wi-Fi
 * or cellular, and connects. Each tunnel registers itself as the key attachment, and whatever
 * drives the selector calls onKeyReady. Bytes read on one side are written to the twin; when the
 * twin cannot take them all, the rest is copied into the twin, the twin waits for OP_WRITE, and
 * the reader's key is cancelled until the twin drains and calls beginReceive on it. Closing either
 * side closes both exactly once and removes the NAT session by port.
 */
package com.torladex.xvpn.tunnel;

import static com.torladex.xvpn.sevice.XVpnService.MTU_SIZE;

import android.net.Network;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.torladex.xvpn.interfaces.KeyHandler;
import com.torladex.xvpn.nat.NatSessionManager;
import com.torladex.xvpn.util.ConnectionManager;
import com.torladex.xvpn.util.NetUtil;
import com.torladex.xvpn.util.VpnServiceHelper;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TCPTunnel implements KeyHandler {

    private static final String TAG = TCPTunnel.class.getSimpleName();

    private SocketChannel mInnerChannel;
    private Selector mSelector;

    /**
     * Must be set on both tunnels before the outbound connection completes, because
     * onTunnelEstablished calls beginReceive on it.
     */
    private TCPTunnel mTwinsTunnel;

    /**
     * Guards closeInternal so each tunnel is disposed at most once.
     */
    private boolean mDisposed;
    /**
     * Bytes the channel could not accept yet; allocated lazily with the incoming buffer's capacity
     * and reused afterwards.
     */
    private ByteBuffer mSendRemainBuffer;
    /**
     * Static count of live tunnels: incremented in each constructor and decremented once per
     * tunnel in closeInternal, without synchronization.
     */
    public static int sessionCount;
    /**
     * NAT session key; stays -1 for tunnels built from an existing channel.
     */
    private int portKey = -1;
    private InetSocketAddress mServerAddress;

    /**
     * Opens but does not connect; connect() must be called afterwards to bind, protect and start
     * the connection.
     */
    public TCPTunnel(InetSocketAddress serverAddress, Selector selector, int portKey) throws Exception {
        SocketChannel innerChannel = SocketChannel.open();
        innerChannel.configureBlocking(false);
        mInnerChannel = innerChannel;
        mSelector = selector;
        this.portKey = portKey;
        this.mServerAddress = serverAddress;
        sessionCount++;
    }

    /**
     * Wraps an existing channel; mServerAddress stays null, so connect() and bindToSpecialNet are
     * only usable on tunnels from the other constructor.
     */
    public TCPTunnel(SocketChannel innerChannel, Selector selector) {
        mInnerChannel = innerChannel;
        mSelector = selector;
        sessionCount++;
    }

    public void connect() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later a failed bind aborts the connection; on older versions the
            // socket uses the default network.
            if (!bindToSpecialNet()) {
                throw new Exception("Bind socket failed.");
            }
        } else {
            Log.w(TAG, "Your android version is under LOLLIPOP, bind socket failed.");
        }
        if (VpnServiceHelper.protect(mInnerChannel.socket())) {
            // register blocks while another thread is inside select() on this selector, so the
            // selector is woken first.
            mSelector.wakeup();
            // OP_CONNECT is registered before connect is started, so completion is reported to
            // onConnectable.
            mInnerChannel.register(mSelector, SelectionKey.OP_CONNECT, this);
            mInnerChannel.connect(mServerAddress);
        } else {
            throw new Exception("Vpn protect socket failed.");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean bindToSpecialNet() {
        Network cellularNetWork = ConnectionManager.getInstance().getCellularNetwork();
        Network wifiNetWork = ConnectionManager.getInstance().getWifiNetwork();
        final String serverIp = mServerAddress.getAddress().getHostAddress();
        if (ConnectionManager.getInstance().hasConnectToDevice()) {
            if (ConnectionManager.getInstance().getConnectedWifiIP().equals(serverIp)) {
                if (null != wifiNetWork) {
                    return NetUtil.bindSocketToNet(mInnerChannel.socket(), wifiNetWork);
                }
            } else {
                if (null != cellularNetWork) {
                    return NetUtil.bindSocketToNet(mInnerChannel.socket(), cellularNetWork);
                }
            }
        } else {
            if (null != wifiNetWork) {
                return NetUtil.bindSocketToNet(mInnerChannel.socket(), wifiNetWork);
            } else if (null != cellularNetWork) {
                return NetUtil.bindSocketToNet(mInnerChannel.socket(), cellularNetWork);
            } else {
                Log.w(TAG, "Both wifi and cellular unavailable.");
            }
        }
        return false;
    }

    @Override
    public boolean onKeyReady(SelectionKey key) {
        // Only one readiness state is handled per call, checked in the order readable, writable,
        // connectable.
        if (key.isReadable()) {
            return onReadable(key);
        } else if (key.isWritable()) {
            return onWritable(key);
        } else if (key.isConnectable()) {
            return onConnectable();
        }
        return true;
    }

    /**
     * Reads into a fresh MTU_SIZE buffer. A read of zero bytes returns false without closing; end
     * of stream (-1) closes both tunnels. Example: 1400 bytes read, the buffer is flipped to limit
     * 1400 and handed to the twin.
     */
    private boolean onReadable(SelectionKey key) {
        boolean isOthersOK = false;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(MTU_SIZE);
            buffer.clear();
            int bytesReaded = mInnerChannel.read(buffer);
            if (bytesReaded > 0) {
                buffer.flip();
                isOthersOK = sendToTwins(key, buffer);
            } else if (bytesReaded < 0) {
                close();
            }
        } catch (Exception e) {
            Log.e(TAG, "onReadable catch an exception: " + e);
            close();
        }
        return isOthersOK;
    }

    private boolean sendToTwins(SelectionKey key, ByteBuffer buffer) throws Exception {
        if (buffer.hasRemaining()) {
            // If the twin keeps some bytes, this side's key is cancelled so nothing more is read
            // until the twin drains and calls beginReceive here.
            if (!mTwinsTunnel.write(buffer, true)) {
                key.cancel();
                //TODO 此处应该禁用服务器的读取以达到流控的效果
                Log.w(TAG, mServerAddress + " can not read more.");
            }
        }
        // Returns true even when the twin kept part of the data.
        return true;
    }

    /**
     * Writes until the buffer is empty or the channel accepts 0 bytes. Example: of 1400 bytes,
     * 1000 are accepted, then 0; with copyRemainData the remaining 400 are copied and flipped to
     * position 0, limit 400, and the method returns false.
     */
    private boolean write(ByteBuffer buffer, boolean copyRemainData) throws Exception {
        // Keep writing until the channel accepts no more data.
        while (buffer.hasRemaining() && mInnerChannel.write(buffer) != 0) {
        }

        if (buffer.hasRemaining()) {
            if (copyRemainData) {
                if (null == mSendRemainBuffer) {
                    mSendRemainBuffer = ByteBuffer.allocate(buffer.capacity());
                }
                mSendRemainBuffer.clear();
                mSendRemainBuffer.put(buffer);
                mSendRemainBuffer.flip();

                mSelector.wakeup();
                // Registering an already registered channel replaces its interest set, so this
                // tunnel now waits only for OP_WRITE.
                mInnerChannel.register(mSelector, SelectionKey.OP_WRITE, this);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retries the saved remainder without copying it again. Once empty, it switches back to
     * OP_READ and resumes reading on the twin; a partial write keeps OP_WRITE and still returns
     * true.
     */
    private boolean onWritable(SelectionKey key) {
        boolean isOK = false;
        try {
            if (write(mSendRemainBuffer, false)) {
                key.interestOps(SelectionKey.OP_READ);
                mTwinsTunnel.beginReceive();
            }
            isOK = true;
        } catch (Exception e) {
            Log.e(TAG, "onWritable catch an exception: " + e);
            close();
        }
        return isOK;
    }

    /**
     * finishConnect returning false means the connection is still pending; this code closes both
     * tunnels in that case.
     */
    private boolean onConnectable() {
        boolean isOK = false;
        try {
            if (mInnerChannel.finishConnect()) {
                onTunnelEstablished();
                isOK = true;
                Log.i(TAG, "Connected to " + mServerAddress);
            } else {
                close();
                Log.e(TAG, "Connect to " + mServerAddress + "failed.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Connect to " + mServerAddress + " failed: " + e);
            close();
        }
        return isOK;
    }

    /**
     * Neither direction is read until the outbound connection completes.
     */
    private void onTunnelEstablished() throws Exception {
        beginReceive();
        mTwinsTunnel.beginReceive();
    }

    private void beginReceive() throws Exception {
        // register requires a non-blocking channel, and a channel accepted from a
        // ServerSocketChannel starts in blocking mode.
        if (mInnerChannel.isBlocking()) {
            mInnerChannel.configureBlocking(false);
        }
        mSelector.wakeup();
        mInnerChannel.register(mSelector, SelectionKey.OP_READ, this);
    }

    public void close() {
        closeInternal(true);
    }

    /**
     * mDisposed is set before the twin is closed, and the twin is closed with false, which stops
     * the mutual calls after one step. Each tunnel removes the NAT session under its own portKey.
     */
    private void closeInternal(boolean closeTwins) {
        if (mDisposed) {
            return;
        }
        mDisposed = true;
        try {
            mInnerChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mTwinsTunnel && closeTwins) {
            mTwinsTunnel.closeInternal(false);
        }
        mInnerChannel = null;
        mSelector = null;
        mTwinsTunnel = null;
        sessionCount--;
        NatSessionManager.removeSession(portKey);
    }

    /**
     * Links only this direction; the caller must set the link on both tunnels.
     */
    public void setTwinsTunnel(TCPTunnel twinsTunnel) {
        this.mTwinsTunnel = twinsTunnel;
    }

    public int getSrcPort() {
        return portKey;
    }
}
