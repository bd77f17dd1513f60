/*
 * Touch listener that calls its callback when two ACTION_DOWN events arrive within the system
 * double-tap timeout.
 */
package com.welvavia.program.Listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 双击监听：两次按下的间隔在系统双击时间内
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private final DoubleClickCallback callback;
    private long lastDown;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // After a double tap, lastDown resets to 0, so a third quick press starts a new pair
            // instead of firing again.
            if (event.getEventTime() - lastDown < ViewConfiguration.getDoubleTapTimeout()) {
                lastDown = 0;
                callback.onDoubleClick();
            } else {
                lastDown = event.getEventTime();
            }
        }
        // Returning true consumes every touch, so the view does no ordinary click or long-press
        // handling.
        return true;
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }
}
