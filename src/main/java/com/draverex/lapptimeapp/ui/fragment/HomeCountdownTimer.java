/*
 * Countdown timer that writes the time left into the home fragment's countdown text on each tick
 * and shows all zeros when it finishes.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.CountDownTimer;

class HomeCountdownTimer extends CountDownTimer {
    final HomeClosedFragment fragment;

    HomeCountdownTimer(HomeClosedFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Worked example: 3,725,000 ms gives 3725 s, so 5 s, 62 min wraps to 2, and 1 h, shown as
        // 01h 02m 05s; hours wrap at 24.
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
        int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

        fragment.mCountdown.setText(String.format("%02dh %02dm %02ds", hours, minutes, seconds));
    }

    @Override
    public void onFinish() {
        fragment.mCountdown.setText(String.format("%02dh %02dm %02ds", 0, 0, 0));
    }
}
