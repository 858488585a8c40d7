/*
 * Reads and clears the app's cache through FileUtil on an IO thread and delivers results on the
 * main thread to DialogObserver instances that show and cancel LoadingDialog. clearAllCache calls
 * setCacheSize on success, so after a successful clear the view receives the new size through
 * updateCacheSize. Each observer is added to the presenter's bag, tying the work to the
 * presenter's disposal.
 */
package com.pelveren.lercenker.main.presenter;

import android.app.Activity;
import android.content.Context;

import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.dialog.IDialogInterface;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.util.DialogObserver;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.main.contract.Setting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter extends DisposablePresenter<Setting.View> implements Setting.Presenter {

    public SettingPresenter(Setting.View view) {
        super(view);
    }

    private void getTotalCacheSize(Context context, DisposableObserver<String> observer) {
        // onTerminateDetach on both sides of map drops references held by the chain once it ends,
        // so the Context is not kept after completion.
        Observable.just(context)
                .onTerminateDetach()
                .map(FileUtil::getTotalCacheSize)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    // Runs when the subscription is disposed: the observer gets onError with a
                    // LinkSdkException carrying -1.
                    if (null != observer) {
                        observer.onError(new LinkSdkException(-1));
                    }
                })
                .subscribe(observer);
    }

    @Override
    public void clearAllCache(Activity activity) {
        clearAllCache(activity, new DialogObserver<Boolean>(false,new IDialogInterface() {
            @Override
            public void showDialog() {
                LoadingDialog.getInstance().show(activity);
            }

            @Override
            public void cancelDialog() {
                LoadingDialog.getInstance().cancel(activity);
            }
        }) {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                // Reloads the size after a successful clear, which shows the loading dialog again
                // and then updates the view.
                setCacheSize(activity);
            }

            @Override
            protected void onFail(Throwable throwable) {
                // Cancels the dialog directly when clearing fails.
                LoadingDialog.getInstance().cancel(activity);
            }
        }.addToBag(getBag()));
    }

    @Override
    public void setCacheSize(Context context) {
        getTotalCacheSize(context, new DialogObserver<String>(true, new IDialogInterface() {
            @Override
            public void showDialog() {
                LoadingDialog.getInstance().show(context);
            }

            @Override
            public void cancelDialog() {
                LoadingDialog.getInstance().cancel(context);
            }
        }) {
            @Override
            protected void onSuccess(String s) {
                // Passes the size string from FileUtil.getTotalCacheSize to the view unchanged.
                getView().updateCacheSize(s);
            }

            // A failed size read leaves the view as it was.
            @Override
            protected void onFail(Throwable throwable) {

            }
        }.addToBag(getBag()));
    }

    private void clearAllCache(Activity context, DisposableObserver<Boolean> observer) {
        // Same chain as getTotalCacheSize; the mapped lambda ignores its argument, clears with the
        // captured Activity, and hands FileUtil's Boolean to the observer.
        Observable.just(context)
                .onTerminateDetach()
                .map(activity -> FileUtil.clearAllCache(context))
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    if (null != observer) {
                        observer.onError(new LinkSdkException(-1));
                    }
                })
                .subscribe(observer);
    }
}
