/*
 * Base presenter that keeps the view given at construction and the LifecycleOwner received in
 * onCreate. It is a lifecycle observer, so it only works once registered on a Lifecycle. onCreate
 * stores the owner, which both bindToLifecycle helpers need to build AutoDispose converters that
 * dispose Rx streams with that lifecycle. onDestroy drops the view, so getView returns null from
 * then on, while the stored owner is kept.
 */
package com.pelveren.android.common.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 功能： MVP 中的 Presenter 接口的通用实现
 */
public abstract class AbsPresenter<V> implements IPresenter<V> {
    private V view;

    private LifecycleOwner lifecycleOwner;

    public AbsPresenter(V view){
        this.view = view;
    }

    /**
     * Returns null once onDestroy has run, so callers reached by late async results must check for
     * null.
     */
    public V getView(){
        return view;
    }

    /**
     * 使用这个时注意实际使用时机需要在onCreate和onDestroy中间
     */
    private <T> AutoDisposeConverter<T> bindToLifecycle(){
        // The owner only exists after onCreate, so calling this earlier fails here instead of
        // inside AutoDispose.
        if(lifecycleOwner == null)
            throw new NullPointerException("lifecycle owner is null");
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }

    /**
     * Same as above, but disposal happens at the given lifecycle event rather than at the one
     * AutoDispose pairs with the current state.
     */
    private <T> AutoDisposeConverter<T> bindToLifecycle(Lifecycle.Event untilEvent){
        if(lifecycleOwner == null)
            throw new NullPointerException("lifecycle owner is null");
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent));
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Releasing the view here stops late callbacks from holding a destroyed screen;
        // lifecycleOwner is left set.
        this.view = null;
    }
}
