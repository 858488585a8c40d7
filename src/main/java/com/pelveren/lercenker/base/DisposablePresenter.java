/*
 * Presenter base that gathers RxJava subscriptions in one CompositeDisposable tied to the
 * lifecycle: onStop clears it, leaving it usable, and onDestroy disposes it and drops it. It also
 * handles link SDK failures in a shared way. On a network timeout or an empty result it probes the
 * camera by requesting the system version; if that probe also times out and the view is the
 * preview activity, the activity is finished.
 */
package com.pelveren.lercenker.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.lercenker.model.RxLinkSDK;
import com.pelveren.open.link.LinkCode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DisposablePresenter<V> extends AbsPresenter<V> {
    /**
     * Null after onDestroy, so the bag methods must not be used after that point.
     */
    private CompositeDisposable mDisposables;

    public DisposablePresenter(V view) {
        super(view);
        mDisposables = new CompositeDisposable();
    }

    /**
     * 添加到一次性容器
     *
     * @param d 被添加内容
     */
    public final void addToBag(Disposable d) {
        // Null disposables are ignored.
        if (d == null) return;
        mDisposables.add(d);
    }

    /**
     * 获取一次性容器(原始容器)
     *
     * @return 一次性容器
     */
    public final CompositeDisposable disposeBag() {
        return mDisposables;
    }


    public void doOnFail(String tag, LinkSdkException e) {
        Logger.t("Lercenker").e(tag + "onFail code = %s msg = %s", e.getCode(), e.getMsg());
        // Only these two codes start the probe; every other failure is just logged.
        if (e.getCode() == LinkCode.ErrorCode.LINK_ERR_NET_TIMEOUT || e.getCode() == LinkSdkResultObserver.LINK_ERR_DATA_IS_NULL) {
            // 相机连接中断
            doSocketTimeOut();

        }

    }

    /**
     * 相机连接中断
     */
    private void doSocketTimeOut() {
        // The probe subscription is not added to the bag, so a stop does not cancel it.
        RxLinkSDK.systemVersion(1)
                .compose(RxHelper.schedulersIO2Main())
                .subscribe(new LinkSdkResultObserver<String>() {
                    @Override
                    public void onFail(LinkSdkException e) {
                        // Only a timeout of the probe closes the preview; a success or any other
                        // failure leaves it open.
                        if (e.getCode() == LinkCode.ErrorCode.LINK_ERR_NET_TIMEOUT) {
                            if (getView() != null && getView() instanceof PreviewActivity) {
                                ((Activity) getView()).finish();
                            }

                        }
                    }

                    @Override
                    public void onSuccess(String version) {
                    }
                });
    }

    /**
     * 获取一次性容器(原始容器)
     *
     * @return 一次性容器
     */
    public final CompositeDisposable getBag() {
        return mDisposables;
    }

    /**
     * 在生命周期(onDestroy中)销毁
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // 清空容器并解除订阅，容器仍可继续使用
        if (mDisposables != null) {
            // clear disposes the current subscriptions but, unlike dispose, still accepts new ones
            // after a restart.
            mDisposables.clear();
        }
    }

}
