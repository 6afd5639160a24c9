/*
 * Connects LoginActivity's URL-setting row to its views: bind asks the Finder for each required
 * view id in the source and casts it into the matching field, and unbind clears the same three
 * fields.
 */
package com.norvedor.oppostudy;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends com.norvedor.oppostudy.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the target field, so that an error for a view missing from the
   * layout points to that field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_url, "field 'etUrl'");
    target.etUrl = finder.castView(view, R.id.et_url, "field 'etUrl'");
    view = finder.findRequiredView(source, R.id.bt_url, "field 'btUrl'");
    target.btUrl = finder.castView(view, R.id.bt_url, "field 'btUrl'");
    view = finder.findRequiredView(source, R.id.ll_url, "field 'llUrl'");
    target.llUrl = finder.castView(view, R.id.ll_url, "field 'llUrl'");
  }

  @Override public void unbind(T target) {
    target.etUrl = null;
    target.btUrl = null;
    target.llUrl = null;
  }
}
