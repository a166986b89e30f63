package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.ui.widget.AmplitudeVisualizerView;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.io.IOException;

/**
 * Records a voice message as 3GP (AMR narrowband) into the path it is given, showing the input
 * level while it records. Stop returns RESULT_OK once the file is written; cancel or back returns
 * RESULT_CANCELED.
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

    AmplitudeVisualizerView mVisualizerView;

    /**
     * Created with the activity on the main thread, so the ticker runs there beside the views.
     */
    Handler handler = new Handler();
    /**
     * Samples the recorder's level every 100 ms while recording.
     */
    private Runnable levelTicker = new LevelTicker(this);
    MediaRecorder recorder;
    private String outputPath;

    public static Intent createIntent(Context context, String outputPath) {
        Intent intent = new Intent(context, AudioRecordActivity.class);
        intent.putExtra("output_path", outputPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);

        DraverexApp.getInstance().trackScreen("Audio Record");

        outputPath = getIntent().getStringExtra("output_path");
        mVisualizerView = (AmplitudeVisualizerView) findViewById(R.id.visualizer_view);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Recording starts at once, or after the user grants the microphone.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 40 is the request code matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 40);
        } else {
            startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 40) {
            // Without the microphone there is nothing to record, so the screen closes cancelled.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                finish();
            }
        }
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder and file before
        // prepare. Any other order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputPath);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            MessageUtils.showMessage(this, getString(R.string.error_audio_record));
            // No result is set, so the caller sees RESULT_CANCELED.
            finish();
            return;
        }
        recorder.start();
        // The first level sample comes 100 ms after the start.
        handler.postDelayed(levelTicker, 100);
    }

    /**
     * @return true when a recording was written; stopping right after the start leaves none, and
     * the recorder then throws.
     */
    private boolean stopRecording() {
        boolean recorded = false;
        // The ticker stops first, so it never reads a released recorder.
        handler.removeCallbacks(levelTicker);
        if (recorder != null) {
            try {
                recorder.stop();
                recorded = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Released even when stop failed, so the microphone is freed.
            recorder.release();
            recorder = null;
        }
        return recorded;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // A stop right after the start yields RESULT_CANCELED, since no file was written.
                setResult(stopRecording() ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_cancel:
                // Cancel sets no result, and an activity without one returns RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without stop drops the recording.
        handler.removeCallbacks(levelTicker);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    /**
     * Adds the highest level since the last sample to the visualizer and schedules the next one.
     */
    static class LevelTicker implements Runnable {
        final AudioRecordActivity activity;

        LevelTicker(AudioRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // getMaxAmplitude reports the peak since its previous call, so each sample covers the
            // 100 ms before it.
            activity.mVisualizerView.addAmplitude(activity.recorder.getMaxAmplitude());
            activity.mVisualizerView.invalidate();
            activity.handler.postDelayed(this, 100);
        }
    }
}
