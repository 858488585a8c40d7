package com.pelveren.standin;

import com.pelveren.netbridge.NetBridgeService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native net bridge library libnetbridge, plainly: it reports an MTU, gives a
 * handle per jni_init, and its run loop holds the interface until jni_stop; it moves no packets
 * (nothing in this host sends any through the interface).
 */
@Implements(NetBridgeService.class)
public class ShadowNetBridge extends ShadowVpnService {
    private static final AtomicLong NEXT = new AtomicLong(1);
    /** Per live handle: whether its run loop was told to stop. */
    private static final Map<Long, boolean[]> HANDLES = new ConcurrentHashMap<>();

    @Implementation
    protected int jni_get_mtu() {
        return 1500;
    }

    @Implementation
    protected long jni_init(int sdk) {
        long handle = NEXT.getAndIncrement();
        HANDLES.put(handle, new boolean[1]);
        return handle;
    }

    @Implementation
    protected void jni_run(long handle, int fd, boolean b, int loglevel) throws InterruptedException {
        boolean[] stopped = HANDLES.get(handle);
        if (stopped == null) return;
        synchronized (stopped) {
            while (!stopped[0]) stopped.wait();
        }
    }

    @Implementation
    protected void jni_stop(long handle) {
        boolean[] stopped = HANDLES.get(handle);
        if (stopped == null) return;
        synchronized (stopped) {
            stopped[0] = true;
            stopped.notifyAll();
        }
    }

    /** After a stop: the handle can run again. */
    @Implementation
    protected void jni_clear(long handle) {
        boolean[] stopped = HANDLES.get(handle);
        if (stopped != null) stopped[0] = false;
    }

    @Implementation
    protected void jni_done(long handle) {
        jni_stop(handle);
        HANDLES.remove(handle);
    }
}
