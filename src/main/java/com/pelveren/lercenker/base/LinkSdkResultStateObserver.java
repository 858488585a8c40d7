/*
 * Like LinkSdkResultObserver but for integer state results, splitting successes by sign. Code 0
 * with a state of at least zero goes to onSuccess, code 0 with a negative state goes to onState,
 * and any nonzero code goes to onFail. cancelLoading runs first on both completion and error.
 */
package com.pelveren.lercenker.base;

import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.open.link.LinkResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class LinkSdkResultStateObserver extends DisposableObserver<LinkResult<Integer>> {

    /**
     * Protected so that subclasses can apply their own rules in onComplete.
     */
    protected LinkResult<Integer> data;

    public final LinkSdkResultStateObserver addToBag(CompositeDisposable compositeDisposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(this);
        }
        return this;
    }

    @Override
    public void onComplete() {
        cancelLoading();
        // Completing without onNext, or with a null state on success, is reported as a failure.
        if (data == null || (data.getCode() == 0 && data.getData() == null)) {
            onFail(new LinkSdkException(LinkSdkResultObserver.LINK_ERR_DATA_IS_NULL));
            return;
        }
        if (data.getCode() == 0) {
            // Unboxing is safe because a null state was handled above; for example, state 3 calls
            // onSuccess(3) and state -1 calls onState(-1).
            if (data.getData() >= 0) {
                onSuccess(data.getData());
            } else {
                onState(data.getData());
            }
        } else {
            onFail(new LinkSdkException(data.getCode()));
        }
    }

    /**
     * Empty hook for subclasses, called before any result callback.
     */
    public void cancelLoading() {

    }

    @Override
    public void onError(Throwable e) {
        cancelLoading();
        onFail(new LinkSdkException(e.getMessage()));
    }

    @Override
    public void onNext(LinkResult<Integer> data) {
        this.data = data;
    }

    /**
     * 成功
     */
    public abstract void onSuccess(Integer state);

    /**
     * fail
     */
    public abstract void onFail(LinkSdkException e);

    /**
     * 非成功状态
     */
    public abstract void onState(Integer state);
}
