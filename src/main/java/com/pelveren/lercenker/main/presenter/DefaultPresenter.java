/*
 * Binds a Default.View to DisposablePresenter and adds no behaviour of its own.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.main.contract.Default;

public class DefaultPresenter extends DisposablePresenter<Default.View> implements Default.Presenter {

    public DefaultPresenter(Default.View view) {
        super(view);
    }
}
