/*
 * RecyclerView that decides, during each gesture, whether its parent may intercept touches. On
 * press the parent is blocked; on each move the gesture goes back to the parent when the drag is
 * mostly horizontal or when this list cannot scroll further in the drag direction. Every event is
 * still passed to RecyclerView's own dispatch. A private helper searches a view tree for a shown
 * child under a point that carries a given tag.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Press position in this view's coordinates; every move is compared with it rather than with
     * the previous move.
     */
    private int startX;
    private int startY;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                // Cancel and release both give interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Example: start y 500 and current y 450 give startY - y = 50, which asks whether
                // the list can still scroll down; at its end this returns false and the parent may
                // take the gesture.
                if (Math.abs(x - startX) > Math.abs(y - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - y));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    //判断root的子View树中是否有包含指定window坐标、且tag等于viewTag的可见子View
    private boolean childInterceptEvent(ViewGroup root, String viewTag, int x, int y) {
        int childCount = root.getChildCount();
        boolean result = false;
        // Children are checked from last to first, so the one drawn on top is tested first; the
        // search stops at the first match and descends into a hit ViewGroup that lacks the tag.
        for (int i = childCount - 1; i >= 0; i--) {
            View childView = root.getChildAt(i);
            if (!childView.isShown()) continue;

            boolean isHit = isTouchView(x, y, childView);
            if (isHit) {
                Object object = childView.getTag();
                if (object != null && viewTag.equals(object.toString())) {
                    result = true;
                    break;
                }

                if (childView instanceof ViewGroup) {
                    if (isHit) {
                        result = childInterceptEvent((ViewGroup) childView, viewTag, x, y);
                        if (result) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only the visible part of the view counts, in window-relative coordinates, so clipped
     * portions never register a hit.
     */
    private boolean isTouchView(int touchX, int touchY, View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(touchX, touchY);
    }
}
