package com.pritelor.android;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets animation time pass while a test runs: Robolectric's clock stands still between idles, so a
 * scroller animation (the pull-to-refresh header's) would never end. Animation time is
 * Robolectric's clock plus the real time gone since the test JVM started.
 */
@Implements(AnimationUtils.class)
public class AnimationClockShadow {

    private static final long START = System.nanoTime();

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis() + (System.nanoTime() - START) / 1000000L;
    }
}
