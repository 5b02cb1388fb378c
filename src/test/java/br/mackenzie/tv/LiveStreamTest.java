/*
 * Runs LiveStreamActivity under Robolectric with shadowed MediaPlayers: setUp records every
 * MediaPlayer created, the stream URL is registered with ShadowMediaPlayer to play or to throw,
 * and the main looper is advanced by hand so posted callbacks run. The tests check that the drawer
 * opens the activity, that play, pause and focus loss reach the player and FAB icon, that a failed
 * stream shows the error view and a tap retries, and that resuming uses a new player.
 */
package br.mackenzie.tv;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import br.mackenzie.tv.activity.LiveStreamActivity;
import br.mackenzie.tv.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    /**
     * ShadowMediaPlayer acts only on data sources registered with it, so these tests rely on the
     * activity opening this URL.
     */
    private static final DataSource STREAM = DataSource.toDataSource(
            "http://live.example:8081/live_stream/stream/playlist.m3u8");

    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private ActivityController<LiveStreamActivity> mController;
    private LiveStreamActivity mActivity;

    @Before
    public void setUp() {
        // Each new MediaPlayer is added in creation order, so player() gives the latest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    private void start() {
        mController = Robolectric.buildActivity(LiveStreamActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms so posted tasks and state reports run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap() {
        // A single ACTION_DOWN at (10, 10) with both times 0 is the tap the activity reacts to.
        mActivity.findViewById(R.id.stream_main_container)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }

    private MediaPlayer player() {
        return mPlayers.get(mPlayers.size() - 1);
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private int fabIcon() {
        FloatingActionButton fab = (FloatingActionButton) mActivity.findViewById(R.id.fab_play_pause);
        // The shadow remembers which resource the FAB's drawable came from, so the icon can be
        // compared by id.
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerStartsLiveStream() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_live, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void playsAndTheFabOrFocusLossPauses() {
        // MediaInfo(60000, 0) is a 60 s stream with no preparation delay, so preparing finishes on
        // the next idle.
        ShadowMediaPlayer.addMediaInfo(STREAM, new ShadowMediaPlayer.MediaInfo(60000, 0));
        start();
        SurfaceView surface = (SurfaceView) mActivity.findViewById(R.id.surface_view);
        // The activity must have registered itself as a callback on the surface view's holder.
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(mActivity));
        assertEquals(View.GONE, visibility(R.id.progress_bar));
        assertTrue(player().isPlaying());

        tap();
        assertEquals(View.VISIBLE, visibility(R.id.fab_play_pause));
        mActivity.findViewById(R.id.fab_play_pause).performClick();
        idle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_24dp, fabIcon());

        mActivity.findViewById(R.id.fab_play_pause).performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_24dp, fabIcon());

        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // Sends the focus loss to the listener the activity passed in its last audio focus
        // request.
        shadowOf(audioManager).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(player().isPlaying());
    }

    @Test
    public void failingStreamShowsErrorAndTapPreparesAgain() {
        // The exception is thrown when a player is given this URL, so the first prepare fails at
        // once.
        ShadowMediaPlayer.addException(STREAM, new IOException("unreachable"));
        start();
        assertEquals(View.VISIBLE, visibility(R.id.connection_error_container));

        // resetStaticState drops the exception but also the create listener, so setUp() registers
        // it again before the stream is made playable.
        ShadowMediaPlayer.resetStaticState();
        setUp();
        ShadowMediaPlayer.addMediaInfo(STREAM, new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap();
        assertEquals(View.GONE, visibility(R.id.connection_error_container));
        assertTrue(player().isPlaying());
    }

    @Test
    public void resumeAfterPausePlaysOnANewPlayer() {
        ShadowMediaPlayer.addMediaInfo(STREAM, new ShadowMediaPlayer.MediaInfo(60000, 0));
        start();
        MediaPlayer first = player();
        // After pause and resume, the player created on resume must differ from the first one and
        // be playing.
        mController.pause();
        mController.resume();
        idle();
        assertTrue(first != player());
        assertTrue(player().isPlaying());
    }
}
