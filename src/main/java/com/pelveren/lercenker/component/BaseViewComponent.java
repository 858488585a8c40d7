/*
 * A FrameLayout that inflates a layout chosen by a subclass into itself during construction and
 * passes the result to initView. It can then add itself to or remove itself from a given container
 * and switch its own visibility. getContentViewId and initView are called from every constructor,
 * so a subclass's overrides run before that subclass's own field initializers.
 */
package com.pelveren.lercenker.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * @description: 基于view的组件，可通过attach和detach的形式，在指定容器中灵活进行加载和卸载
 */
public class BaseViewComponent extends FrameLayout {

    private View contentView = null;

    public BaseViewComponent(Context context) {
        super(context);
        // With this as the root, View.inflate attaches the layout as a child and returns the root,
        // so contentView holds this component rather than the layout's top view.
        contentView = View.inflate(context, getContentViewId(), this);
        initView(context, contentView);
    }

    public BaseViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = View.inflate(context, getContentViewId(), this);
        initView(context, contentView);
    }

    public BaseViewComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = View.inflate(context, getContentViewId(), this);
        initView(context, contentView);
    }

    public BaseViewComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        contentView = View.inflate(context, getContentViewId(), this);
        initView(context, contentView);
    }

    protected int getContentViewId(){return 0;}
    protected void initView(Context context, View contentView){}
    public void setup() {
        //组件初始化
    }

    /**
     * Does nothing if either argument is null. A component that already has a parent must be
     * detached first, because ViewGroup.addView rejects a child that has a parent.
     */
    public void attach(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        if (container == null || layoutParams == null) return;
        container.addView(this, layoutParams);
    }

    public void detach(ViewGroup container) {
        if (container == null) return;
        container.removeView(this);
    }

    protected View getContentView() {
        return contentView;
    }

    public void gone() {
        this.setVisibility(GONE);
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * Any state other than VISIBLE, including GONE, becomes VISIBLE.
     */
    public void toggleShowState() {
        setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /**
     * Toggles this component first, then makes each non-null partner follow its new state. For
     * example, if this was GONE it becomes VISIBLE and the partners are shown; otherwise partners
     * become INVISIBLE, never GONE.
     */
    public void toggleShowStateWith(BaseViewComponent... coupleViewComponent) {
        toggleShowState();
        if (coupleViewComponent == null) return;
        for (BaseViewComponent component :
                coupleViewComponent) {
            if (component == null) continue;
            if (getVisibility() == VISIBLE) {
                component.show();
            } else {
                component.hide();
            }
        }
    }
}
