/*
 * Drives the radio tab: onActivityCreated starts and binds MusicService, registers for its
 * "MusicPlayerState" local broadcasts and loads a background image list as JSON. The connection
 * and the broadcasts both update the FAB icon and progress bar, while FAB taps call into the
 * service through mMusicService, which is null whenever no connection is held. onDestroy undoes
 * the binding and the registration.
 */
package br.mackenzie.tv.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.mackenzie.tv.R;
import br.mackenzie.tv.activity.MainActivity;
import br.mackenzie.tv.model.RadioBackgroundList;
import br.mackenzie.tv.network.JsonLoader;
import br.mackenzie.tv.service.MusicService;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Radio tab: plays the radio through MusicService and follows the state it broadcasts.
 */
public class RadioFragment extends Fragment implements JsonLoader.Callback<RadioBackgroundList> {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    private MusicService mMusicService;

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.radio_background) SimpleDraweeView mBackground;
    @Bind(R.id.progress_bar) ProgressBar mProgressBar;
    @Bind(R.id.fab_play_pause) FloatingActionButton mFabPlayPause;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMusicService = ((MusicService.MusicBinder) service).getService();
            // Reading the state on connect makes the icon match a player that was already playing
            // before this tab opened, since the receiver only hears later broadcasts.
            showPlaying(mMusicService.isMusicPlaying());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMusicService = null;
        }
    };

    // MusicService names the state by the one boolean extra it sets.
    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first extra found true wins and the rest are not read; an intent with none of
            // them changes nothing. Only LOADING shows the spinner, READY and IDLE hide it, and
            // IDLE also resets the icon to play.
            if (intent.getBooleanExtra("LOADING", false)) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (intent.getBooleanExtra("READY", false)) {
                mProgressBar.setVisibility(View.GONE);
            } else if (intent.getBooleanExtra("PLAYING", false)) {
                showPlaying(true);
            } else if (intent.getBooleanExtra("PAUSED", false)) {
                showPlaying(false);
            } else if (intent.getBooleanExtra("IDLE", false)) {
                mProgressBar.setVisibility(View.GONE);
                showPlaying(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        // Binding comes before setupToolbar, which needs mToolbar.
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).setupToolbar(mToolbar, R.string.nav_radio);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started as well as bound: the service keeps its player while other tabs show, and
        // coming back binds the same one.
        Intent intent = new Intent(getContext(), MusicService.class);
        getContext().startService(intent);
        getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Only intents with the action "MusicPlayerState" sent through LocalBroadcastManager in
        // this process reach mStateReceiver.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mStateReceiver, new IntentFilter("MusicPlayerState"));

        // RadioBackgroundList is not generic, so its Class serves as the Gson type.
        JsonLoader.load("http://api.example/radio/backgrounds.json", RadioBackgroundList.class,
                this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service was also started, so unbinding alone does not stop it.
        getContext().unbindService(mServiceConnection);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStateReceiver);
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.fab_play_pause)
    public void playPause() {
        // Nothing to control until the service is connected.
        if (mMusicService == null) {
            return;
        }
        // Preparing is checked first, so a tap on a player that needs it prepares rather than
        // plays; otherwise the tap pauses a playing stream or plays a paused one.
        if (mMusicService.shouldPreparePlayer()) {
            mMusicService.preparePlayer();
        } else if (mMusicService.isMusicPlaying()) {
            mMusicService.pauseMusic();
        } else {
            mMusicService.playMusic();
        }
    }

    private void showPlaying(boolean playing) {
        // The icon shows the next action: pause while playing, play otherwise.
        mFabPlayPause.setImageResource(playing ? R.drawable.ic_pause_24dp
                : R.drawable.ic_play_arrow_24dp);
    }

    @Override
    public void onLoaded(RadioBackgroundList backgroundList) {
        // Only the first image is used; a null or empty list leaves the placeholder, and nothing
        // is set once the fragment has no host.
        if (this.getHost() != null && backgroundList.imageList != null
                && !backgroundList.imageList.isEmpty()) {
            mBackground.setImageURI(Uri.parse(backgroundList.imageList.get(0).url));
        }
    }

    @Override
    public void onLoadFailed() {
        // The placeholder colour stays.
    }
}
