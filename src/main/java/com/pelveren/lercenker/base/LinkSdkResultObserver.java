/*
 * Turns a stream of LinkResult values into a single outcome. onNext keeps only the latest result,
 * and on completion code 0 passes its data to onSuccess, while any other code, or no result at
 * all, goes to onFail. A stream error also goes to onFail, carrying the throwable's message.
 */
package com.pelveren.lercenker.base;

import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.open.link.LinkResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class LinkSdkResultObserver<T> extends DisposableObserver<LinkResult<T>> {
    /**
     * Code used when the stream completes without emitting; DisposablePresenter treats it like a
     * network timeout.
     */
    public static final int LINK_ERR_DATA_IS_NULL = -10000;
    private LinkResult<T> data;

    /**
     * Returns this so the call can be chained with subscribe, which ties disposing the observer to
     * the bag.
     */
    public final LinkSdkResultObserver<T> addToBag(CompositeDisposable compositeDisposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(this);
        }
        return this;
    }

    @Override
    public void onComplete() {
        // For example, code 0 with data "v1" calls onSuccess("v1"), while code 5 calls onFail with
        // code 5.
        if (data == null) {
            onFail(new LinkSdkException(LINK_ERR_DATA_IS_NULL));
            return;
        }
        if (data.getCode() == 0) {
            onSuccess(data.getData());
        } else {
            onFail(new LinkSdkException(data.getCode()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(new LinkSdkException(e.getMessage()));
    }

    @Override
    public void onNext(LinkResult<T> data) {
        this.data = data;
    }

    public abstract void onFail(LinkSdkException e);

    public abstract void onSuccess(T t);

}
