/*
 * Stores a server time with the elapsed-realtime reading taken when it arrived; both are plain
 * longs, 0 until set.
 */
package com.pritelor.android.model;

/**
 * Server time and the SystemClock.elapsedRealtime() at which it arrived.
 */
public class SystemTimeBean {
    private long systemTime;
    /**
     * A later elapsedRealtime() minus this value is the time passed since systemTime was received.
     */
    private long elapsedRealTime;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }
}
