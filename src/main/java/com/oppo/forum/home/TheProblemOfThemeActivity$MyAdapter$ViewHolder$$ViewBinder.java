/*
 * Finds the row button by id inside an inflated list row and stores it in the holder, and unbind
 * clears it. The holder's constructor triggers this through ButterKnife.bind(this, view).
 */
package com.oppo.forum.home;

import android.view.View;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class TheProblemOfThemeActivity$MyAdapter$ViewHolder$$ViewBinder<T extends com.oppo.forum.home.TheProblemOfThemeActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
  }

  @Override public void unbind(T target) {
    target.textView1 = null;
  }
}
