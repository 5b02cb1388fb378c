/*
 * Binds LiveStreamActivity to its layout. bind looks up five views by id in the source, casts each
 * one into the activity's field, and attaches a click handler to the play/pause button and a touch
 * handler to the main container. unbind nulls the five fields so the activity stops holding the
 * views.
 */
package br.mackenzie.tv.activity;

import android.view.MotionEvent;
import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LiveStreamActivity$$ViewBinder<T extends LiveStreamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so each of these
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.surface_view, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.surface_view, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.video_frame, "field 'mVideoFrame'");
    target.mVideoFrame = finder.castView(view, R.id.video_frame, "field 'mVideoFrame'");
    view = finder.findRequiredView(source, R.id.fab_play_pause, "field 'mFabPlayPause' and method 'playPauseMedia'");
    target.mFabPlayPause = finder.castView(view, R.id.fab_play_pause, "field 'mFabPlayPause'");
    // The debouncing listener drops extra clicks that come in quick succession, so one tap toggles
    // playback once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playPauseMedia();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.connection_error_container, "field 'mConnectionErrorContainer'");
    target.mConnectionErrorContainer = finder.castView(view, R.id.connection_error_container, "field 'mConnectionErrorContainer'");
    // The container gets a listener but no field, so unbind has nothing to clear for it. The
    // activity's boolean result decides whether the touch is consumed.
    view = finder.findRequiredView(source, R.id.stream_main_container, "method 'onTouch'");
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(
          View p0,
          MotionEvent p1
        ) {
          return target.onTouch(p1);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mSurfaceView = null;
    target.mVideoFrame = null;
    target.mFabPlayPause = null;
    target.mProgressBar = null;
    target.mConnectionErrorContainer = null;
  }
}
