/*
 * Plays a fixed HLS live stream full screen. onCreate and onResume build and prepare the player,
 * which draws to the bound SurfaceView and reports state changes back to this activity. Those
 * states drive the spinner, the error panel and mCanControlMedia. An idle state or an error sets
 * mPlayerNeedsPrepare, so a later touch or the bars reappearing prepares the player again. Taps
 * toggle the system bars and the play/pause button, a two-second timer hides the bars again while
 * playing, and audio focus is requested on play and given up on pause, idle or release.
 */
package br.mackenzie.tv.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.mackenzie.tv.R;
import br.mackenzie.tv.player.DemoPlayer;
import br.mackenzie.tv.player.HlsRendererBuilder;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;

/**
 * An activity that plays media using {@link DemoPlayer}.
 */
public class LiveStreamActivity extends AppCompatActivity
        implements AudioManager.OnAudioFocusChangeListener,
        SurfaceHolder.Callback, DemoPlayer.Listener {

    @Bind(R.id.surface_view) SurfaceView mSurfaceView;
    @Bind(R.id.video_frame) AspectRatioFrameLayout mVideoFrame;
    @Bind(R.id.fab_play_pause) FloatingActionButton mFabPlayPause;
    @Bind(R.id.progress_bar) ProgressBar mProgressBar;
    @Bind(R.id.connection_error_container) LinearLayout mConnectionErrorContainer;

    private DemoPlayer mPlayer;
    /**
     * Set when a new player is built or after idle or an error; preparePlayer clears it once
     * prepare has been called.
     */
    private boolean mPlayerNeedsPrepare;
    private AudioManager mAudioManager;
    private final String httpLiveUrl = "http://live.example:8081/live_stream/stream/playlist.m3u8";
    /**
     * Set to true only in the ready state; while it is false, touches do not toggle the controls.
     */
    private boolean mCanControlMedia = false;
    private CountDownTimer mCountDownTimer;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);
        ButterKnife.bind(this);
        // Registering the callback lets surfaceCreated hand the surface to the player once it
        // exists, because the surface may not be ready when preparePlayer runs below.
        mSurfaceView.getHolder().addCallback(this);

        hideSystemUI();

        preparePlayer(true);

        startSystemUiVisibilityChangeListener();

    }

    @Override public void onResume() {
        super.onResume();
        // onPause releases and nulls the player, so returning to the activity builds a fresh one
        // here.
        if (mPlayer == null) {
            preparePlayer(true);
        }

        hideSystemUI();
    }

    @Override protected void onPause() {
        super.onPause();
        // Releasing on pause stops the stream and its audio when the activity leaves the screen.
        // The null check in releasePlayer turns the second call from onDestroy into a no-op.
        releasePlayer();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @OnTouch(R.id.stream_main_container)
    boolean onTouch(MotionEvent motionEvent) {

        // Only touch-down acts. Returning true consumes the whole gesture, so the move and up
        // events also come here and are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            if (mPlayerNeedsPrepare) {
                preparePlayer(true);
            }

            if (mCanControlMedia) {

                // The button's visibility stands for whether the controls are shown, so each tap
                // flips the bars and the button together.
                if(mFabPlayPause.isShown()) {
                    hideSystemUI();
                    hideMediaControls();
                } else {
                    showSystemUI();
                    showMediaControls();
                }
            }

        }
        return true;
    }

    @OnClick(R.id.fab_play_pause)
    public void playPauseMedia() {

        // playWhenReady reflects the requested state, not whether frames are drawing, so a
        // buffering stream counts as playing.
        if (mPlayer.getPlayWhenReady()) {
            pauseVideo();
        } else {
            playVideo();
            // Playing again requests the audio focus that pauseVideo gave up, and restarts the
            // last hide countdown.
            requestAudioFocus();
            mCountDownTimer.start();
        }
    }

    private void startSystemUiVisibilityChangeListener() {
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // A clear FULLSCREEN flag means the bars are visible, for example after the user
                // swipes them in. The timer's hideSystemUI call sets the flag again and lands in
                // the else branch, which hides the button.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                    if (mPlayerNeedsPrepare) {
                        preparePlayer(true);
                    } else {
                        // While the spinner is visible the stream is still loading, so the button
                        // stays hidden.
                        if(!mProgressBar.isShown())
                            showMediaControls();
                    }

                } else {
                    hideMediaControls();
                }

            }
        });
    }

    private void preparePlayer(boolean playWhenReady) {

        String userAgent = Util.getUserAgent(this, "LivePlayer");

        // A newly built player always needs a prepare, so the flag is set here and consumed just
        // below.
        if (mPlayer == null) {
            mPlayer = new DemoPlayer(new HlsRendererBuilder(this, userAgent, httpLiveUrl));
            mPlayer.addListener(this);
            mPlayerNeedsPrepare = true;
        }

        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            mPlayerNeedsPrepare = false;
        }

        // The surface is set on every call; surfaceCreated sets it again once the holder's surface
        // actually exists.
        mPlayer.setSurface(mSurfaceView.getHolder().getSurface());
        mPlayer.setPlayWhenReady(playWhenReady);

        // Focus is requested on each prepare, and when it is granted requestAudioFocus also starts
        // playback.
        requestAudioFocus();

    }

    // DemoPlayer.Listener implementation
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

        // Only these four states are handled; any other state leaves the views and flags
        // unchanged.
        switch (playbackState) {

            case ExoPlayer.STATE_PREPARING:
                mConnectionErrorContainer.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mCanControlMedia = false;
                break;

            case ExoPlayer.STATE_READY:
                mCanControlMedia = true;
                mProgressBar.setVisibility(View.GONE);
                break;

            case ExoPlayer.STATE_BUFFERING:
                mCanControlMedia = false;
                mProgressBar.setVisibility(View.VISIBLE);
                hideSystemUI();
                break;

            // Idle is treated as a lost connection. The error panel is shown, focus is dropped,
            // and the flag makes the next touch or bar reveal prepare again.
            case ExoPlayer.STATE_IDLE:
                mProgressBar.setVisibility(View.GONE);
                mConnectionErrorContainer.setVisibility(View.VISIBLE);

                mAudioManager.abandonAudioFocus(this);
                mCanControlMedia = false;
                mPlayerNeedsPrepare = true;
                break;
        }

    }

    @Override
    public void onError(Exception e) {
        // No views change here. Recovery waits for the next touch or bar reveal, which calls
        // preparePlayer.
        mPlayerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthAspectRatio) {
        // The display ratio is width times pixel ratio over height. For example, 1280 and 720 with
        // a pixel ratio of 1.0 give about 1.78. A zero height uses 1 instead of an infinite or NaN
        // ratio.
        mVideoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // The null is what onResume checks to rebuild the player, and what the surface and
            // focus callbacks check before touching it.
            mPlayer = null;
            mAudioManager.abandonAudioFocus(this);
        }
    }

    // SurfaceHolder.Callback implementation

    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setSurface(holder.getSurface());
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detaches the player during this callback, before the holder's surface goes away.
            mPlayer.blockingClearSurface();
        }
    }

    // Audio focus handling

    private void requestAudioFocus() {
        // The manager is fetched on first use and kept for the later abandonAudioFocus calls.
        if (mAudioManager == null)
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // If the request is denied, playback is left as it is.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            playVideo();
        }
    }

    private void showMediaControls() {
        mFabPlayPause.show();

        // A new timer is built each time; the previous one is cancelled so only the latest one
        // hides the bars.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // One 2000 ms countdown with a 2000 ms interval, where only onFinish matters. It hides the
        // bars only while playback is requested, so a paused stream keeps its controls on screen.
        mCountDownTimer = new CountDownTimer(2000, 2000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (mPlayer != null) {
                    if (mPlayer.getPlayWhenReady()) {
                        hideSystemUI();
                    }
                }
            }
        }.start();
    }

    private void hideMediaControls() {
        mFabPlayPause.hide();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    // Fullscreen implementation.
    public void hideSystemUI() {
        // The LAYOUT flags lay the content out behind the bars, so the video does not resize when
        // they appear or go. Setting FULLSCREEN here is what the visibility listener reacts to.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void showSystemUI() {
        // Keeps the same layout flags as hideSystemUI but drops the hide flags, so the bars show
        // over the video without moving it.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mPlayer != null) {
                    playVideo();
                }
                break;
            // A lasting loss also gives up focus through pauseVideo, so playback resumes only when
            // the user taps play.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mPlayer != null) {
                    pauseVideo();
                }
                break;
            // A short loss keeps the focus, so the gain that ends it resumes playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mPlayer != null) {
                    mFabPlayPause.setImageResource(R.drawable.ic_play_arrow_24dp);
                    mPlayer.setPlayWhenReady(false);
                }
                break;
            // Ducking is ignored, so the stream keeps playing unchanged.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    /**
     * Both helpers expect a player to exist. The icon shows the action the next tap will take.
     */
    private void playVideo() {
        mFabPlayPause.setImageResource(R.drawable.ic_pause_24dp);
        mPlayer.setPlayWhenReady(true);
    }

    private void pauseVideo() {
        mFabPlayPause.setImageResource(R.drawable.ic_play_arrow_24dp);
        mPlayer.setPlayWhenReady(false);
        // After focus is given up, no later gain arrives, so resuming goes through playPauseMedia,
        // which requests focus again.
        mAudioManager.abandonAudioFocus(this);
    }

}
