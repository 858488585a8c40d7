/*
 * Wraps a portrait preview layout that holds a microphone key and a snapshot key, both image
 * views. It lets callers show or hide each key, attach click listeners, and switch the microphone
 * icon to match recording state. Both views are looked up in initView, so every other method must
 * run after initView has set the two fields.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewPortraitHotKeyComponent extends BaseViewComponent {
    /**
     * Microphone key. Its icon is swapped by toggleMicState and its clicks go to whatever listener
     * setMicKeyClickListener last set.
     */
    private ImageView ivMicCtrl;
    private ImageView ivSnapshot;

    public PreviewPortraitHotKeyComponent(Context context) {
        super(context);
    }

    public PreviewPortraitHotKeyComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewPortraitHotKeyComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewPortraitHotKeyComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_portrait_hot_key;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        ivMicCtrl = view.findViewById(R.id.preview_portrait_hotkey_audio);
        ivSnapshot = view.findViewById(R.id.preview_portrait_hotkey_snapshot);
    }

    /**
     * Makes the key visible again after hideMicKey.
     */
    public void showMicKey() {
        ivMicCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the key keeps its space in the layout and neighbouring
     * views do not shift.
     */
    public void hideMicKey() {
        ivMicCtrl.setVisibility(View.INVISIBLE);
    }

    public void showSnapshotKey() {
        ivSnapshot.setVisibility(View.VISIBLE);
    }

    /**
     * Also INVISIBLE, so the snapshot key keeps its slot in the layout.
     */
    public void hideSnapshotKey() {
        ivSnapshot.setVisibility(View.INVISIBLE);
    }

    public void setMicKeyClickListener(View.OnClickListener listener) {
        ivMicCtrl.setOnClickListener(listener);
    }

    public void setSnapshotKeyClickListener(View.OnClickListener listener) {
        ivSnapshot.setOnClickListener(listener);
    }

    /**
     * True selects the on icon and false selects the off icon. Only the image changes, and
     * visibility and the click listener stay as they were.
     */
    public void toggleMicState(boolean isInRecording) {
        ivMicCtrl.setImageResource(isInRecording
                ? R.drawable.ic_preview_portrait_audio_on
                : R.drawable.ic_preview_portrait_audio_off);
    }

}
