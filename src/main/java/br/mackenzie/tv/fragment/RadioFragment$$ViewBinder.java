/*
 * Finds the toolbar, background image, progress bar and play/pause FAB by id and stores them in
 * RadioFragment's fields, then routes the FAB's clicks to playPause(). A missing id makes
 * findRequiredView throw with the quoted description.
 */
package br.mackenzie.tv.fragment;

import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RadioFragment$$ViewBinder<T extends RadioFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.radio_background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.radio_background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    // One lookup serves both the field and the click method, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.fab_play_pause, "field 'mFabPlayPause' and method 'playPause'");
    target.mFabPlayPause = finder.castView(view, R.id.fab_play_pause, "field 'mFabPlayPause'");
    // Debouncing ignores a click that arrives before the previous click's re-enable has run, so a
    // fast double tap calls playPause() once instead of toggling twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playPause();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the FAB.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBackground = null;
    target.mProgressBar = null;
    target.mFabPlayPause = null;
  }
}
