/*
 * Drives the title bar of video playback: initView caches the title label and the cut key, and the
 * public methods set the title text, attach back and cut click listeners and show or hide the cut
 * key. Attach, detach and visibility overrides forward to the base class. Setters on the cached
 * fields need initView to have run first.
 */
package com.pelveren.lercenker.component.videoplayback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class VideoPlaybackTitleComponent extends BaseViewComponent {

    private TextView tvTitle;
    private ImageView ivCut;

    public VideoPlaybackTitleComponent(Context context) {
        super(context);
    }

    public VideoPlaybackTitleComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlaybackTitleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlaybackTitleComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    public int getContentViewId() {
        return R.layout.view_video_playback_title;
    }

    @Override
    protected void initView(Context context, View contentView) {
        super.initView(context, contentView);
        tvTitle = contentView.findViewById(R.id.video_playback_header_title);
        ivCut = contentView.findViewById(R.id.video_playback_header_cut);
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

    public void setOnBackClickListener(OnClickListener onClickListener) {
        // The back key is not cached; it is looked up in this component's own hierarchy at each
        // call, so this method also needs the content view to be in place.
        findViewById(R.id.video_playback_header_back).setOnClickListener(onClickListener);
    }

    public void setOnCutClickListener(OnClickListener onClickListener) {
        ivCut.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showCutKey() {
        ivCut.setVisibility(VISIBLE);
    }

    public void hideCutKey() {
        // INVISIBLE, not GONE, keeps the cut key's space, so the title and other header views do
        // not shift when it is hidden.
        ivCut.setVisibility(INVISIBLE);
    }

}
