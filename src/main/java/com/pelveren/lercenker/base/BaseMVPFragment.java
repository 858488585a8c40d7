package com.pelveren.lercenker.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.android.common.mvp.AbsPresenter;

/**
 * Base fragment of the app's MVP pages: it creates the presenter and ties it to the fragment's
 * lifecycle.
 */
public abstract class BaseMVPFragment<V, P extends AbsPresenter<V>> extends Fragment {
    protected P mPresenter;

    @NonNull
    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, so mPresenter is null before it. It follows the fragment's own
        // lifecycle, not its view's.
        mPresenter = createPresenter();
        getLifecycle().addObserver(mPresenter);
    }
}
