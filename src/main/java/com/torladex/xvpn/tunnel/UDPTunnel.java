/*
 * Relays one UDP flow from the tun interface through a real DatagramChannel and turns each reply
 * into a full IP packet. It is built with the flow's first IP packet as a template; connect()
 * reads addresses and ports from it, opens, binds and protects a non-blocking socket, registers
 * for OP_READ and queues that packet. Outbound packets wait in mOutboundDataQueue until the key
 * reports writable, while each datagram read is wrapped in the template's headers with addresses
 * and ports swapped and offered to the inbound queue. updateKey adds write interest only while
 * outbound packets are waiting.
 */
package com.torladex.xvpn.tunnel;

import static com.torladex.xvpn.sevice.XVpnService.MTU_SIZE;

import android.net.Network;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.torladex.xvpn.interfaces.KeyHandler;
import com.torladex.xvpn.protocol.IP;
import com.torladex.xvpn.protocol.UDP;
import com.torladex.xvpn.util.ChecksumUtil;
import com.torladex.xvpn.util.ConnectionManager;
import com.torladex.xvpn.util.NetUtil;
import com.torladex.xvpn.util.VpnServiceHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UDPTunnel implements KeyHandler {

    public static final String TAG = UDPTunnel.class.getSimpleName();
    /**
     * Connected to the destination in connect(), so it only receives datagrams from that peer.
     */
    private DatagramChannel mSocket;

    private Selector mSelector;
    private SelectionKey mSelectionKey;

    private InetAddress mDestinationAddress;
    private int mDestinationPortInt;
    private int mSourcePortInt;

    /**
     * Receives reply packets; supplied by the constructor and dropped by close().
     */
    private ConcurrentLinkedQueue<IP> mInboundDataQueue;
    private ConcurrentLinkedQueue<IP> mOutboundDataQueue = new ConcurrentLinkedQueue<>();

    private int mSourceAddressInt;
    private int mDestinationAddressInt;
    /**
     * First packet of the flow; its first 28 bytes are reused as headers for every reply.
     */
    private IP mRefIPPacket;
    private UDP mRefUDPPacket;

    private int mSrcPort;

    public UDPTunnel(Selector selector, ConcurrentLinkedQueue<IP> queue, IP ipPacket, int portKey) {
        mSelector = selector;
        mInboundDataQueue = queue;
        mRefIPPacket = ipPacket;
        // Assumes a 20-byte IP header with no options, so the UDP header starts at offset 20.
        mRefUDPPacket = new UDP(mRefIPPacket.mBuffer, 20);

        mSrcPort = portKey;
    }

    public void connect() throws Exception {
        // These fields must be set before bindToSpecialNet, which reads mDestinationAddress.
        mDestinationAddress = mRefIPPacket.getDestinationAddress();
        mSourceAddressInt = mRefIPPacket.getSourceAddressInt();
        mSourcePortInt = mRefUDPPacket.getSourcePort();

        mDestinationAddressInt = mRefIPPacket.getDestinationAddressInt();
        mDestinationPortInt = mRefUDPPacket.getDestinationPort();
        mSocket = DatagramChannel.open();
        // Non-blocking mode is required before registering with the selector.
        mSocket.configureBlocking(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!bindToSpecialNet()) {
                throw new Exception("Bind DatagramSocket failed.");
            }
        } else {
            Log.w(TAG, "Your android version is under LOLLIPOP, bind socket failed.");
        }
        if (VpnServiceHelper.protect(mSocket.socket())) {
            mSocket.connect(new InetSocketAddress(mDestinationAddress, mDestinationPortInt));
            mSelector.wakeup();
            // The first packet is queued only after the key exists, so updateKey can add OP_WRITE
            // for it.
            mSelectionKey = mSocket.register(mSelector, SelectionKey.OP_READ, this);
            enqueuePacket(mRefIPPacket);
        } else {
            throw new Exception("Protect DatagramSocket failed.");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean bindToSpecialNet() {
        Network cellularNetWork = ConnectionManager.getInstance().getCellularNetwork();
        Network wifiNetWork = ConnectionManager.getInstance().getWifiNetwork();
        final String serverIp = mDestinationAddress.getHostAddress();
        if (ConnectionManager.getInstance().hasConnectToDevice()) {
            if (ConnectionManager.getInstance().getConnectedWifiIP().equals(serverIp)) {
                if (null != wifiNetWork) {
                    return NetUtil.bindSocketToNet(mSocket.socket(), wifiNetWork);
                }
            } else {
                if (null != cellularNetWork) {
                    return NetUtil.bindSocketToNet(mSocket.socket(), cellularNetWork);
                }
            }
        } else {
            if (null != wifiNetWork) {
                return NetUtil.bindSocketToNet(mSocket.socket(), wifiNetWork);
            } else if (null != cellularNetWork) {
                return NetUtil.bindSocketToNet(mSocket.socket(), cellularNetWork);
            } else {
                Log.w(TAG, "Both wifi and cellular unavailable.");
            }
        }
        return false;
    }

    @Override
    public boolean onKeyReady(SelectionKey key) {
        boolean isOK = true;
        if (key.isWritable()) {
            isOK = onWritable();
        } else if (key.isReadable()) {
            isOK = onReadable();
        }
        if (isOK) {
            updateKey();
        }
        return isOK;
    }

    private boolean onReadable() {
        // Each read uses a fresh buffer. The payload lands after 28 bytes, at most MTU_SIZE minus
        // 28 = 2532 bytes; a connected DatagramChannel silently discards whatever part of a
        // datagram does not fit.
        ByteBuffer receiveBuffer = ByteBuffer.allocate(MTU_SIZE);
        // Leave room for the IP (20) and UDP (8) headers.
        receiveBuffer.position(28);
        boolean isOK = false;
        try {
            int bytesReaded = mSocket.read(receiveBuffer);
            if (bytesReaded > 0) {
                IP toSend = getFullIPPacket(receiveBuffer, bytesReaded);
                mInboundDataQueue.offer(toSend);
            } else if (bytesReaded == 0) {
                Log.i(TAG, "onReadable read empty data.");
            } else if (bytesReaded < 0) {
                Log.e(TAG, "onReadable read failed: " + bytesReaded);
                close();
                return isOK;
            }
            isOK = true;
        } catch (Exception e) {
            Log.e(TAG, "onReadable catch an exception: " + e);
            close();
        }
        return isOK;
    }

    /**
     * IP and UDP views share the receive buffer at offsets 0 and 20. Example: a 100-byte payload
     * gives UDP length 108, IP total length 128, and position 128 on return. A UDP checksum of 0
     * means none was computed; the IP checksum is computed last, after addresses and length are
     * set.
     */
    private IP getFullIPPacket(ByteBuffer receiveBuffer, int bytesReaded) {
        IP responseIPPacket = new IP(receiveBuffer, 0);
        UDP responseUDPPacket = new UDP(receiveBuffer, 20);
        mRefIPPacket.mBuffer.position(0);
        byte[] temp = new byte[28];
        // Moves the template buffer's position; onWritable sets it again before any write.
        mRefIPPacket.mBuffer.get(temp);

        // Copy the original headers, then swap source and destination.
        receiveBuffer.position(0);
        receiveBuffer.put(temp);

        responseUDPPacket.setSourcePort(mDestinationPortInt);
        responseUDPPacket.setDestinationPort(mSourcePortInt);
        responseUDPPacket.setLength(bytesReaded + 8);
        responseUDPPacket.setChecksum(0);

        responseIPPacket.setSourceAddress(mDestinationAddressInt);
        responseIPPacket.setDestinationAddress(mSourceAddressInt);
        responseIPPacket.setTotalLength(bytesReaded + 28);
        ChecksumUtil.computeIPChecksum(responseIPPacket);

        receiveBuffer.position(bytesReaded + 28);
        return responseIPPacket;
    }

    private boolean onWritable() {
        // The size taken first bounds the loop, so packets added during the loop wait for the next
        // writable event. After a failure, close() empties the queue, so the remaining polls
        // return null and only count down.
        int dataCount = mOutboundDataQueue.size();
        boolean isOK = true;
        while (dataCount > 0) {
            IP ipPacket = mOutboundDataQueue.poll();
            if (null != ipPacket) {
                try {
                    // Only the payload after the 28 header bytes is sent.
                    ipPacket.mBuffer.position(28);
                    while (ipPacket.mBuffer.hasRemaining()) {
                        mSocket.write(ipPacket.mBuffer);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onWritable catch an exception: " + e);
                    isOK = false;
                    close();
                }

            }
            --dataCount;
        }
        return isOK;
    }

    /**
     * Callable before connect registers the key; updateKey then only logs, and the packet waits in
     * the queue.
     */
    public void enqueuePacket(IP ipPacket) {
        mOutboundDataQueue.offer(ipPacket);
        updateKey();
    }

    public int getSrcPort() {
        return mSrcPort;
    }

    /**
     * Always keeps OP_READ; adds OP_WRITE only while packets are queued, so an idle tunnel is not
     * woken for writing.
     */
    private void updateKey() {
        if (null != mSelectionKey && mSelectionKey.isValid()) {
            int ops = SelectionKey.OP_READ;
            if (!mOutboundDataQueue.isEmpty()) {
                ops |= SelectionKey.OP_WRITE;
            }
            mSelectionKey.interestOps(ops);
        } else {
            Log.w(TAG, "No updateable selectionKey!");
        }
    }

    /**
     * Each step checks for null, so repeated calls are harmless.
     */
    public void close() {
        try {
            if (null != mSelectionKey) {
                mSelectionKey.cancel();
                mSelectionKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != mSocket && mSocket.isOpen()) {
                mSocket.close();
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSelector = null;
        mOutboundDataQueue.clear();
        mInboundDataQueue = null;
        mRefIPPacket = null;
        mRefUDPPacket = null;
    }

}
