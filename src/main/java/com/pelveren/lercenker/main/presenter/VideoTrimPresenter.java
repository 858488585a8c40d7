/*
 * Adds no behaviour of its own; it only passes the VideoTrimActivity to DisposablePresenter as its
 * view.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.main.contract.Default;
import com.pelveren.lercenker.main.view.VideoTrimActivity;

public class VideoTrimPresenter extends DisposablePresenter<VideoTrimActivity> implements Default.Presenter {
    public VideoTrimPresenter(VideoTrimActivity video) {
        super(video);
    }

}
