package unnamed;

/**
 * Log tag of the assist-link library (Wi-Fi scan and connect tasks).
 */
public final class LogTag {
    /**
     * Shared by every assist-link log call so logcat can filter on it.
     */
    public static final String TAG = "AssistLink";

    private LogTag() {
    }
}
