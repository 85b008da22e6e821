package android.common.xutlis;

import android.os.SystemClock;

public class CommonUtils {
    /**
     * Milliseconds, on the same clock as SystemClock.elapsedRealtime, which keeps counting in deep
     * sleep and ignores wall-clock changes.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starts far enough back that the first click is never taken for a double click.
     */
    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when called again less than MIN_CLICK_INTERVAL ms after the last accepted call, so the
     * caller should ignore this click. One clock is shared by every caller. A clock that has not
     * moved since the last click, or has gone back, does not count as a double click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - sLastClickTime;
        if (elapsed > 0 && elapsed < MIN_CLICK_INTERVAL) {
            // With clicks at 1000, 1300 and 1600 ms, only 1000 and 1600 are accepted.
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
