/*
 * Attaches NewsFragment's toolbar, swipe container and article list to its fields by view id, and
 * clears those fields again on unbind.
 */
package br.mackenzie.tv.fragment;

import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent from the
    // layout, so all three views must exist.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.article_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.article_list, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
