/*
 * Title bar for the preview, tied to its own layout resource. Beyond the base class, its only
 * behaviour is routing clicks on the back view to a listener the caller supplies. Every other
 * override just forwards to super.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewTitleComponent extends BaseViewComponent {

    public PreviewTitleComponent(Context context) {
        super(context);
    }

    public PreviewTitleComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewTitleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewTitleComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Declared public, unlike the protected version in the sibling components, so code outside the
     * class can read this layout id.
     */
    @Override
    public int getContentViewId() {
        return R.layout.view_preview_title;
    }

    @Override
    protected void initView(Context context, View view) {
        // Nothing is cached here. setOnBackListener looks up the back view each time it is called.
        super.initView(context, view);
    }

    @Override
    public void attach(ViewGroup parent, ViewGroup.LayoutParams lp) {
        super.attach(parent, lp);
    }

    @Override
    public void detach(ViewGroup parent) {
        super.detach(parent);
    }

    /**
     * Needs the layout to already contain the preview_title_back view, otherwise findViewById
     * returns null. Each call replaces the previous listener, and passing null removes it.
     */
    public void setOnBackListener(View.OnClickListener listener) {
        findViewById(R.id.preview_title_back).setOnClickListener(listener);
    }

    /**
     * Forwarding only; visibility handling is the base class's.
     */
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
