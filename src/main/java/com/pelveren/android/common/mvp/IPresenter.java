/*
 * Presenter contract that is itself a DefaultLifecycleObserver, so adding a presenter to a
 * Lifecycle routes the owner's events to it. It re-declares six callbacks as defaults that just
 * call the DefaultLifecycleObserver versions, so implementers override only the events they use.
 */
package com.pelveren.android.common.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 功能： MVP 中的 Presenter 基类
 */
public interface IPresenter<V> extends DefaultLifecycleObserver {

    /**
     * Each default forwards to the DefaultLifecycleObserver default of the same name.
     */
    default public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    default public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    default public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    default public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    default public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    default public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }
}
