package com.draverex.lapptimeapp.ui.activity;

/**
 * Shows the time played so far as mm:ss and reschedules itself every second.
 */
class AudioPlayTimer extends ElapsedTimeTicker {
    final AudioPlayActivity activity;

    AudioPlayTimer(AudioPlayActivity activity, long startMillis, long interval) {
        super(startMillis, interval);
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        // Example: 125000 ms gives minutes 2 and seconds 5, shown as "02:05"; minutes wrap past
        // 59.
        int seconds = (int) (currentMillis / 1000) % 60;
        int minutes = (int) ((currentMillis / (1000 * 60)) % 60);

        activity.mTvDuration.setText(String.format("%02d:%02d", minutes, seconds));

        activity.handler.postDelayed(this, 1000);
    }
}
