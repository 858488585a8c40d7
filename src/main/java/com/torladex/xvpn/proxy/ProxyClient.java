/*
 * Reads raw IP packets from the VPN descriptor on one thread. TCP packets are rewritten so that
 * outgoing connections go to a local proxy port and the proxy's replies appear to come from the
 * real remote host; both directions are written straight back into the VPN. UDP packets are handed
 * to a UDPProxyServer, and the replies it queues are drained into the VPN, at most one per loop
 * pass. NatSessionManager links the two TCP directions by the app's source port.
 */
package com.torladex.xvpn.proxy;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.torladex.xvpn.nat.NatSession;
import com.torladex.xvpn.nat.NatSessionManager;
import com.torladex.xvpn.protocol.IP;
import com.torladex.xvpn.protocol.TCP;
import com.torladex.xvpn.util.ChecksumUtil;
import com.torladex.xvpn.util.CommonMethods;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 1.read data from vpn
 * 2.parse ip
 * 3.manage tcp udp
 * 3.1 record session
 * 3.2 send data to proxy,eg:{@link TCPProxyServer},parse response packet,write into vpn inputStream
 */
public class ProxyClient implements Runnable {
    public static final String TAG = ProxyClient.class.getSimpleName();
    /**
     * Set when run starts; because it is static it holds the start time of the most recent run.
     */
    public static long mVpnStartTime;

    /**
     * Loop flag; exit clears it, and run checks it again right after each read returns.
     */
    private boolean mRunning;
    /**
     * read ip Packet from vpn
     */
    private ParcelFileDescriptor mVpnFileDescriptor;
    private FileChannel mVpnInputChannel;
    /**
     * write ip Packet to vpn to system
     */
    private FileChannel mVpnOutputChannel;
    /**
     * proxy server listen port
     */
    private int mProxyServerPort;
    /**
     * vpn ip
     */
    private int mVpnIP;
    /**
     * A single reusable 2560-byte buffer. Every inbound packet is read into it, and the header
     * views read and patch it in place, so each packet must be fully handled before the next read.
     */
    private ByteBuffer mReadBuffer;

    private IP mIPHeader;
    private TCP mTCPHeader;

    private UDPProxyServer mUDPProxyServer = null;
    private ConcurrentLinkedQueue<IP> mInboundUDPDataQueue;

    public ProxyClient(ParcelFileDescriptor vpnFileDescriptor, int vpnIP,
                       int proxyServerPort, UDPProxyServer udpProxyServer,
                       ConcurrentLinkedQueue<IP> udpInboundQueue) {
        this.mVpnFileDescriptor = vpnFileDescriptor;
        this.mVpnIP = vpnIP;
        this.mProxyServerPort = proxyServerPort;
        this.mUDPProxyServer = udpProxyServer;
        this.mInboundUDPDataQueue = udpInboundQueue;
        mReadBuffer = ByteBuffer.allocate(2560);

        // The IP view starts at the buffer's first byte; processTCPPacket resets the TCP view's
        // offset for each packet.
        mIPHeader = new IP(mReadBuffer, 0);
        // TCP header follows the 20-byte fixed IP header
        mTCPHeader = new TCP(mReadBuffer, 20);
    }

    @Override
    public void run() {
        mVpnStartTime = System.currentTimeMillis();

        // Both channels use the same VPN descriptor: reads return packets sent by apps, and writes
        // inject packets back toward the system.
        mVpnInputChannel = new FileInputStream(mVpnFileDescriptor.getFileDescriptor()).getChannel();

        mVpnOutputChannel = new FileOutputStream(mVpnFileDescriptor.getFileDescriptor()).getChannel();

        mRunning = true;
        try {
            while (mRunning) {
                // clear frees the whole buffer for the next packet; flip then limits reads to the
                // bytes just received.
                mReadBuffer.clear();

                int readBytes = mVpnInputChannel.read(mReadBuffer);
                // exit may be called while the read is waiting, so the flag is checked before the
                // result is used.
                if (!mRunning) {
                    break;
                }

                if (readBytes > 0) {
                    mReadBuffer.flip();
                    processIPPacket(mIPHeader, readBytes);
                } else if (readBytes < 0) {
                    Log.e(TAG, "ProxyClient read failed: " + readBytes);
                    break;
                }

                // flip sends whatever the producer put before its position. The write repeats
                // because a channel write may accept only part of the bytes.
                IP udpIP = mInboundUDPDataQueue.poll();
                if (udpIP != null) {
                    ByteBuffer data = udpIP.mBuffer;
                    data.flip();
                    while (data.hasRemaining()) {
                        mVpnOutputChannel.write(data);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ProxyClient catch an exception: " + e);
        } finally {
            mRunning = false;
        }
    }

    private void processIPPacket(IP ip, int len) throws Exception {
        // 6 and 17 are the IP protocol numbers for TCP and UDP; packets with any other protocol
        // are neither processed nor written back.
        switch (ip.getProtocol()) {
            case 6: // TCP
                processTCPPacket(ip, len);
                break;
            case 17: // UDP
                processUDPPacket(ip, len);
                break;
        }
    }

    private void processTCPPacket(IP ip2, int packetDataLen) throws Exception {
        // read all data from vpn and modify
        TCP tcp2 = mTCPHeader;
        // Uses the real IP header length, so packets carrying IP options still locate the TCP
        // header correctly.
        tcp2.mOffset = ip2.getHeaderLength();

        // A source port equal to the proxy port marks a reply from the local proxy. Its
        // destination port is the app's original source port, which is the session key.
        if (tcp2.getSourcePort() == mProxyServerPort) {
            NatSession session = NatSessionManager.getSession(tcp2.getDestinationPort());
            // response by proxy server
            if (session != null) {
                session.lastRefreshTime = System.currentTimeMillis();

                // The reply arrives as vpnIP:proxyPort -> R:p, where R is the fake source written
                // on the way out. After the swap and restoring remotePort as the source port, the
                // app sees R:rp -> vpnIP:p.
                ip2.setSourceAddress(ip2.getDestinationAddressInt());
                ip2.setDestinationAddress(mVpnIP);

                // swap port
                tcp2.setSourcePort(session.remotePort);

                // compute checksum
                ChecksumUtil.computeIPChecksum(ip2);
                ChecksumUtil.computeTCPChecksum(ip2, tcp2);

                // The packet was patched in place; starting at 0 with the limit set by flip sends
                // exactly the bytes that were read.
                mReadBuffer.position(0);
                while (mReadBuffer.hasRemaining()) {
                    mVpnOutputChannel.write(mReadBuffer);
                }
            } else {
                // Without a session the reply cannot be mapped back to an app, so it is logged and
                // not written.
                String sourceAddress = CommonMethods.ipIntToString(ip2.getSourceAddressInt());
                String destinationAddress = CommonMethods.ipIntToString(ip2.getDestinationAddressInt());
                Log.w(TAG, "No seesion: " + sourceAddress + ":" + tcp2.getSourcePort() + " -> " + destinationAddress + ":" + tcp2.getDestinationPort());
            }
        } else {
            int sourcePort = tcp2.getSourcePort();

            // An existing session is reused only if the remote address and port also match; the
            // same local port going to a new destination gets a new session.
            NatSession session = NatSessionManager.getSession(sourcePort);
            if (session != null && session.remoteIP == ip2.getDestinationAddressInt() && session.remotePort == tcp2.getDestinationPort()) {
                // in session
            } else {
                // create session
                session = NatSessionManager.createSession(ip2.getSourceAddressInt(), sourcePort,
                        ip2.getDestinationAddressInt(), tcp2.getDestinationPort(), NatSession.TCP);
            }

            session.lastRefreshTime = System.currentTimeMillis();

            //replace address to proxy address; local port to proxy's port
            ip2.setSourceAddress(ip2.getDestinationAddressInt());
            // Outgoing vpnIP:p -> R:rp becomes R:p -> vpnIP:proxyPort. The proxy then accepts a
            // connection whose peer port p finds the session and whose peer address is the real
            // remote host.
            ip2.setDestinationAddress(mVpnIP);
            tcp2.setDestinationPort(mProxyServerPort);

            // compute checksum
            ChecksumUtil.computeIPChecksum(ip2);
            ChecksumUtil.computeTCPChecksum(ip2, tcp2);

            mReadBuffer.position(0);
            while (mReadBuffer.hasRemaining()) {
                mVpnOutputChannel.write(mReadBuffer);
            }
        }
    }

    /**
     * Copies the packet's remaining bytes into a fresh 2560-byte buffer before handing it over, so
     * the packet has its own storage while the read loop reuses its buffer. Without a UDP server,
     * UDP packets are dropped.
     */
    private void processUDPPacket(IP ip, int len) {
        if (mUDPProxyServer != null) {
            ByteBuffer sendBuffer  = ByteBuffer.allocate(2560);
            sendBuffer.put(ip.mBuffer);
            sendBuffer.flip();

            mUDPProxyServer.processPacket(new IP(sendBuffer, 0));
        }
    }

    /**
     * Only clears the flag; the loop stops once the current read returns.
     */
    public void exit(){
        mRunning = false;
    }
}
