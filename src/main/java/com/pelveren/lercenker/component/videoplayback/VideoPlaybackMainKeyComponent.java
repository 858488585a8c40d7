/*
 * Drives the key bar under video playback: initView looks up a timestamp label and three image
 * keys in the content view, and the public methods then write text, click listeners or visibility
 * straight onto those views. The attach, detach, show, hide, gone and toggle overrides only
 * forward to the base class, so overall display state is kept there. Every setter dereferences a
 * field that is null until initView has run, so callers must wait for it before setting anything.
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

public class VideoPlaybackMainKeyComponent extends BaseViewComponent {

    private TextView tvFileTs;
    private ImageView ivFileDownload, ivFileShare, ivFileDelete;

    public VideoPlaybackMainKeyComponent(Context context) {
        super(context);
    }

    public VideoPlaybackMainKeyComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlaybackMainKeyComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlaybackMainKeyComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    public int getContentViewId() {
        return R.layout.view_video_playback_main_key;
    }

    @Override
    protected void initView(Context context, View contentView) {
        super.initView(context, contentView);
        // These lookups expect the layout named by getContentViewId to hold each id; an id it
        // lacks leaves its field null, and the matching setter then throws NullPointerException.
        tvFileTs = contentView.findViewById(R.id.video_playback_file_time);
        ivFileDownload = contentView.findViewById(R.id.video_playback_file_download);
        ivFileShare = contentView.findViewById(R.id.video_playback_file_share);
        ivFileDelete = contentView.findViewById(R.id.video_playback_file_delete);
    }

    public void setFileTs(String ts) {
        tvFileTs.setText(ts);
    }

    /**
     * A null listener removes the handler; the same holds for the share and delete setters below.
     */
    public void setOnDownloadClickListener(OnClickListener listener) {
        ivFileDownload.setOnClickListener(listener);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        ivFileShare.setOnClickListener(listener);
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        ivFileDelete.setOnClickListener(listener);
    }

    public void showDownloadKey() {
        ivFileDownload.setVisibility(VISIBLE);
    }

    /**
     * GONE also frees the key's layout space so the other keys close up, unlike the title bar's
     * cut key, which is only made INVISIBLE.
     */
    public void hideDownloadKey() {
        ivFileDownload.setVisibility(GONE);
    }

    public void showShareKey() {
        ivFileShare.setVisibility(VISIBLE);
    }

    public void hideShareKey() {
        ivFileShare.setVisibility(GONE);
    }

    public void showDeleteKey() {
        ivFileDelete.setVisibility(VISIBLE);
    }

    public void hideDeleteKey() {
        ivFileDelete.setVisibility(GONE);
    }
}
