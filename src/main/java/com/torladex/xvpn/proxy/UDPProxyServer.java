/*
 * Forwards UDP packets from the VPN through per-source-port tunnels served by one selector thread.
 * ProxyClient passes each packet to processPacket, which either creates and connects a tunnel for
 * a new source port or queues the packet on the existing one. Tunnels put remote replies on the
 * shared inbound queue that ProxyClient drains. Tunnels live in an LRU cache of 60, and the remove
 * listener closes each tunnel the cache hands to it.
 */
package com.torladex.xvpn.proxy;

import android.util.Log;

import com.torladex.xvpn.interfaces.KeyHandler;
import com.torladex.xvpn.protocol.IP;
import com.torladex.xvpn.protocol.UDP;
import com.torladex.xvpn.tunnel.UDPTunnel;
import com.torladex.xvpn.util.XLruCache;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UDPProxyServer implements Runnable{
	private static final String TAG = UDPProxyServer.class.getSimpleName();
	// cache at most 60 tunnels
	private static final int MAX_CACHE_SIZE = 60;

	private boolean mRunning;
	private Selector mSelector;

	/**
	 *  inbound queue
	 *  for recv remote udp data, to be written back to the vpn
	 */
	private ConcurrentLinkedQueue<IP> mInboundDataQueue;
	private XLruCache<Integer, UDPTunnel> mUDPTunnelCache;

	/**
	 * Closes tunnels the cache hands over on removal, so evicting a least-recently-used entry also
	 * closes that tunnel.
	 */
	private XLruCache.RemoveListener<UDPTunnel> mRemoveListener =
			new XLruCache.RemoveListener<UDPTunnel>() {
		@Override
		public void onRemove(UDPTunnel value) {
			if(value != null){
				value.close();
			}
		}
	};

	public UDPProxyServer(ConcurrentLinkedQueue<IP> queue) throws Exception {
		this.mInboundDataQueue = queue;

		mSelector = Selector.open();
		mUDPTunnelCache = new XLruCache<>(MAX_CACHE_SIZE);
		mUDPTunnelCache.registerRemoveListener(mRemoveListener);
	}

	@Override
	public void run() {
		mRunning = true;
		try {
			while (mRunning) {
				int select = mSelector.select(100);
				if(!mRunning){
					break;
				}

				if(select == 0) {
					Thread.sleep(10);
					continue;
				}

				Iterator<SelectionKey> iterator = mSelector.selectedKeys().iterator();

				while (iterator.hasNext()){
					SelectionKey key = iterator.next();
					if(key.isValid()){
						Object att = key.attachment();
						if(att instanceof KeyHandler){
							boolean keepalive = ((KeyHandler)att).onKeyReady(key);
							if(!keepalive){
								// A finished tunnel is removed by its source port, which also
								// closes it through the remove listener.
								removeTunnelFromCache(((UDPTunnel)att).getSrcPort());
							}
						}
					}
					iterator.remove();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "UDPProxyServer catch an exception: " + e);
		} finally {
			Log.i(TAG, "UDPProxyServer stopped.");
			close();
		}
	}

	/**
	 * 1.create and cached UDPTunnel(if not exist)
	 * 2.forward local to remote,if cache exists
	 */
	public void processPacket(IP packet){
		// UDP header read at the fixed 20-byte IP header offset
		UDP udp = new UDP(packet.mBuffer, 20);

		// The first packet from a source port goes into the new tunnel's constructor, and later
		// packets are enqueued. A failed connect leaves nothing cached, so the next packet from
		// that port tries again.
		UDPTunnel udpTunnel = getTunnelFromCache(udp.getSourcePort());
		if(udpTunnel == null){
			UDPTunnel newTunnel = new UDPTunnel(mSelector, mInboundDataQueue, packet, udp.getSourcePort());
			try {
				newTunnel.connect();
				putTunnelToCache(udp.getSourcePort(), newTunnel);
			} catch (Exception e) {
				Log.e(TAG, "Build UDPTunnel failed: " + e);
			}
		}else {
			udpTunnel.enqueuePacket(packet);
		}
	}

	private void putTunnelToCache(int port, UDPTunnel tunnel){
		mUDPTunnelCache.put(port, tunnel);
	}

	private UDPTunnel getTunnelFromCache(int port){
		return mUDPTunnelCache.get(port);
	}

	private void removeTunnelFromCache(int port){
		mUDPTunnelCache.remove(port);
	}

	private void close(){
		if(!mRunning){
			return;
		}
		mRunning = false;

		if(mSelector != null){
			try {
				mSelector.wakeup();
				mSelector.close();
				mSelector = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Evicting before unregistering lets the listener close every cached tunnel; any replies
		// still queued are then discarded.
		mUDPTunnelCache.evictAll();
		mUDPTunnelCache.unregisterRemoveListener();

		mInboundDataQueue.clear();
	}
	
	public void exit() {
		close();
	}
}
