/*
 * Times a run of trials with the device uptime clock and adds each finished trial into a running
 * total. Call trialStart then trialStop per trial; reset zeroes everything.
 * getPlayingTimeFromStart also counts a trial still running.
 */
package nz.selrelio.aki.utils;

import android.os.SystemClock;

public class AkiStopwatch {
    private long trialStartMillis = 0;
    private long trialTimeMillis = 0;
    private long totalPlayTimeMillis = 0;
    private boolean isRunning = false;

    public void reset() {
        totalPlayTimeMillis = 0;
        trialTimeMillis = 0;
        trialStartMillis = 0;
        isRunning = false;
    }

    public void trialStart() {
        trialStartMillis = now();
        isRunning = true;
    }

    /**
     * Started at uptime 1000 and stopped at 4500, the trial is 3500 and the total grows by 3500;
     * stopping with nothing running records 0.
     */
    public void trialStop() {
        trialTimeMillis = getTimeFromTrialStart();
        totalPlayTimeMillis = totalPlayTimeMillis + trialTimeMillis;
        isRunning = false;
    }

    private long now() {
        // uptimeMillis stops during deep sleep, so that time is not counted.
        return SystemClock.uptimeMillis();
    }

    public long getTrialTimeMillis() {
        return trialTimeMillis;
    }

    public long getTotalPlayTimeMillis() {
        return totalPlayTimeMillis;
    }

    /**
     * Gives 0 when no trial is running, so finished trials are not counted twice.
     */
    private long getTimeFromTrialStart() {
        if (isRunning) {
            return now() - trialStartMillis;
        } else {
            return 0;
        }
    }

    public long getPlayingTimeFromStart() {
        return totalPlayTimeMillis + getTimeFromTrialStart();
    }
}
