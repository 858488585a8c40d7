package unnamed;

import com.pelveren.android.base.net.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Call;

/**
 * Runs an OkHttp call on the subscribing thread and emits its response once. Each subscription
 * runs a fresh clone of the call; disposing before the response arrives cancels it. The subscriber
 * reads and closes the response.
 */
public final class SyncCallObservable extends Observable<Response> {
    private final Call originalCall;

    public SyncCallObservable(Call call) {
        this.originalCall = call;
    }

    @Override
    protected void subscribeActual(Observer<? super Response> observer) {
        // An OkHttp Call runs only once, so every subscription executes a fresh clone.
        Call call = originalCall.clone();
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }

        boolean terminated = false;
        try {
            // Blocks the subscribing thread; a dispose from another thread cancels it and the
            // resulting exception is dropped below.
            okhttp3.Response response = call.execute();
            if (!disposable.isDisposed()) {
                // Set before onNext so a dispose from the subscriber leaves the call, and the body
                // it reads, alone.
                disposable.responded = true;
                observer.onNext(new Response(response));
            } else {
                // Disposed while the call ran: nobody reads this body, so it is closed here.
                response.close();
            }
            if (!disposable.isDisposed()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            // After onComplete no further signal may reach the observer, so the error goes to the
            // global handler.
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    /**
     * Disposing cancels the call until its response is handed on; after that the subscriber
     * still reads the body, so the call is left alone.
     */
    static final class CallDisposable implements Disposable {
        private final Call call;
        private volatile boolean disposed;
        volatile boolean responded;

        CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            if (!responded) {
                call.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
