/*
 * RxJava observer that shows an optional progress dialog when the subscription starts, keeps the
 * latest emitted value and passes it to onSuccess on completion. Errors always hide the dialog
 * before onFail; completion hides it only when mDismissDialog is true.
 */
package com.pelveren.lercenker.common.util;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.common.dialog.IDialogInterface;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class DialogObserver<T> extends DisposableObserver<T> {
    private IDialogInterface mDialogInterface;
    private boolean mDismissDialog;
    private T data;


    /**
     * @param mDismissDialog   完成时是否关闭dialog，出错时总是关闭
     * @param iDialogInterface 进度dialog，可为空
     */
    protected DialogObserver(boolean mDismissDialog, IDialogInterface iDialogInterface) {
        this.mDismissDialog = mDismissDialog;
        this.mDialogInterface = iDialogInterface;
    }

    /**
     * 加入CompositeDisposable统一管理
     */
    public DialogObserver<T> addToBag(CompositeDisposable dataBag) {
        // Returns this for chaining; with a null bag, disposing stays with the caller.
        if (dataBag != null) {
            dataBag.add(this);
        }
        return this;
    }


    /**
     * 出错后回调
     */
    protected abstract void onFail(Throwable e);


    /**
     * 成功后回调
     */
    protected abstract void onSuccess(T t);


    @Override
    protected void onStart() {
        super.onStart();
        //弹出进度
        if (mDialogInterface != null) {
            mDialogInterface.showDialog();
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        // Only the last item is kept; completing with no items passes null to onSuccess.
        data = t;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        //隐藏进度
        if (mDialogInterface != null) {
            mDialogInterface.cancelDialog();
        }
        this.onFail(e);
    }

    @Override
    public void onComplete() {
        //隐藏进度
        if (mDialogInterface != null && mDismissDialog) {
            mDialogInterface.cancelDialog();
        }
        this.onSuccess(data);
    }


}
