/*
 * subscribeActual clones the call and wraps the clone with the observer in a CallCallback. That
 * callback is passed to the observer as its Disposable and to OkHttp as the Callback. The volatile
 * disposed and responded flags are written from the disposing thread and read on OkHttp's thread.
 * disposed stops further signals, and responded keeps dispose() from cancelling once the response
 * is handed on. Errors that cannot reach the observer go to RxJavaPlugins.onError.
 */
package unnamed;

import com.pelveren.android.base.net.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Enqueues an OkHttp call and emits its response once, on OkHttp's dispatcher thread. Each
 * subscription enqueues a fresh clone of the call; disposing before the response arrives cancels
 * it. The subscriber reads and closes the response.
 */
public final class AsyncCallObservable extends Observable<Response> {
    /**
     * This call is never enqueued itself; an OkHttp Call runs only once, so each subscription uses
     * its own clone.
     */
    private final Call originalCall;

    public AsyncCallObservable(Call call) {
        this.originalCall = call;
    }

    @Override
    protected void subscribeActual(Observer<? super Response> observer) {
        Call call = originalCall.clone();
        CallCallback callback = new CallCallback(call, observer);
        observer.onSubscribe(callback);
        // The observer may dispose inside onSubscribe, and then the clone is never enqueued.
        if (!callback.isDisposed()) {
            call.enqueue(callback);
        }
    }

    private static final class CallCallback implements Disposable, Callback {
        private final Call call;
        private final Observer<? super Response> observer;
        private volatile boolean disposed;
        private volatile boolean responded;
        /**
         * Set just before onComplete, so that a later exception becomes a plugin error rather than
         * a second terminal event.
         */
        private boolean terminated = false;

        CallCallback(Call call, Observer<? super Response> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) {
            // When disposed before the hand-on, no subscriber will read the response, so it is
            // closed here.
            if (disposed) {
                response.close();
                return;
            }
            try {
                // Set before onNext, so a dispose during or after onNext does not cancel the call
                // while the subscriber reads the body.
                responded = true;
                observer.onNext(new Response(response));
                if (!disposed) {
                    terminated = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (terminated) {
                    RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        Exceptions.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A cancelled call fails because of dispose(), and the disposed observer expects no
            // more events.
            if (call.isCanceled() || disposed) {
                return;
            }
            try {
                observer.onError(e);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(e, inner));
            }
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
