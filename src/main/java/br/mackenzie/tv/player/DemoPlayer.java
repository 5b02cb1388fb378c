/*
 * Wraps one MediaPlayer at a time behind an ExoPlayer-style interface: prepare() builds a fresh
 * MediaPlayer, has HlsRendererBuilder set its data source and prepares it asynchronously, and
 * MediaPlayer's callbacks then move mState through preparing, ready and buffering.
 * setPlayWhenReady() starts or pauses the player once ready and is remembered until then. Each
 * change of state or play flag is posted to the listeners on the main thread, and an error
 * releases the player and returns to idle.
 */
package br.mackenzie.tv.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a stream through the device's MediaPlayer and reports its states with ExoPlayer's
 * numbers. A failed stream goes back to idle, and the next prepare() starts over.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Same numbers as ExoPlayer's states, so listeners can compare against either set.
     */
    public static final int STATE_IDLE = ExoPlayer.STATE_IDLE;
    public static final int STATE_PREPARING = ExoPlayer.STATE_PREPARING;
    public static final int STATE_BUFFERING = ExoPlayer.STATE_BUFFERING;
    public static final int STATE_READY = ExoPlayer.STATE_READY;

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);
        void onError(Exception e);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    private final HlsRendererBuilder mRendererBuilder;
    /**
     * Copy-on-write, so a listener added during a dispatch does not disturb the loop in progress.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    // Listeners hear of a change only after the call that caused it has returned, so they may
    // call back into the player from their callbacks.
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    /**
     * Last values posted to listeners; maybeReportState posts only when the current pair differs
     * from these.
     */
    private boolean mLastReportedPlayWhenReady;
    private int mLastReportedState = STATE_IDLE;

    public DemoPlayer(HlsRendererBuilder rendererBuilder) {
        mRendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void prepare() {
        // Any previous player is released first; releaseMediaPlayer sets mState to idle without a
        // report, so going from ready to preparing posts only PREPARING.
        releaseMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        // The stored surface is applied, so a surface set before prepare() is not lost.
        mMediaPlayer.setSurface(mSurface);
        setState(STATE_PREPARING);
        try {
            // setDataSource may throw IOException and prepareAsync an IllegalStateException;
            // either goes through fail(), so listeners see PREPARING, then onError, then IDLE.
            mRendererBuilder.buildRenderers(mMediaPlayer);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * MediaPlayer lets go of the surface before setSurface() returns.
     */
    public void blockingClearSurface() {
        setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        // In idle or preparing only the flag is stored; onPrepared reads it and starts playback
        // then.
        if (mState == STATE_READY || mState == STATE_BUFFERING) {
            if (playWhenReady) {
                mMediaPlayer.start();
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        // Reports a change of the flag even when the state does not move.
        maybeReportState();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void release() {
        releaseMediaPlayer();
        // Reports still queued would reach a screen that has let go of this player.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mPlayWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        // Returning true marks every info event as handled; only buffering start and end change
        // the state.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        fail(new IOException("MediaPlayer error " + what + ", " + extra));
        // Handled: MediaPlayer would otherwise also report completion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Delivered at once rather than through mMainHandler, with rotation 0 and a pixel ratio of
        // 1.
        for (Listener listener : mListeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    private void fail(final Exception e) {
        releaseMediaPlayer();
        // Posted before the idle report below, so on the main handler listeners get onError first,
        // e.g. from ready: onError(e), then onStateChanged(flag, STATE_IDLE).
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onError(e);
                }
            }
        });
        // mState is already idle here, but the last report was not, so this still posts the
        // change.
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
    }

    private void setState(int state) {
        mState = state;
        maybeReportState();
    }

    private void maybeReportState() {
        // The values are copied now so the posted task reports this state, not whatever the player
        // holds when it runs; calling setPlayWhenReady(true) twice posts once.
        final boolean playWhenReady = mPlayWhenReady;
        final int state = mState;
        if (playWhenReady != mLastReportedPlayWhenReady || state != mLastReportedState) {
            mLastReportedPlayWhenReady = playWhenReady;
            mLastReportedState = state;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : mListeners) {
                        listener.onStateChanged(playWhenReady, state);
                    }
                }
            });
        }
    }
}
