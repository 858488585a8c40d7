package com.pelveren.coolcam.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Base presenter implementation
 *
 */
public abstract class BasePresenter<V> implements IPresenter<V> {

    /**
     * Held weakly so a presenter outliving its view does not keep the view alive; get() turns null
     * once the view is collected.
     */
    private WeakReference<V> mViewRef;

    /**
     * One container for every subscription registered by a subclass, so detachView can end them
     * all at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public V getView() {
        // Throws NullPointerException before attachView or after detachView, because the reference
        // itself is null then; check isViewAttached first.
        return mViewRef.get();
    }

    /**
     * Checks if a view is attached to this presenter. You should always call this method before
     * calling {@link #getView()} to get the view instance.
     */
    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    @Override
    public void attachView(V v) {
        mViewRef = new WeakReference<V>(v);
    }

    @Override
    public void detachView()  {
        // Subscriptions are cleared before the reference is dropped, so pending callbacks stop
        // before the view goes away.
        unSubscribe();
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }



    protected void register(Disposable disposable) {
        mDisposables.add(disposable);
    }

    protected void unSubscribe() {
        // clear() disposes the members but leaves the container usable, so a presenter can be
        // attached and register again.
        mDisposables.clear();
    }

    public static class MVPViewNotAttachedException extends RuntimeException {
        public MVPViewNotAttachedException() {
            super("Please call Presenter.attachView(view) before" + " requesting data from the Presenter");
        }
    }

}
