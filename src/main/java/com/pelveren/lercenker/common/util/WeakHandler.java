package com.pelveren.lercenker.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target weakly, so pending messages do not keep an activity
 * alive; messages arriving after the target is gone are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<IHandler> mTarget;

    public WeakHandler(IHandler target) {
        super(Looper.getMainLooper());
        // The target must be held strongly elsewhere, else it may be collected while messages
        // wait.
        mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once, so the target cannot vanish between check and call.
        IHandler target = mTarget.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    /**
     * The receiver of the messages.
     */
    public interface IHandler {
        void handleMessage(Message msg);
    }
}
