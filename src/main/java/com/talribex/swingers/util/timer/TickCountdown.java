package com.talribex.swingers.util.timer;

import android.os.CountDownTimer;

/**
 * A countdown over totalMs on the main thread: the listener hears the time left every 200 ms and
 * then the end. stop cancels it without an end call.
 */
public class TickCountdown {
    private final CountDownTimer timer;
    private TickListener listener;

    public TickCountdown(long totalMs) {
        timer = new CountDownTimer(totalMs, 200) {
            @Override public void onTick(long msLeft) {
                if (listener != null) listener.onTick(msLeft);
            }

            @Override public void onFinish() {
                if (listener != null) listener.onFinish();
            }
        };
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.cancel();
    }
}
