/*
 * Attaches the four row views of a PwdAdapter.ViewHolder (avatar, name, phone and QQ text) to the
 * holder's fields. The holder's constructor calls ButterKnife.bind(this, view), so source is the
 * inflated row. Each required id is found, cast to the field's type and assigned. unbind sets all
 * four fields back to null.
 */
package com.norvedor.oppostudy;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.view.CircleImageView;

public class RetrievePasswordList$PwdAdapter$ViewHolder$$ViewBinder<T extends com.norvedor.oppostudy.RetrievePasswordList.PwdAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.civ_head, "field 'civHead'");
    target.civHead = (CircleImageView) finder.castView(view, R.id.civ_head, "field 'civHead'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = (TextView) finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = (View) finder.findRequiredView(source, R.id.tv_qq, "field 'tvQq'");
    target.tvQq = (TextView) finder.castView(view, R.id.tv_qq, "field 'tvQq'");
  }

  @Override public void unbind(T target) {
    target.civHead = null;
    target.tvName = null;
    target.tvTel = null;
    target.tvQq = null;
  }
}
