/*
 * Finds the toolbar and program list in the fragment's view by id and stores them in
 * ProgramsFragment's fields, throwing with the quoted field name if either is absent; unbind()
 * sets both back to null.
 */
package br.mackenzie.tv.fragment;

import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;

public class ProgramsFragment$$ViewBinder<T extends ProgramsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.program_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.program_list, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
