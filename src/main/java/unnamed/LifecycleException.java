/*
 * Exception whose no-argument form uses a fixed not-started message; the other form passes any
 * message through.
 */
package unnamed;

/**
 * 应用程序生命周期异常。
 *
 */
public class LifecycleException extends BaseException {
    public LifecycleException() {
        super("Lifecycle hasn't started!");
    }

    public LifecycleException(String message) {
        super(message);
    }
}
