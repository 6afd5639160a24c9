/*
 * Binds the five TextView fields of TheProblemOfFeedbackAdapter.ViewHolder to the views of one row
 * through ButterKnife. bind looks up each id with findRequiredView and casts the result into the
 * matching field, and the quoted field name is used in the error ButterKnife raises when a
 * required view is absent. unbind sets the same five fields back to null.
 */
package com.oppo.forum.home.daapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class TheProblemOfFeedbackAdapter$ViewHolder$$ViewBinder<T extends TheProblemOfFeedbackAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.home_biaoti, "field 'homeBiaoti'");
    target.homeBiaoti = finder.castView(view, R.id.home_biaoti, "field 'homeBiaoti'");
  }

  /**
   * Clearing the fields lets the holder stop referring to the row's views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvSubject = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvState = null;
    target.homeBiaoti = null;
  }
}
