/*
 * Robolectric tests of the radio tab's play/pause button, driven through MusicService and
 * Robolectric's ShadowMediaPlayer. setUp creates the service and registers its binder, so the
 * fragment's bindService connects to the same instance the tests call directly. A create listener
 * collects every MediaPlayer made. STREAM is given media info with a prepare delay, so the
 * progress bar can be seen during preparing. The tests cover play and pause, audio focus loss and
 * gain, release on destroy, a stream that fails to load, and the request for the first background
 * image.
 */
package br.mackenzie.tv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.view.View;

import br.mackenzie.tv.activity.MainActivity;
import br.mackenzie.tv.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * ShadowMediaPlayer matches media info and exceptions by this source, so it must equal the
     * address the service plays.
     */
    private static final DataSource STREAM = DataSource.toDataSource(
            "http://radio-stream.example:8081/live/stream/playlist.m3u8");

    /**
     * Filled by the create listener in creation order; get(0) is the first player the service
     * made.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private LocalServer mServer;
    private MusicService mService;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalServer();
        setUpPlayers();
        // What Android does on bindService: the fragment connects to the running service.
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(MusicService.class).create().get();
        // Any bindService for MusicService now receives this binder, so the UI and the test share
        // one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), mService.onBind(null));
    }

    private void setUpPlayers() {
        // The listener is static shadow state; it must be registered again after resetStaticState.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void openRadioTab() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_radio, 0);
        mActivity.getSupportFragmentManager().executePendingTransactions();
        // Lets the service connection and the fragment's posted work run before the test clicks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickFab() {
        mActivity.findViewById(R.id.fab_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int fabIcon() {
        FloatingActionButton fab = (FloatingActionButton) mActivity.findViewById(R.id.fab_play_pause);
        // The resource id the drawable was made from, compared against the play and pause
        // drawables.
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    private int progress() {
        return mActivity.findViewById(R.id.progress_bar).getVisibility();
    }

    private void playStream() {
        // 60000 ms of duration and a 500 ms preparation delay, so the player stays preparing, with
        // the progress bar shown, until the looper advances.
        ShadowMediaPlayer.addMediaInfo(STREAM, new ShadowMediaPlayer.MediaInfo(60000, 500));
        clickFab();
        assertEquals(View.VISIBLE, progress());
        // One second passes the 500 ms delay, so preparation completes and playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress());
        assertEquals(R.drawable.ic_pause_24dp, fabIcon());
        assertTrue(mPlayers.get(mPlayers.size() - 1).isPlaying());
    }

    @Test
    public void fabPlaysAndPausesFocusLossPausesAndDestroyReleases() {
        openRadioTab();
        assertEquals(R.drawable.ic_play_arrow_24dp, fabIcon());
        playStream();

        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // A transient loss should pause playback but keep the focus request; no listener is
        // abandoned.
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(mPlayers.get(0).isPlaying());
        assertNull(shadowOf(audioManager).getLastAbandonedAudioFocusListener());
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mPlayers.get(0).isPlaying());

        clickFab();
        assertEquals(R.drawable.ic_play_arrow_24dp, fabIcon());
        assertFalse(mPlayers.get(0).isPlaying());
        clickFab();
        assertTrue(mPlayers.get(0).isPlaying());

        // A permanent loss is sent through the listener the app passed in its last focus request,
        // the way the system would deliver it.
        shadowOf(audioManager).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_arrow_24dp, fabIcon());
        assertFalse(mPlayers.get(0).isPlaying());

        mService.onDestroy();
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(0)).getState());
    }

    @Test
    public void failingStreamGoesIdleAndNextClickPreparesAgain() {
        // Makes setting this source on a player throw, so preparing fails.
        ShadowMediaPlayer.addException(STREAM, new IOException("unreachable"));
        openRadioTab();
        clickFab();
        assertEquals(View.GONE, progress());
        assertEquals(R.drawable.ic_play_arrow_24dp, fabIcon());
        assertTrue(mService.shouldPreparePlayer());

        // Clears the exception and media info and also the create listener, which setUpPlayers
        // registers again. playStream checks the last player, so the failed one left in mPlayers
        // does not matter.
        ShadowMediaPlayer.resetStaticState();
        setUpPlayers();
        playStream();
    }

    @Test
    public void backgroundShowsFirstImage() throws Exception {
        // Two image addresses are served; only the first is expected to be fetched.
        mServer.serve("http://api.example/radio/backgrounds.json", "{\"data\":\"2026-12-01\","
                + "\"imagens\":[{\"url\":\"http://img.example/a.jpg\"},"
                + "{\"url\":\"http://img.example/b.jpg\"}]}");
        openRadioTab();
        // Image addresses have no body, so the server answers 500, but the request is still
        // logged, and that is all this test checks.
        LocalServer.idleUntil(() -> mServer.requests.contains("http://img.example/a.jpg"));
        assertTrue(mServer.requests.contains("http://img.example/a.jpg"));
        assertFalse(mServer.requests.contains("http://img.example/b.jpg"));
    }
}
