/*
 * Runs a repeating callback on the main thread at a fixed period, with only one timer running at a
 * time.
 */
package com.pelveren.lercenker.common.util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxTimer {
    /**
     * Because this field is static, every RxTimer instance shares one subscription, so one
     * instance's cancel stops another's timer.
     */
    private static Disposable mDisposable;

    public RxTimer() {
    }

    /**
     * Calls made while a timer is active are ignored; the first tick arrives after one period of i
     * milliseconds.
     */
    public void interval(int i, Action<? super Long> action) {
        if (mDisposable != null) {
            if (mDisposable.isDisposed()) {
                mDisposable = null;
            } else {
                return;
            }
        }
        // Ticks are produced on the io scheduler and delivered to action on the main thread.
        mDisposable = Flowable.interval(i, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(action)
                .subscribe();
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public interface Action<T> extends Consumer<T> {
        @Override
        void accept(T t) throws Exception;
    }
}
