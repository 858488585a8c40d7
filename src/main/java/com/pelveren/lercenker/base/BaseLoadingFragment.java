package com.pelveren.lercenker.base;

import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.common.dialog.LoadingDialog;

/**
 * Base fragment whose page shows the shared loading dialog while its presenter works.
 */
public abstract class BaseLoadingFragment<V, P extends AbsPresenter<V>> extends BaseMVPFragment<V, P> {

    /**
     * Does nothing while detached. The shared dialog works on the host activity, the context
     * BaseMVPActivity initialised it with.
     */
    public void notifyLoadingStateChanged(boolean isLoading) {
        if (getActivity() == null) {
            return;
        }
        if (isLoading) {
            LoadingDialog.getInstance().show(getActivity());
        } else {
            LoadingDialog.getInstance().cancel(getActivity());
        }
    }
}
