/*
 * Wires an ArticleDetailActivity to its layout: bind() finds each view by id, casts it to the
 * field's type and stores it, then routes the FAB's clicks to openArticle(). The quoted
 * descriptions only name the member in the error thrown when a required view is missing.
 */
package br.mackenzie.tv.activity;

import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.article_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.article_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.article_pub_date, "field 'mPubDate'");
    target.mPubDate = finder.castView(view, R.id.article_pub_date, "field 'mPubDate'");
    view = finder.findRequiredView(source, R.id.article_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.article_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.fab_open_article, "method 'openArticle'");
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // run on the main thread, so a quick double tap opens the page once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openArticle();
        }
      });
  }

  /**
   * Only the fields are cleared; the FAB's click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTitle = null;
    target.mPubDate = null;
    target.mContent = null;
  }
}
