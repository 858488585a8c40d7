/*
 * Binds the timer-photo state layout to a view component and adds no fields or behaviour of its
 * own. Every override only calls super, so attaching, detaching, showing, hiding, toggling and
 * gone work as they do in the base class. The one choice specific to this class is the layout
 * resource id.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewTimerPhotoStateComponent extends BaseViewComponent {

    public PreviewTimerPhotoStateComponent(Context context) {
        super(context);
    }

    public PreviewTimerPhotoStateComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewTimerPhotoStateComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewTimerPhotoStateComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The only member that differs from the base class: it names the layout resource for this
     * component.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_timer_photo_state;
    }

    /**
     * No child views are looked up here, because no method of this class touches the layout's
     * children.
     */
    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
    }

    /**
     * Forwards to the base class unchanged, like each override below it.
     */
    @Override
    public void attach(ViewGroup parent, ViewGroup.LayoutParams lp) {
        super.attach(parent, lp);
    }

    @Override
    public void detach(ViewGroup parent) {
        super.detach(parent);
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
    public void toggleShowState() {
        super.toggleShowState();
    }

    @Override
    public void gone() {
        super.gone();
    }
}
