/*
 * Cancel handler that disposes its Disposable when cancellation is signalled, whatever the cause.
 */
package unnamed;

public final class DisposeOnCancel extends CancelHandler {
    @NotNull
    private final Disposable disposable;
    public DisposeOnCancel(@NotNull Disposable disposable) {
        this.disposable = disposable;
    }
    @Override
    public void onCancelled(@Nullable Throwable cause) {
        disposable.dispose();
    }

    @Override
    public Object invoke(Object o) {
        // A non-Throwable argument fails this cast with ClassCastException.
        onCancelled((Throwable) o);
        return Unit.INSTANCE;
    }
}
