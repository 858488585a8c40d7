package com.pelveren.lercenker.common.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava helpers shared by the presenters.
 */
public class RxHelper {

    /**
     * Subscribes upstream on the IO scheduler and delivers results on the main thread, so blocking
     * Link calls never run on the UI thread.
     */
    public static <T> ObservableTransformer<T, T> schedulersIO2Main() {
        // observeOn also moves every operator added after this transformer to the main thread, not
        // just the subscriber.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
