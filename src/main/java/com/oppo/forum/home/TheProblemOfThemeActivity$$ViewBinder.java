/*
 * Binds the activity's list, text view and cancel layout by resource id when ButterKnife binds the
 * activity. Each view is cast to its field's type. unbind nulls the same three fields so the
 * activity drops its view references.
 */
package com.oppo.forum.home;

import android.view.View;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class TheProblemOfThemeActivity$$ViewBinder<T extends com.oppo.forum.home.TheProblemOfThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout,
    // and the quoted field name appears in that error.
    view = finder.findRequiredView(source, R.id.mListView1, "field 'mListView1'");
    target.mListView1 = finder.castView(view, R.id.mListView1, "field 'mListView1'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
    view = finder.findRequiredView(source, R.id.quxiao, "field 'quxiao'");
    target.quxiao = finder.castView(view, R.id.quxiao, "field 'quxiao'");
  }

  @Override public void unbind(T target) {
    target.mListView1 = null;
    target.textView1 = null;
    target.quxiao = null;
  }
}
