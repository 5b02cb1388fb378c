/*
 * Binds ProgramDetailActivity's five views. bind finds each required id in the source, fails with
 * the quoted field description when one is missing, and casts the view into the matching field.
 * unbind nulls the same fields so the activity drops its view references. No listeners are
 * attached here, so the activity sets up its own click handling.
 */
package br.mackenzie.tv.activity;

import android.view.View;

import br.mackenzie.tv.R;

import butterknife.ButterKnife;

public class ProgramDetailActivity$$ViewBinder<T extends ProgramDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.program_detail_backdrop, "field 'programDetailBackdrop'");
    target.programDetailBackdrop = finder.castView(view, R.id.program_detail_backdrop, "field 'programDetailBackdrop'");
    view = finder.findRequiredView(source, R.id.fab_check_on_youtube, "field 'fabCheckOnYoutube'");
    target.fabCheckOnYoutube = finder.castView(view, R.id.fab_check_on_youtube, "field 'fabCheckOnYoutube'");
    view = finder.findRequiredView(source, R.id.tv_program_name, "field 'tvProgramName'");
    target.tvProgramName = finder.castView(view, R.id.tv_program_name, "field 'tvProgramName'");
    view = finder.findRequiredView(source, R.id.tv_program_description, "field 'tvProgramDescription'");
    target.tvProgramDescription = finder.castView(view, R.id.tv_program_description, "field 'tvProgramDescription'");
  }

  @Override public void unbind(T target) {
    // Only fields are cleared, because bind attached nothing else that would need undoing.
    target.toolbar = null;
    target.programDetailBackdrop = null;
    target.fabCheckOnYoutube = null;
    target.tvProgramName = null;
    target.tvProgramDescription = null;
  }
}
