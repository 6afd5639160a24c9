/*
 * ButterKnife binder for RetrievePassword: bind looks up the number field, the ok button and the
 * hint text by id, casts each one to its field's type and assigns it, naming the field in any
 * error, while unbind clears all three references.
 */
package com.norvedor.oppostudy;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RetrievePassword$$ViewBinder<T extends com.norvedor.oppostudy.RetrievePassword> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_number, "field 'etNumber'");
    target.etNumber = finder.castView(view, R.id.et_number, "field 'etNumber'");
    view = finder.findRequiredView(source, R.id.ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
  }

  @Override
  public void unbind(T target) {
    target.etNumber = null;
    target.ok = null;
    target.tvHint = null;
  }
}
