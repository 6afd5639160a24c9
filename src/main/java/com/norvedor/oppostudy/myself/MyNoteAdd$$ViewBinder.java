/*
 * Looks up the two hint text views by resource id in the given source and assigns them to the
 * activity's tvTitleHint and tvHint fields. Unbind sets both fields back to null.
 */
package com.norvedor.oppostudy.myself;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class MyNoteAdd$$ViewBinder<T extends com.norvedor.oppostudy.myself.MyNoteAdd> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain both views.
    view = (View) finder.findRequiredView(source, R.id.tv_title_hint, "field 'tvTitleHint'");
    target.tvTitleHint = (TextView) finder.castView(view, R.id.tv_title_hint, "field 'tvTitleHint'");
    view = (View) finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = (TextView) finder.castView(view, R.id.tv_hint, "field 'tvHint'");
  }

  @Override public void unbind(T target) {
    target.tvTitleHint = null;
    target.tvHint = null;
  }
}
