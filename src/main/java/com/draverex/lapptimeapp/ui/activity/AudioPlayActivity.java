/*
 * Plays audio from a URI passed in the intent and draws it with a visualizer. The play/stop state
 * drives one chain: applyPlayState prepares or releases the MediaPlayer, and onPrepared checks the
 * RECORD_AUDIO permission. Only after that permission is granted does beginPlayback start the
 * progress ticker, the visualizer and the player. Completion, errors, onStop and a failed
 * setDataSource all lead back to releasing the player and visualizer and resetting the button
 * text.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.widget.VisualizerView;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class AudioPlayActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    @Bind(R.id.btn_back) ImageView mBtnCancel;
    @Bind(R.id.btn_play_stop) AppCompatButton mBtnPlayStop;
    @Bind(R.id.tv_duration) AppCompatTextView mTvDuration;
    @Bind(R.id.visualizer_view) VisualizerView mVisualizerView;

    /**
     * Static, so the URI set by the latest onCreate is shared by all instances; preparePlayer
     * reads it.
     */
    private static Uri audioUri = null;

    /**
     * True while playback is requested, including while the player is still preparing; drives the
     * button label.
     */
    private boolean playing;
    private Visualizer visualizer;
    Handler handler = new Handler();

    private MediaPlayer mediaPlayer = null;
    /**
     * Runnable posted to handler by startProgressUpdates and removed by stopProgressUpdates.
     */
    private ElapsedTimeTicker progressTimer = new AudioPlayTimer(this,0, 1000);


    /**
     * The URI travels as the uri_string extra that onCreate reads back.
     */
    public static Intent newIntent(Context ctx, String uri) {
        Intent intent = new Intent(ctx, AudioPlayActivity.class);
        intent.putExtra("uri_string", uri);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DraverexApp.getInstance().trackScreen("Audio Play");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String uriString = getIntent().getStringExtra("uri_string");
        // A missing or empty extra closes the activity without setting a layout.
        if (TextUtils.isEmpty(uriString)) {
            finish();
        } else {
            // Any exception from parsing, layout, binding or starting playback is printed and
            // swallowed, leaving the activity open.
            try {
                audioUri = Uri.parse(uriString);
                setContentView(R.layout.activity_audio_play);
                ButterKnife.bind(this);
                initViews();
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    private void initViews() {
        mBtnCancel.setOnClickListener(this);
        mBtnPlayStop.setOnClickListener(this);

        playAudio();
        updatePlayButtonText();
    }

    /**
     * Headers sent with the audio request; the Token value is null when no user profile is loaded,
     * which a HashMap accepts.
     */
    public static Map<String, String> buildAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        UserProfile profile = DraverexApp.getInstance().getUserProfile();
        String token = profile != null ? profile.token : null;
        headers.put("Authorization", AppConstants.getDefaultBasicAuth());
        headers.put("Token", token);
        return headers;
    }

    @Override protected void onStop() {
        super.onStop();

        // Clears playing and frees player and visualizer, so on returning to the screen the button
        // reads play until tapped.
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        stopProgressUpdates();
        updatePlayButtonText();
    }

    /**
     * Playing prepares a fresh player asynchronously; stopping releases it and halts the ticker.
     * The label is updated in both cases.
     */
    private void applyPlayState(boolean isPlaying) {
        if (isPlaying) {
            preparePlayer();
        } else {
            releasePlayer();
            stopProgressUpdates();
        }
        updatePlayButtonText();
    }

    private void preparePlayer() {
        // Each play builds a new player; a stop releases the previous one through releasePlayer.
        mediaPlayer = new android.media.MediaPlayer();
        try {
            mediaPlayer.setOnErrorListener(AudioPlayActivity.this);
            mediaPlayer.setOnCompletionListener(AudioPlayActivity.this);
            mediaPlayer.setOnPreparedListener(AudioPlayActivity.this);
            mediaPlayer.setOnBufferingUpdateListener(AudioPlayActivity.this);

            // Uses the headers overload so the request carries the Authorization and Token values
            // from buildAuthHeaders.
            mediaPlayer.setDataSource(AudioPlayActivity.this, audioUri, buildAuthHeaders());
            mediaPlayer.prepareAsync();// call progressListenet in onPrepared
        } catch (IOException e) {
            e.printStackTrace();
            stopAudio(); // calls apply state which will releasePlayer()
            MessageUtils.showMessage(AudioPlayActivity.this, getString(R.string.error_network));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (visualizer != null) {
            // Released as onStop does: the next play makes a new visualizer for its new player.
            visualizer.release();
            visualizer = null;
            mVisualizerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap flips playing and applies it at once, so tapping during preparation releases the
        // preparing player.
        switch (v.getId()) {
            case R.id.btn_play_stop:
                playing = !playing;
                applyPlayState(playing);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Shared stop path for a failed setDataSource, completion and player errors.
     */
    private void stopAudio() {
        playing = false;
        applyPlayState(playing);
    }
    private void playAudio() {
        playing = true;
        applyPlayState(playing);
    }

    private void updatePlayButtonText() {
        if (playing) {
            mBtnPlayStop.setText(getString(R.string.all_stop));
        } else {
            mBtnPlayStop.setText(getString(R.string.all_play));
        }
    }

    /**
     * The ticker restarts from time 0 and runs on the activity's handler.
     */
    private void startProgressUpdates() {
        progressTimer.setTime(0);
        handler.post(progressTimer);
    }
    private void stopProgressUpdates() {
        handler.removeCallbacks(progressTimer);
    }

    @Override public void onCompletion(MediaPlayer mp) {
        stopAudio();
    }

    /**
     * Returning false reports the error to MediaPlayer as unhandled; stopAudio has already
     * released the player.
     */
    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        stopAudio();
        return false;
    }

    /**
     * mp is the player created in preparePlayer; playback waits for the microphone permission
     * check.
     */
    @Override public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            mediaPlayer = mp;
            ensureRecordPermission();
        }
    }

    /**
     * The player may have been released by a stop while the permission dialog or request was open,
     * hence the null check.
     */
    private void beginPlayback() {
        if (mediaPlayer != null) {
            startProgressUpdates();
            setUpVisualizer();
            mediaPlayer.start();
        }
    }

    @Override public void onBufferingUpdate(MediaPlayer mp, int pr) {
        Timber.v("--------- onBufferingUpdate " + pr);
    }

    /**
     * Attaches to the player's audio session, so mediaPlayer must be non-null here; beginPlayback
     * checks that.
     */
    private void setUpVisualizer() {
        mVisualizerView.setVisibility(View.VISIBLE);

        // Create the Visualizer object and attach it to our media player.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // Largest capture size the device supports, the second element of the range.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Waveform data only, no FFT, at half the maximum capture rate; the rate is in milliHertz.
        visualizer.setDataCaptureListener(new VisualizerDataListener(this),
                Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    /**
     * Visualizer needs RECORD_AUDIO, so playback is gated on it: if granted it plays at once,
     * otherwise it shows a rationale dialog or makes a system request with code 40.
     */
    private void ensureRecordPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                InfoDialog dlg = InfoDialog.newInstance(getString(R.string.permission_mic_title), null, null, getString(R.string.all_ok), getString(R.string.all_cancel));
                dlg.show(getSupportFragmentManager(),"confirm");
                // RecordPermissionDialogListener receives this activity and handles the dialog's
                // buttons.
                dlg.setButtonListener(new RecordPermissionDialogListener(this));
            } else {
                // Code 40 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 40);
            }
        } else {
            beginPlayback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 40) {
            // A grant re-runs the check, which now reaches beginPlayback; any other result leaves
            // the player prepared but not started.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ensureRecordPermission();
            }
        }
    }
}
