package com.draverex.lapptimeapp.ui.activity;

/**
 * Tick counter meant to be posted on a Handler: each run moves currentMillis to the time of that
 * tick, starting at the set time and going up by one interval per run. Subclasses call super.run()
 * first, then show currentMillis and post the next run themselves.
 */
class ElapsedTimeTicker implements Runnable {

    protected long currentMillis;
    private long nextMillis;
    /**
     * Milliseconds added per run, fixed for the ticker's life.
     */
    private final long interval;

    ElapsedTimeTicker(long startMillis, long interval) {
        this.interval = interval;
        setTime(startMillis);
    }

    /**
     * The next run reports this time.
     */
    void setTime(long millis) {
        currentMillis = millis;
        nextMillis = millis;
    }

    @Override
    public void run() {
        // e.g. start 0 and interval 1000: the runs report 0, 1000, 2000, and setTime restarts the
        // sequence.
        currentMillis = nextMillis;
        nextMillis += interval;
    }
}
