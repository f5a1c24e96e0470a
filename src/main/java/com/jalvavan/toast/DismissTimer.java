/*
 * Calls a TimeoutListener once, after a set number of milliseconds, using a CountDownTimer created
 * on each start call.
 */
package com.jalvavan.toast;

import android.os.CountDownTimer;

public class DismissTimer {

    private int durationMillis;

    private CountDownTimer timer;

    private TimeoutListener listener;

    public DismissTimer(int durationMillis, TimeoutListener listener) {
        this.durationMillis = durationMillis;
        this.listener = listener;

    }

    // Notifies the listener once the duration (plus a short margin) has passed
    public void start() {
        // For 3500 ms the timer runs 4000 ms. The 1000 ms ticks do nothing, so only onFinish
        // matters.
        timer = new CountDownTimer(durationMillis + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onTimeout();
            }
        };
        timer.start();
    }
}
