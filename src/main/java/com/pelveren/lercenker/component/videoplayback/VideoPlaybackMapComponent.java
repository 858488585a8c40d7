/*
 * Provides an empty frame that other code fills with a map view: initView finds the frame in the
 * inflated layout, and getMapContainer hands it out typed only as a ViewGroup. Attach, detach and
 * the visibility methods forward to the base class unchanged.
 */
package com.pelveren.lercenker.component.videoplayback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class VideoPlaybackMapComponent extends BaseViewComponent {

    private FrameLayout flMapContainer;

    public VideoPlaybackMapComponent(Context context) {
        super(context);
    }

    public VideoPlaybackMapComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlaybackMapComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlaybackMapComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void attach(ViewGroup rootView, ViewGroup.LayoutParams layoutParams) {
        super.attach(rootView, layoutParams);
    }

    @Override
    public void detach(ViewGroup rootView) {
        super.detach(rootView);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void gone() {
        super.gone();
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_video_playback_map_container;
    }

    @Override
    protected void initView(Context context, View contentView) {
        super.initView(context, contentView);
        // The container id must exist in the map layout; otherwise the field stays null.
        flMapContainer = contentView.findViewById(R.id.video_playback_map_container);
    }

    /**
     * Returns null until initView has run, so map views can be added only after the component has
     * set up its content.
     */
    public ViewGroup getMapContainer() {
        return flMapContainer;
    }
}
