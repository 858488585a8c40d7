/*
 * Holds a row of five image keys on the preview screen: snapshot, mic, PIP, player size and water
 * mode. initView binds each key. Callers then wire behaviour through the set...ClickListener
 * methods, switch each key's visibility with the show and hide pairs, and swap the mic and
 * player-size icons to reflect state. No click logic lives here, because every action goes to the
 * listeners passed in.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewHotKeyComponent extends BaseViewComponent {

    private ImageView ivSnapshot;
    private ImageView ivMicCtrl;
    private ImageView ivPIPCtrl;
    private ImageView ivPlayerSizeCtrl;
    private ImageView ivWaterModeCtrl;

    public PreviewHotKeyComponent(Context context) {
        super(context);
    }

    @Override
    public void attach(ViewGroup container, ViewGroup.LayoutParams params) {
        super.attach(container, params);
    }

    @Override
    public void detach(ViewGroup container) {
        super.detach(container);
    }

    @Override
    public void gone() {
        super.gone();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so a hidden key still takes its slot and the other keys
     * stay in place; all five hide methods work this way.
     */
    public void hideMicKey() {
        ivMicCtrl.setVisibility(View.INVISIBLE);
    }

    public void hidePIPKey() {
        ivPIPCtrl.setVisibility(View.INVISIBLE);
    }

    public void hidePlayerSizeCtrlKey() {
        ivPlayerSizeCtrl.setVisibility(View.INVISIBLE);
    }

    public void hideSnapshotKey() {
        ivSnapshot.setVisibility(View.INVISIBLE);
    }

    public void hideWaterModeKey() {
        ivWaterModeCtrl.setVisibility(View.INVISIBLE);
    }

    /**
     * Each key field is null until this runs, so every other method here must be called after
     * initView.
     */
    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);

        ivMicCtrl = view.findViewById(R.id.preview_hotkey_audio);
        ivPIPCtrl = view.findViewById(R.id.preview_hotkey_pip);
        ivSnapshot = view.findViewById(R.id.preview_hotkey_snapshot);
        ivWaterModeCtrl = view.findViewById(R.id.preview_hotkey_water_mode);
        ivPlayerSizeCtrl = view.findViewById(R.id.preview_hotkey_player_full);
    }

    /**
     * A View holds one OnClickListener, so this replaces any earlier listener on the key; passing
     * null leaves the key with no click handler. The other four setters behave the same way.
     */
    public void setMicKeyClickListener(View.OnClickListener l) {
        ivMicCtrl.setOnClickListener(l);
    }

    public void setPIPKeyClickListener(View.OnClickListener l) {
        ivPIPCtrl.setOnClickListener(l);
    }

    public void setPlayerSizeCtrlKeyClickListener(View.OnClickListener l) {
        ivPlayerSizeCtrl.setOnClickListener(l);
    }

    public void setSnapshotKeyClickListener(View.OnClickListener l) {
        ivSnapshot.setOnClickListener(l);
    }

    public void setWaterModeKeyClickListener(View.OnClickListener l) {
        ivWaterModeCtrl.setOnClickListener(l);
    }

    @Override
    public void show() {
        super.show();
    }

    public void showMicKey() {
        ivMicCtrl.setVisibility(View.VISIBLE);
    }

    public void showPIPKey() {
        ivPIPCtrl.setVisibility(View.VISIBLE);
    }

    public void showPlayerSizeCtrlKey() {
        ivPlayerSizeCtrl.setVisibility(View.VISIBLE);
    }

    public void showSnapshotKey() {
        ivSnapshot.setVisibility(View.VISIBLE);
    }

    public void showWaterModeKey() {
        ivWaterModeCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the audio-on icon and false the audio-off icon; only the picture changes, not the
     * click listener or visibility.
     */
    public void toggleMicState(boolean micOn) {
        ivMicCtrl.setImageResource(micOn ? R.mipmap.ic_preview_audio_on : R.mipmap.ic_preview_audio_off);
    }

    /**
     * narrow true sets the narrow icon and false the enlarge icon, e.g.
     * togglePlayerSizeState(false) shows ic_videoview_enlarge.
     */
    public void togglePlayerSizeState(boolean narrow) {
        ivPlayerSizeCtrl.setImageResource(narrow ? R.mipmap.ic_videoview_narrow : R.mipmap.ic_videoview_enlarge);
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    public PreviewHotKeyComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewHotKeyComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewHotKeyComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Layout resource handed to BaseViewComponent; it must contain the five ids bound in initView.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_hot_key;
    }
}
