/*
 * Passes each waveform capture from the audio visualizer to the activity's visualizer view for
 * drawing; FFT captures are ignored.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.media.audiofx.Visualizer;

class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    final AudioPlayActivity activity;

    VisualizerDataListener(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                      int samplingRate) {
        // The byte array is handed over as received; no copy is made here.
        activity.mVisualizerView.updateWaveform(bytes);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                 int samplingRate) {
    }
}
