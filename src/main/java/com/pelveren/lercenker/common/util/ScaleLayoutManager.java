package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-line picker list: items sit itemSpace apart, the middle item is the current one and is
 * drawn at full size, and items shrink the farther they are from the middle. The list is padded
 * so the first and the last item can also reach the middle.
 */
public class ScaleLayoutManager extends LinearLayoutManager {

    /**
     * Scale of an item one place or more away from the middle.
     */
    private static final float MIN_SCALE = 0.8f;

    /**
     * Split into the items' margins by withSpace, and counted in the item size behind the end
     * padding and the scale step.
     */
    private final int itemSpace;
    private boolean scrollable = true;
    private RecyclerView recyclerView;

    /**
     * @param itemSpace   gap between two items, in pixels
     * @param orientation {@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}
     */
    public ScaleLayoutManager(Context context, int itemSpace, int orientation) {
        super(context, orientation, false);
        this.itemSpace = itemSpace;
    }

    /**
     * The adapter position of the item nearest the middle, or {@link RecyclerView#NO_POSITION}
     * when the list shows nothing.
     */
    public int getCurrentPosition() {
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(distanceFromCenter(child));
            // Strict less-than: on a tie the earlier child wins. Only attached children are looked
            // at.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest == null ? RecyclerView.NO_POSITION : getPosition(nearest);
    }

    /**
     * While false the user cannot drag the list; scrollToPosition still moves it.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }

    /**
     * Puts the item in the middle rather than just bringing it into view.
     */
    @Override
    public void scrollToPosition(int position) {
        // The offset is measured from the start padding, which updateEndPadding sets to half the
        // free space, so offset 0 puts the item in the middle.
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so updateEndPadding can set the list's padding.
        recyclerView = view;
        // Items pass through the padding on their way to the middle, so it must not clip them.
        view.setClipToPadding(false);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Dropped so a detached list is not held; updateEndPadding then does nothing.
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The padding is set before the items are placed, so this same pass already uses it.
        if (!state.isPreLayout() && state.getItemCount() > 0) {
            // Pre-layout passes are skipped, and an empty list has no item 0 to measure.
            updateEndPadding(recycler);
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Every shown child, including one just bound or reused with an old scale, gets the scale
        // of its new place.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Scale only changes drawing, not the decorated bounds, so distances, snapping and layout
        // ignore it.
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return withSpace(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return withSpace(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return withSpace(super.generateLayoutParams(lp));
    }

    /**
     * Half the item space on each side along the list, so neighbours end up itemSpace apart.
     */
    private RecyclerView.LayoutParams withSpace(RecyclerView.LayoutParams params) {
        // An odd space splits unevenly but still sums to itemSpace, e.g. 5 gives 2 before and 3
        // after. Margins across the list are kept; any along it are replaced.
        int half = itemSpace / 2;
        if (getOrientation() == HORIZONTAL) {
            params.leftMargin = half;
            params.rightMargin = itemSpace - half;
        } else {
            params.topMargin = half;
            params.bottomMargin = itemSpace - half;
        }
        return params;
    }

    /**
     * Pads both ends by half of what an item leaves free, so an item at either end can stand in
     * the middle. The items are taken to be of one size: the first shown one is measured, or item
     * 0 when nothing is shown yet.
     */
    private void updateEndPadding(RecyclerView.Recycler recycler) {
        if (recyclerView == null) return;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        boolean borrowed = child == null;
        if (borrowed) {
            child = recycler.getViewForPosition(0);
            // A view fresh from the recycler has no measured size yet.
            measureChildWithMargins(child, 0, 0);
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (getOrientation() == HORIZONTAL) {
            int itemSize = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            // E.g. list 1080 px, items 200 px, itemSpace 40: item size 240, padding 420, so an
            // item starting at 420 is centred on 540. An item wider than the list gives 0.
            int padding = Math.max(0, (getWidth() - itemSize) / 2);
            if (padding != recyclerView.getPaddingLeft() || padding != recyclerView.getPaddingRight()) {
                recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
            }
        } else {
            int itemSize = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            int padding = Math.max(0, (getHeight() - itemSize) / 2);
            if (padding != recyclerView.getPaddingTop() || padding != recyclerView.getPaddingBottom()) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
            }
        }
        if (borrowed) {
            // The borrowed view goes back so the following layout can reuse it for position 0.
            recycler.recycleView(child);
        }
    }

    /**
     * Full size in the middle, down to MIN_SCALE one item step away and beyond.
     */
    private void scaleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float step = getOrientation() == HORIZONTAL
                    ? getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
                    : getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // E.g. step 240 and distance 120: fraction 0.5, scale 1 - 0.2 × 0.5 = 0.9. An
            // unmeasured child (step 0) gets the smallest scale.
            float fraction = step <= 0 ? 1f : Math.min(1f, Math.abs(distanceFromCenter(child)) / step);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Signed distance, in pixels, from the child's middle to the middle of the padded list area.
     */
    private float distanceFromCenter(View child) {
        if (getOrientation() == HORIZONTAL) {
            // With the equal end padding from updateEndPadding, the middle of the padded area is
            // the middle of the list.
            float listCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - listCenter;
        }
        float listCenter = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f - listCenter;
    }
}
