/*
 * Runs a bounded retry loop on the main looper. One shared Runnable counts the tries, asks the
 * subclass for a verdict, and then either finishes or reposts itself. All four hooks are called on
 * the main thread.
 */
package com.brirator.core.common.util;

/**
 * Polls a condition on the main looper. Each try n (from 1) runs prepare(n) and then judge():
 * true calls win() and stops; false waits intervalMs for the next try, and after maxTries tries
 * calls lose().
 */
public abstract class PollingTask {
    private final boolean delayFirstTry;
    private final int intervalMs;
    private final int maxTries;
    /**
     * Tries made in the current run; start sets it back to 0.
     */
    private int tries;

    /**
     * @param delayFirstTry true waits one interval before the first try, false tries at once
     * @param intervalMs    wait between tries
     * @param maxTries      number of tries before lose()
     * @param reserved      passed as false by every caller; it has no effect
     */
    public PollingTask(boolean delayFirstTry, int intervalMs, int maxTries, boolean reserved) {
        this.delayFirstTry = delayFirstTry;
        this.intervalMs = intervalMs;
        this.maxTries = maxTries;
    }

    public abstract void prepare(int tryCount);

    public abstract boolean judge();

    public abstract void win();

    public abstract void lose();

    public void start() {
        tries = 0;
        if (delayFirstTry) {
            HandlerUtil.postDelayed(step, intervalMs);
        } else {
            HandlerUtil.runOnUiThread(step);
        }
    }

    /**
     * Example with delayFirstTry false, intervalMs 500 and maxTries 3: tries run at 0, 500 and
     * 1000 ms, and lose() follows the third false judge(). With delayFirstTry true, each try moves
     * 500 ms later.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            tries++;
            prepare(tries);
            if (judge()) {
                win();
            } else if (tries >= maxTries) {
                lose();
            } else {
                HandlerUtil.postDelayed(this, intervalMs);
            }
        }
    };
}
