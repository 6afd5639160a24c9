/*
 * Connects the four required views of the password-change layout to OForumPasswordUpdateActivity's
 * fields and clears them again on unbind.
 */
package com.oppo.forum;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class OForumPasswordUpdateActivity$$ViewBinder<T extends OForumPasswordUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is missing from the layout. The quoted text
    // names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.et_old, "field 'etOld'");
    target.etOld = (EditText) finder.castView(view, R.id.et_old, "field 'etOld'");
    view = (View) finder.findRequiredView(source, R.id.et_new, "field 'etNew'");
    target.etNew = (EditText) finder.castView(view, R.id.et_new, "field 'etNew'");
    view = (View) finder.findRequiredView(source, R.id.et_newpwd, "field 'etNewpwd'");
    target.etNewpwd = (EditText) finder.castView(view, R.id.et_newpwd, "field 'etNewpwd'");
    view = (View) finder.findRequiredView(source, R.id.bt_submit, "field 'btSubmit'");
    target.btSubmit = (Button) finder.castView(view, R.id.bt_submit, "field 'btSubmit'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.etOld = null;
    target.etNew = null;
    target.etNewpwd = null;
    target.btSubmit = null;
  }
}
