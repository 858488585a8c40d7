/*
 * Builds the portrait control area of the preview screen: a horizontal work-mode list plus record,
 * media file and menu buttons. The area switches between a normal arrangement and a portrait video
 * arrangement. setup creates the scaling layout manager, the snap helper and the breathing
 * animation once and hooks up the list's scroll listener, while initView binds the views.
 * setPortraitVideoLayout rewrites the layout params of the content container, the mode list, the
 * buttons row and the three buttons, keyed off the portraitVideoLayout flag. Scroll state changes
 * flow through an internal listener to the caller's WorkModeListScrollListener, whose answer
 * decides whether the snap helper gets attached.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.CenterSnapHelper;
import com.pelveren.lercenker.common.util.ScaleLayoutManager;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.lercenker.common.view.CircleImageView;
import com.pelveren.lercenker.component.BaseViewComponent;

public class PreviewMainKeyPortraitComponent extends BaseViewComponent {

    /**
     * Callback for scroll state changes on the work-mode list. Returning true, the default, lets
     * the component attach the center snap helper; an override that returns false skips that.
     */
    public static abstract class WorkModeListScrollListener {
        public boolean onScrollStateChanged(RecyclerView recyclerView, int newState) {
            return true;
        }
    }

    /**
     * Built once by initAnimator during setup; the start and stop calls share this instance.
     */
    private AlphaAnimation breathAnim = null;
    /**
     * Created in setup, so getWorkModeListCurrentPosition and setWorkModeListScrollable need setup
     * to have run.
     */
    private ScaleLayoutManager recyclerLayoutManager = null;
    private CenterSnapHelper centerSnapHelper = null;
    /**
     * Stays null until setWorkModeListScrollListener is called, and while it is null, scroll
     * changes never attach the snap helper.
     */
    private WorkModeListScrollListener userScrollListener = null;
    /**
     * Starts false, so a first setPortraitVideoLayout(false) returns early and leaves the layout
     * params as inflated.
     */
    private boolean portraitVideoLayout;

    private ViewGroup contentContainer;
    private View portraitBottomScrim;
    private RelativeLayout buttonsContainer;
    private RecyclerView rvWorkModeList;
    private CircleImageView ivMediaFile;
    private ImageView ivRecord;
    private ImageView ivMenu;

    public PreviewMainKeyPortraitComponent(Context context) {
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

    public ImageView getIvRecord() {
        return ivRecord;
    }

    /**
     * The position comes from the ScaleLayoutManager, not from the adapter.
     */
    public int getWorkModeListCurrentPosition() {
        return recyclerLayoutManager.getCurrentPosition();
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
     * Every view bound here is used by the layout update methods, so initView must run before
     * setPortraitVideoLayout.
     */
    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        contentContainer = view.findViewById(R.id.preview_main_key_portrait_container);
        portraitBottomScrim = view.findViewById(R.id.preview_portrait_bottom_scrim);
        buttonsContainer = view.findViewById(R.id.preview_operation_buttons_container);
        rvWorkModeList = view.findViewById(R.id.preview_operation_mode_list);
        ivMediaFile = view.findViewById(R.id.preview_operation_media_file);
        ivRecord = view.findViewById(R.id.preview_operation_record);
        ivMenu = view.findViewById(R.id.preview_operation_menu);
    }

    /**
     * Dims to 0.4 opacity and back, 1700 ms each way, repeating without end with a constant linear
     * rate.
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
     * Video mode pins the buttons row to the parent's bottom, at the record button's height plus a
     * bottom margin. Normal mode wraps the row's content and places it below the mode list with a
     * top margin.
     */
    private void updateButtonsLayout(boolean portraitVideoMode) {
        RelativeLayout.LayoutParams buttonsContainerLayoutParams = (RelativeLayout.LayoutParams) buttonsContainer.getLayoutParams();
        // Both vertical rules and both margins are cleared first, so switching modes cannot leave
        // BELOW and ALIGN_PARENT_BOTTOM set together or keep the other mode's margin.
        buttonsContainerLayoutParams.removeRule(RelativeLayout.BELOW);
        buttonsContainerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsContainerLayoutParams.topMargin = 0;
        buttonsContainerLayoutParams.bottomMargin = 0;

        // Holds a dimension resource id, not pixels; updateOperationButtonLayout resolves it
        // later.
        int portraitRecordSize = R.dimen.preview_portrait_record_size;

        if (portraitVideoMode) {
            buttonsContainerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.preview_portrait_record_size);
            buttonsContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonsContainerLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.preview_portrait_record_bottom_margin);
        } else {
            buttonsContainerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            buttonsContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.preview_operation_mode_list);
            buttonsContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.preview_main_key_normal_buttons_top_margin);
        }

        buttonsContainer.setLayoutParams(buttonsContainerLayoutParams);

        // The record button gets no margins. The media file gets only an end margin and the menu
        // only a start margin, both taken from the current mode's spacing resource; passing 0
        // means no margin.
        updateOperationButtonLayout(ivRecord, portraitVideoMode ? portraitRecordSize : R.dimen.preview_main_key_normal_record_size, 0, 0);
        updateOperationButtonLayout(ivMediaFile, portraitVideoMode ? R.dimen.preview_portrait_operation_size : R.dimen.preview_main_key_normal_media_size, portraitVideoMode ? R.dimen.preview_portrait_operation_spacing : R.dimen.preview_main_key_normal_media_spacing, 0);
        updateOperationButtonLayout(ivMenu, portraitVideoMode ? R.dimen.preview_portrait_operation_size : R.dimen.preview_main_key_normal_menu_size, 0, portraitVideoMode ? R.dimen.preview_portrait_operation_spacing : R.dimen.preview_main_key_normal_menu_spacing);
    }

    /**
     * Video mode makes the container fill its parent with no vertical margins and shows the bottom
     * scrim. Normal mode wraps content, adds the same margin above and below, and sets the scrim
     * GONE so it takes no space.
     */
    private void updateContentLayout(boolean portraitVideoMode) {
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        int verticalMargin = portraitVideoMode ? 0 : getResources().getDimensionPixelSize(R.dimen.preview_main_key_normal_vertical_margin);
        contentParams.height = portraitVideoMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        contentParams.topMargin = verticalMargin;
        contentParams.bottomMargin = verticalMargin;
        contentContainer.setLayoutParams(contentParams);

        portraitBottomScrim.setVisibility(portraitVideoMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the list's height and top margin change; the top margin is zero outside video mode.
     */
    private void updateModeListLayout(boolean portraitVideoMode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvWorkModeList.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(portraitVideoMode ? R.dimen.preview_portrait_mode_height : R.dimen.preview_main_key_normal_mode_height);
        layoutParams.topMargin = portraitVideoMode ? getResources().getDimensionPixelSize(R.dimen.preview_portrait_mode_top_margin) : 0;
        rvWorkModeList.setLayoutParams(layoutParams);
    }

    /**
     * Takes dimension resource ids and resolves them to pixels; width and height get the same
     * value, so each button is square. A margin id of 0 means no margin and is not looked up, e.g.
     * updateOperationButtonLayout(ivRecord, size, 0, 0) sets both margins to 0 px.
     */
    private void updateOperationButtonLayout(View view, int sizeRes, int marginEndRes, int marginStartRes) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(sizeRes);
        layoutParams.setMarginEnd(marginEndRes == 0 ? 0 : getResources().getDimensionPixelSize(marginEndRes));
        layoutParams.setMarginStart(marginStartRes == 0 ? 0 : getResources().getDimensionPixelSize(marginStartRes));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Needs the breathAnim created in setup.
     */
    public void recBreathAnimStart() {
        ivRecord.startAnimation(breathAnim);
    }

    public void recBreathAnimStop() {
        ivRecord.clearAnimation();
    }

    /**
     * Jumps straight to the position instead of animating the scroll.
     */
    public void scrollWorkModeListToPosition(int position) {
        rvWorkModeList.scrollToPosition(position);
    }

    public void setMediaFileClickListener(View.OnClickListener l) {
        ivMediaFile.setOnClickListener(l);
    }

    public void setMediaFileViewThumb(Bitmap thumbnail) {
        ivMediaFile.setImageBitmap(thumbnail);
    }

    public void setMenuClickListener(View.OnClickListener l) {
        ivMenu.setOnClickListener(l);
    }

    /**
     * Returns early when the mode is unchanged, so repeated calls do no work. Otherwise it relays
     * out the content, the mode list and the buttons, then swaps the menu icon to match the mode.
     */
    public void setPortraitVideoLayout(boolean portraitVideoMode) {
        if (portraitVideoLayout == portraitVideoMode) return;
        this.portraitVideoLayout = portraitVideoMode;
        updateContentLayout(portraitVideoLayout);
        updateModeListLayout(portraitVideoLayout);
        updateButtonsLayout(portraitVideoLayout);
        ivMenu.setImageResource(portraitVideoLayout ? R.drawable.ic_preview_portrait_settings : R.mipmap.ic_home_tab_setting_normal);
    }

    public void setRecordClickListener(View.OnClickListener l) {
        ivRecord.setOnClickListener(l);
    }

    /**
     * Besides swapping the icon, this forces the record button visible, so it undoes any earlier
     * hiding of that button.
     */
    public void setRecordState(boolean recording) {
        ivRecord.setImageResource(recording ? R.mipmap.ic_preview_record_stop : R.mipmap.ic_preview_record_start);

        ivRecord.setVisibility(View.VISIBLE);
    }

    public void setWorkModeListAdapter(RecyclerView.Adapter adapter) {
        rvWorkModeList.setAdapter(adapter);
    }

    /**
     * Only stores the listener; it takes effect on the next scroll state change, through
     * onWorkModeRecyclerScrollListener.
     */
    public void setWorkModeListScrollListener(WorkModeListScrollListener l) {
        userScrollListener = l;
    }

    /**
     * The layout manager is created in setup, so setup must have run before this is called.
     */
    public void setWorkModeListScrollable(boolean scrollable) {
        if (recyclerLayoutManager == null) {
            Logger.t("Lercenker").e("333333333333 thread: %s", Thread.currentThread().getName());
        }
        recyclerLayoutManager.setScrollable(scrollable);
    }

    /**
     * Each helper is created only if null, so repeated setup calls reuse the same instances. The
     * layout manager is horizontal and receives 10 dp converted to pixels for the current density.
     */
    @Override
    public void setup() {
        super.setup();
        initAnimator();

        if (recyclerLayoutManager == null) recyclerLayoutManager = new ScaleLayoutManager(getContext(), UnitConverter.dp2px(getContext(), 10.0f), RecyclerView.HORIZONTAL);
        if (centerSnapHelper == null) centerSnapHelper = new CenterSnapHelper();

        rvWorkModeList.setLayoutManager(recyclerLayoutManager);
        // This listener is the only place the snap helper gets attached, so without it the list
        // never snaps.
        rvWorkModeList.addOnScrollListener(onWorkModeRecyclerScrollListener);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void toggleShowState() {
        super.toggleShowState();
    }

    public PreviewMainKeyPortraitComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewMainKeyPortraitComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewMainKeyPortraitComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_preview_main_key_portrait;
    }

    /**
     * Forwards each scroll state change to the caller's listener. The snap helper is attached only
     * when that listener exists and returns true, e.g. with no listener set, the helper is never
     * attached.
     */
    private final RecyclerView.OnScrollListener onWorkModeRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (userScrollListener != null && userScrollListener.onScrollStateChanged(recyclerView, newState) && centerSnapHelper != null) {
                centerSnapHelper.attachToRecyclerView(recyclerView);
            }
        }
    };
}
