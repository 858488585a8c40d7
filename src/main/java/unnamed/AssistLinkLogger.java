package unnamed;

import android.util.Log;

/**
 * Logcat output of the assist-link library; nothing is written while enabled is false.
 */
public final class AssistLinkLogger {
    /**
     * Volatile so a change from any thread is seen by the next call. The message string is still
     * built by the caller when logging is off.
     */
    public static volatile boolean enabled = true;

    private AssistLinkLogger() {
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
