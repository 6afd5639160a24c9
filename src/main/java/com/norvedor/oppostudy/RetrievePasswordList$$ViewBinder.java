/*
 * Fills the four @Bind fields of RetrievePasswordList from a view hierarchy and clears them again.
 * bind looks up each id in source with findRequiredView, which fails with an error naming the
 * field when the id is absent. It then casts the view to the field's type and assigns it. unbind
 * nulls every field, so the activity no longer holds those views.
 */
package com.norvedor.oppostudy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RetrievePasswordList$$ViewBinder<T extends com.norvedor.oppostudy.RetrievePasswordList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_pwd, "field 'rlPwd'");
    target.rlPwd = (RelativeLayout) finder.castView(view, R.id.rl_pwd, "field 'rlPwd'");
    view = (View) finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = (TextView) finder.castView(view, R.id.tv, "field 'tv'");
    view = (View) finder.findRequiredView(source, R.id.ll_hint, "field 'llHint'");
    target.llHint = (LinearLayout) finder.castView(view, R.id.ll_hint, "field 'llHint'");
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.rlPwd = null;
    target.tv = null;
    target.llHint = null;
    target.listview = null;
  }
}
