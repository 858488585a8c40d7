package com.pelveren.coolcam.base.mvp;

/**
 * The root Presenter interface which allows attaching and detaching a view.
 * @param <V> the generic view
 */
public interface IPresenter<V> {

    /**
     * Called once the view exists; a later call replaces the earlier view.
     */
    void attachView(V view);

    void detachView();

}
