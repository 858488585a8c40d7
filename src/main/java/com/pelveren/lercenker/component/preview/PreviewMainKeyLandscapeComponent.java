/*
 * Drives the landscape button set of the preview screen: record, a media file thumbnail, menu and
 * a work-mode toggle. setup builds a breathing alpha animation once, and initView binds the four
 * views. Callers then attach click listeners, swap icons for recording and for photo or video
 * mode, and start or stop the pulse on the record button. The animation object is shared by the
 * start and stop calls, so setup has to run before recBreathAnimStart.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.view.CircleImageView;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewMainKeyLandscapeComponent extends BaseViewComponent {
    /**
     * Created lazily in initAnimator and then kept for the component's life, so repeated setup
     * calls do not rebuild it.
     */
    private AlphaAnimation breathAnim = null;
    private ImageView ivRecord;
    private ImageView ivWorkMode;
    private ImageView ivMenu;
    private CircleImageView ivMediaFile;

    public PreviewMainKeyLandscapeComponent(Context context) {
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
     * INVISIBLE keeps the toggle's space, so the other buttons stay where they are.
     */
    public void hideWorkModeToggleButton() {
        ivWorkMode.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);

        ivMediaFile = view.findViewById(R.id.preview_operation_media_file_landscape);
        ivMenu = view.findViewById(R.id.preview_operation_menu_landscape);
        ivWorkMode = view.findViewById(R.id.preview_operation_toggle_work_mode);
        ivRecord = view.findViewById(R.id.preview_operation_record_landscape);
    }

    /**
     * Fades from full opacity to 0.4 over 1700 ms, then reverses back, and never ends. One full
     * dim-and-brighten cycle takes 3400 ms, and the linear interpolator keeps the rate of change
     * constant.
     */
    private void initAnimator() {
        if (breathAnim == null) {
            breathAnim = new AlphaAnimation(1, 0.4f);
            breathAnim.setDuration(1700);
            breathAnim.setInterpolator(new LinearInterpolator());
            breathAnim.setRepeatCount(Animation.INFINITE);
            breathAnim.setRepeatMode(Animation.REVERSE);
        }
    }

    /**
     * Uses the breathAnim built in setup; the pulse keeps running until recBreathAnimStop clears
     * it.
     */
    public void recBreathAnimStart() {
        ivRecord.startAnimation(breathAnim);
    }

    /**
     * clearAnimation drops the running pulse, so the record button is no longer drawn with the
     * animated alpha.
     */
    public void recBreathAnimStop() {
        ivRecord.clearAnimation();
    }

    public void setMediaFileClickListener(View.OnClickListener l) {
        ivMediaFile.setOnClickListener(l);
    }

    /**
     * The given bitmap replaces any image shown in the circular media view before.
     */
    public void setMediaFileViewThumb(Bitmap thumbnail) {
        ivMediaFile.setImageBitmap(thumbnail);
    }

    public void setMenuClickListener(View.OnClickListener l) {
        ivMenu.setOnClickListener(l);
    }

    public void setRecordClickListener(View.OnClickListener l) {
        ivRecord.setOnClickListener(l);
    }

    /**
     * true shows the stop icon and false the start icon; the pulse is started and stopped
     * separately through the recBreath methods.
     */
    public void setRecordState(boolean recording) {
        ivRecord.setImageResource(recording ? R.mipmap.ic_preview_record_stop : R.mipmap.ic_preview_record_start);
    }

    public void setWorkModeClickListener(View.OnClickListener l) {
        ivWorkMode.setOnClickListener(l);
    }

    /**
     * Extends the base setup by preparing the animation, so the pulse is ready before any
     * recording starts.
     */
    @Override
    public void setup() {
        super.setup();
        initAnimator();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Photo and video modes differ here only in the toggle's icon; its visibility is set by the
     * show and hide methods.
     */
    public void showPhotoModeUI() {
        ivWorkMode.setImageResource(R.mipmap.ic_landscape_picture);
    }

    public void showVideoModeUI() {
        ivWorkMode.setImageResource(R.mipmap.ic_landscape_record);
    }

    public void showWorkModeToggleButton() {
        ivWorkMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    public PreviewMainKeyLandscapeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewMainKeyLandscapeComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewMainKeyLandscapeComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_main_key_landscape;
    }

}
