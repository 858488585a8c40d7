/*
 * Detects horizontal flings on a view. Set as the view's touch listener, it feeds each event to a
 * GestureDetector that calls onFling on this same object. A fling that travels farther than
 * distance pixels along x, at a horizontal speed above velocity, calls left() or right(). Both do
 * nothing and return false here, so subclasses override them.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private int distance = 100;
    private int velocity = 200;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    public int getDistance() {
        return distance;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public int getVelocity() {
        return velocity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null on some Android versions.
        if (e1 == null) {
            return false;
        }
        // With the defaults, a start x of 400 and an end x of 250 give 150 > 100, and a velocityX
        // of -300 has magnitude above 200, so left() runs.
        if ((e1.getX() - e2.getX()) > distance && Math.abs(velocityX) > velocity) {
            //向左滑
            left();
        }
        if ((e2.getX() - e1.getX()) > distance && Math.abs(velocityX) > velocity) {
            //向右滑
            right();
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public boolean left() {
        return false;
    }

    public boolean right() {
        return false;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }
}
