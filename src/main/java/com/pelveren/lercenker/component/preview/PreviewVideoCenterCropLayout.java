/*
 * Lays out one bound child video view inside its padding. By default the child is stretched to
 * fill the content area. With center crop on and a positive aspect ratio, the child is instead
 * scaled to cover the whole area, centred, with the overflow clipped. Setters request a new layout
 * only when a value actually changes. onMeasure sizes the child and onLayout centres it. After a
 * crop layout, a one-shot action registered by runAfterNextCenterCropLayout is posted to run on a
 * later message-loop turn. Any other children are neither measured nor laid out.
 */
package com.pelveren.lercenker.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class PreviewVideoCenterCropLayout extends ViewGroup {
    private View mVideoView;
    /**
     * Zero means no ratio is set, and the child then fills the content area.
     */
    private float mVideoAspectRatio;
    private boolean mCenterCropEnabled;
    private Runnable mPendingCropLayoutAction;
    /**
     * Reads the pending action and nulls it before running it. This way each registration runs at
     * most once, and if the action registers a new one, the new one is not wiped out.
     */
    private final Runnable mDispatchCropLayoutAction = () -> {
        Runnable action = mPendingCropLayoutAction;
        mPendingCropLayoutAction = null;
        if (action != null) {
            action.run();
        }
    };

    public PreviewVideoCenterCropLayout(Context context) {
        this(context, null);
    }

    public PreviewVideoCenterCropLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVideoCenterCropLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping hides the parts of an oversized cropped child that extend past the padding box.
        setClipChildren(true);
        setClipToPadding(true);
    }

    public void bindVideoView(View videoView) {
        // The view must already be a direct child. Passing null unbinds the child and returns the
        // layout to measuring only itself.
        if (videoView != null && videoView.getParent() != this) {
            throw new IllegalArgumentException("The video view must be a direct child");
        }
        if (mVideoView != videoView) {
            mVideoView = videoView;
            requestLayout();
        }
    }

    public void setVideoAspectRatio(float aspectRatio) {
        // NaN, infinity, zero and negative values all clear the ratio instead of being stored.
        if (!Float.isFinite(aspectRatio) || aspectRatio <= 0.0f) {
            clearVideoAspectRatio();
            return;
        }
        if (Float.compare(mVideoAspectRatio, aspectRatio) == 0) {
            return;
        }
        mVideoAspectRatio = aspectRatio;
        requestLayout();
    }

    public void clearVideoAspectRatio() {
        if (mVideoAspectRatio == 0.0f) {
            return;
        }
        mVideoAspectRatio = 0;
        requestLayout();
    }

    public boolean hasVideoAspectRatio() {
        return mVideoAspectRatio > 0.0f;
    }

    public void setCenterCropEnabled(boolean enabled) {
        if (mCenterCropEnabled == enabled) {
            return;
        }
        mCenterCropEnabled = enabled;
        requestLayout();
    }

    public boolean isCenterCropEnabled() {
        return mCenterCropEnabled;
    }

    public static int[] calculateCenterCropSize(int viewWidth, int viewHeight, float videoAspectRatio) {
        // Compares the video ratio with the view ratio to decide which side limits the size.
        // Example: a 1080x1920 view (ratio 0.5625) with a 16/9 video is height-limited, giving
        // ceil(1920*1.7778) = 3414 by 1920. A ratio of 0.5 is width-limited, giving 1080 by
        // ceil(2160) = 2160. onMeasure only calls this with positive sizes.
        boolean heightLimited = videoAspectRatio > viewWidth * 1.0f / viewHeight;
        if (heightLimited) {
            return new int[] {safeCeil(viewHeight * (double) videoAspectRatio), viewHeight};
        }
        return new int[] {viewWidth, safeCeil(viewWidth / (double) videoAspectRatio)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes its own size from the measure specs and the suggested minimum, never
        // from the child.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mVideoView == null) {
            return;
        }

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Clamped to zero when the padding is larger than the measured size.
        int contentWidth = Math.max(0, width - horizontalPadding);
        int contentHeight = Math.max(0, height - verticalPadding);
        int videoWidth = contentWidth;
        int videoHeight = contentHeight;
        // When any crop condition fails, the child exactly fills the content area.
        if (mCenterCropEnabled && mVideoAspectRatio > 0.0f && contentWidth > 0 && contentHeight > 0) {
            final int[] cropSize = calculateCenterCropSize(contentWidth, contentHeight, mVideoAspectRatio);
            videoWidth = cropSize[0];
            videoHeight = cropSize[1];
        }

        // EXACTLY forces the child to the computed size, even when that is larger than this
        // layout.
        mVideoView.measure(
                MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mVideoView == null) {
            return;
        }

        final int contentWidth = Math.max(0, right - left - getPaddingLeft() - getPaddingRight());
        final int contentHeight = Math.max(0, bottom - top - getPaddingTop() - getPaddingBottom());
        // The offset becomes negative when the child is larger than the content area. For the
        // 3414-wide child in a 1080-wide area, (1080-3414)/2 = -1167, so equal amounts are cut
        // from the left and right.
        final int videoLeft = getPaddingLeft() + ((contentWidth - mVideoView.getMeasuredWidth()) / 2);
        final int videoTop = getPaddingTop() + ((contentHeight - mVideoView.getMeasuredHeight()) / 2);
        mVideoView.layout(
                videoLeft,
                videoTop,
                videoLeft + mVideoView.getMeasuredWidth(),
                videoTop + mVideoView.getMeasuredHeight());
        // The action is dispatched only after a layout where cropping applies. Otherwise it stays
        // pending. Removing the callback before posting means several layouts before the post runs
        // still trigger a single run.
        if (mCenterCropEnabled && mVideoAspectRatio > 0.0f && mPendingCropLayoutAction != null) {
            removeCallbacks(mDispatchCropLayoutAction);
            post(mDispatchCropLayoutAction);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The child's layout params are not used for sizing, because onMeasure always gives the
        // child computed exact sizes.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Replaces any earlier action and cancels a dispatch that is already posted. It then requests
     * a layout so that onLayout gets a chance to post the new action.
     */
    public void runAfterNextCenterCropLayout(Runnable action) {
        removeCallbacks(mDispatchCropLayoutAction);
        mPendingCropLayoutAction = action;
        requestLayout();
    }

    /**
     * Drops the pending action and cancels a posted dispatch, so neither runs.
     */
    public void clearPendingCropLayoutAction() {
        mPendingCropLayoutAction = null;
        removeCallbacks(mDispatchCropLayoutAction);
    }

    /**
     * Rounds up, capping at Integer.MAX_VALUE so that an extreme aspect ratio yields the largest
     * int.
     */
    private static int safeCeil(double value) {
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(value));
    }
}
