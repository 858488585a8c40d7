/*
 * Shows a status strip for the preview screen made of a resolution text, a battery icon and a
 * storage icon. initView looks up the three views, so every setter here needs initView to have run
 * first. The battery icon changes by swapping its image resource, while the storage icon is only
 * shown or hidden.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewDeviceStateComponent extends BaseViewComponent {

    /**
     * Null until initView assigns it, so calling setResolutionText earlier throws a
     * NullPointerException; the two icon fields follow the same rule.
     */
    private TextView tvResolution;
    private ImageView ivBatteryState;
    private ImageView ivStorageState;

    public PreviewDeviceStateComponent(Context context) {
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
     * INVISIBLE rather than GONE keeps the icon's space, so neighbouring views do not move when
     * the storage icon is hidden and later shown again.
     */
    public void hideStorageState() {
        ivStorageState.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds all three fields from the inflated view; the ids must exist in the layout returned by
     * getContentViewId, or findViewById yields null.
     */
    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);

        tvResolution = view.findViewById(R.id.preview_device_state_resolution);
        ivBatteryState = view.findViewById(R.id.preview_device_state_battery);
        ivStorageState = view.findViewById(R.id.preview_device_state_tf_card);
    }

    public void setResolutionText(String text) {
        tvResolution.setText(text);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Each of the five battery methods sets one fixed icon through setBatteryImgRes, and they all
     * write the same ImageView, so the last one called decides what is shown.
     */
    public void showBatteryEmpty() {
        setBatteryImgRes(R.mipmap.ic_preview_battery_empty);
    }

    public void showBatteryFull() {
        setBatteryImgRes(R.mipmap.ic_preview_battery_full);
    }

    public void showBatteryInCharge() {
        setBatteryImgRes(R.mipmap.ic_preview_battery_charge);
    }

    public void showBatteryLow() {
        setBatteryImgRes(R.mipmap.ic_preview_battery_low);
    }

    public void showBatteryMed() {
        setBatteryImgRes(R.mipmap.ic_preview_battery_med);
    }

    public void showStorageState() {
        ivStorageState.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    /**
     * Every battery icon change goes through this one ImageView, replacing whatever image it held
     * before.
     */
    private void setBatteryImgRes(@DrawableRes int resId) {
        ivBatteryState.setImageResource(resId);
    }

    private void setStorageImgRes(@DrawableRes int resId) {
        ivStorageState.setImageResource(resId);
    }

    public PreviewDeviceStateComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewDeviceStateComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewDeviceStateComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Layout resource this component hands to BaseViewComponent; it must contain the three ids
     * that initView looks up.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_device_state;
    }

}
