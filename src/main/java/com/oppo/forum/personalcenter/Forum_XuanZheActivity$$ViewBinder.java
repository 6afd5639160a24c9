/*
 * Binds the two buttons of the date and city picker screen. bind looks up each view by id in the
 * source and casts it into the matching field of the target activity, and unbind sets both fields
 * back to null.
 */
package com.oppo.forum.personalcenter;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class Forum_XuanZheActivity$$ViewBinder<T extends Forum_XuanZheActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.quxiaocheck, "field 'quxiaocheck'");
    target.quxiaocheck = finder.castView(view, R.id.quxiaocheck, "field 'quxiaocheck'");
    view = finder.findRequiredView(source, R.id.quedingcheck, "field 'quedingcheck'");
    target.quedingcheck = finder.castView(view, R.id.quedingcheck, "field 'quedingcheck'");
  }

  /**
   * Clears the same two fields that bind filled, so the activity holds no button references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.quxiaocheck = null;
    target.quedingcheck = null;
  }
}
