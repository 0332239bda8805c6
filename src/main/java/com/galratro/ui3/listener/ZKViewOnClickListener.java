/*
 * A click listener base; subclasses override banTouch with the tap's action.
 */
package com.galratro.ui3.listener;

import android.view.View;

/**
 * Calls banTouch() for a tap, ignoring taps within a second of the last one it took.
 */
public class ZKViewOnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000L;
    /**
     * Starts at 0, so the first tap always passes.
     */
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The gap is per listener instance, and ignored taps do not move it: taps at t and t+600
        // ms run banTouch once, and a tap at t+1000 ms runs it again.
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        banTouch();
    }

    public void banTouch() {
    }
}
