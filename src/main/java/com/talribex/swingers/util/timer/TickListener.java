package com.talribex.swingers.util.timer;

/**
 * Hears a TickCountdown: onTick with the time left, onFinish once when it reaches zero.
 */
public interface TickListener {
    void onTick(long msLeft);

    void onFinish();
}
