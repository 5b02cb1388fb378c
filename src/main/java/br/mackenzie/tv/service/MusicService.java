/*
 * Bound service that streams a fixed HLS audio URL through a DemoPlayer and reports player state
 * to local broadcast receivers. Clients bind, get the service from MusicBinder, call preparePlayer
 * (which also starts playback), then use playMusic and pauseMusic. The mPlayerNeedsPrepare flag,
 * shared by these calls and the player callbacks, allows a new prepare only after idle or an
 * error. Playback starts only when audio focus is granted.
 */
package br.mackenzie.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import br.mackenzie.tv.player.DemoPlayer;
import br.mackenzie.tv.player.HlsRendererBuilder;

import com.google.android.exoplayer.util.Util;

public class MusicService extends Service
        implements AudioManager.OnAudioFocusChangeListener, DemoPlayer.Listener {
    private final String httpLiveUrl = "http://radio-stream.example:8081/live/stream/playlist.m3u8";
    private AudioManager mAudioManager;
    private DemoPlayer mPlayer;
    /**
     * Starts true so the first preparePlayer call prepares; set true again on idle or error, false
     * while preparing or buffering.
     */
    private boolean mPlayerNeedsPrepare = true;
    private final IBinder mMusicBind = new MusicBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        buildPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreate built the player; focus is abandoned only if a focus request ever
        // created the manager.
        mPlayer.release();
        if (mAudioManager != null) mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMusicBind;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Any state not listed sends nothing and leaves the flag as it was.
        switch (playbackState) {
            case DemoPlayer.STATE_IDLE:
                mPlayerNeedsPrepare = true;
                // Clearing playWhenReady means playback resumes only through playMusic, which
                // requests focus first.
                mPlayer.setPlayWhenReady(false);
                sendBroadcastPlayerState("IDLE");
                break;
            case DemoPlayer.STATE_PREPARING:
            case DemoPlayer.STATE_BUFFERING:
                mPlayerNeedsPrepare = false;
                sendBroadcastPlayerState("LOADING");
                break;
            case DemoPlayer.STATE_READY:
                sendBroadcastPlayerState("READY");
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Allow the player to be prepared again.
        mPlayerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // do nothing
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private void buildPlayer() {
        String userAgent = Util.getUserAgent(this, "TV Mackenzie");
        if (mPlayer == null) {
            // Built once per service instance, with the user agent and the fixed stream URL.
            mPlayer = new DemoPlayer(new HlsRendererBuilder(this, userAgent, httpLiveUrl));
            mPlayer.addListener(this);
        }
    }

    public void preparePlayer() {
        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            // The flag is cleared before playMusic, so a repeated call does nothing until idle or
            // an error sets it again.
            mPlayerNeedsPrepare = false;
            playMusic();
        }
    }

    private boolean hasAudioFocus() {
        // The manager is fetched lazily; pauseMusic and onDestroy skip abandoning focus while it
        // is still null.
        if (mAudioManager == null) mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
    }

    public void playMusic() {
        if (mPlayer != null && hasAudioFocus()) {
            mPlayer.setPlayWhenReady(true);
            sendBroadcastPlayerState("PLAYING");
        }
    }

    public void pauseMusic() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            if (mAudioManager != null) mAudioManager.abandonAudioFocus(this);
            sendBroadcastPlayerState("PAUSED");
        }
    }

    public boolean isMusicPlaying() {
        // Reports the requested play state, so it is true while still buffering after playMusic.
        return mPlayer.getPlayWhenReady();
    }

    public boolean shouldPreparePlayer() {
        return mPlayerNeedsPrepare;
    }

    private void sendBroadcastPlayerState(String state) {
        Intent intent = new Intent("MusicPlayerState");
        // The state name is the extra key with value true, so receivers check which key is
        // present.
        intent.putExtra(state, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                playMusic();
                //resume playback
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                //lost focus for an unbounded amount of time: pause playback
                pauseMusic();
                break;
            // Unlike pauseMusic, focus is kept here so a later AUDIOFOCUS_GAIN can resume
            // playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                //lost focus for a short time, but we have to stop
                //playback. We don't release the media player because playback
                //is likely to resume
                mPlayer.setPlayWhenReady(false);
                sendBroadcastPlayerState("PAUSED");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //lost focus for a short time, but it's ok to keep playing
                break;
        }
    }
}
