/*
 * Shows recording status in the preview: a light image that fades in and out, and a text view with
 * the elapsed time. Views are found in initView and the fade animation is built in setup, so
 * breathOn must be called after setup. Callers push the time text in through setRecTime, and the
 * class does no timing of its own. The lifecycle overrides at the end only forward to the base
 * class.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewRecStateComponent extends BaseViewComponent {
    private ImageView ivBreathLight;
    private TextView tvTime;
    /**
     * One animation object is built by initAnimator and reused on every breathOn call.
     */
    private AlphaAnimation breathAnim;

    public PreviewRecStateComponent(Context context) {
        super(context);
    }

    public PreviewRecStateComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecStateComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewRecStateComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_rec_state;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        ivBreathLight = view.findViewById(R.id.preview_recording_timer);
        tvTime = view.findViewById(R.id.preview_recording_timer_text);
    }

    @Override
    public void setup() {
        super.setup();
        // Builds the animation here so that breathOn has a non-null animation to start.
        initAnimator();
    }

    public void setRecTime(String recTime) {
        tvTime.setText(recTime);
    }

    /**
     * Starts the looping fade, which keeps running until breathOff clears it.
     */
    public void breathOn() {
        ivBreathLight.startAnimation(breathAnim);
    }

    /**
     * Stops the fade and returns the light to its normal drawn state.
     */
    public void breathOff() {
        ivBreathLight.clearAnimation();
    }

    public void showRecTimeText() {
        tvTime.setVisibility(View.VISIBLE);
    }

    public void showBreathLight() {
        ivBreathLight.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the text before hiding, so an old time does not reappear when the text is shown again
     * before the next setRecTime call.
     */
    public void hideRecTimeText() {
        tvTime.setText("");
        tvTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Only changes visibility. A running fade stays attached until breathOff is called.
     */
    public void hideBreathLight() {
        ivBreathLight.setVisibility(View.INVISIBLE);
    }

    private void initAnimator() {
        // The null check means repeated setup calls reuse the same animation instead of building a
        // new one.
        if (breathAnim == null) {
            // Fades from fully opaque to transparent in 1700 ms at a constant rate. REVERSE then
            // plays it back, so one full breath out and in takes 3400 ms, and it repeats without
            // end.
            breathAnim = new AlphaAnimation(1, 0);
            breathAnim.setDuration(1700);
            breathAnim.setInterpolator(new LinearInterpolator());
            breathAnim.setRepeatCount(AlphaAnimation.INFINITE);
            breathAnim.setRepeatMode(AlphaAnimation.REVERSE);
        }
    }

    /**
     * The remaining overrides only call super, so attach, detach and the show states behave as in
     * the base class.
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
