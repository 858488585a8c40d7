/*
 * Wraps the map area of the preview screen: a FrameLayout that callers fill through
 * getMapContainer, plus a tip text they can show, hide and set. initView binds both views, and the
 * rest of the class forwards visibility and text changes to them.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewMapComponent extends BaseViewComponent {

    private TextView tvPermissionTip;
    private FrameLayout flMapContainer;

    public PreviewMapComponent(Context context) {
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

    /**
     * Returned as a plain ViewGroup; callers add and remove their own child views, and this
     * component does not track them.
     */
    public ViewGroup getMapContainer() {
        return flMapContainer;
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
     * INVISIBLE keeps the tip's layout space, so the map area does not shift when the tip is
     * toggled.
     */
    public void hidePermissionTip() {
        tvPermissionTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);

        tvPermissionTip = view.findViewById(R.id.preview_map_permission_tip);
        flMapContainer = view.findViewById(R.id.preview_map_container);
    }

    /**
     * LinkMovementMethod lets clickable spans in the text respond to taps. Without it, links in
     * the tip would be drawn but would not react.
     */
    public void setPermissionTipText(CharSequence sequence) {
        tvPermissionTip.setText(sequence);
        tvPermissionTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void show() {
        super.show();
    }

    public void showPermissionTip() {
        tvPermissionTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    public PreviewMapComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewMapComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewMapComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Layout handed to BaseViewComponent; it must contain the tip and container ids bound in
     * initView.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_map_container;
    }

}
