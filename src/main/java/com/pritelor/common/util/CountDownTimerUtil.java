package com.pritelor.common.util;

import android.os.CountDownTimer;

/**
 * Count-down on the main thread: onTick every intervalTime ms until countTime ms have passed, then
 * onFinish. start() (re)starts it, cancel() stops it, also from inside onTick.
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

    public CountDownTimerUtil(long countTime, long intervalTime) {
        super(countTime, intervalTime);
    }
}
