/*
 * Fills the six view fields of an adapter row holder from a row view, and clears them again. bind
 * resolves each id with findRequiredView, which takes a description string naming the field. It
 * then casts the view to the field's type with castView. unbind sets every field back to null so
 * the holder stops referencing the row.
 */
package com.oppo.forum.home;

import android.view.View;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class OForumDownloadActivity$ExpandableAdapter$ViewHolder$$ViewBinder<T extends OForumDownloadActivity.ExpandableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached from the ViewHolder constructor through ButterKnife.bind(this, view); each field is
   * looked up and assigned on its own, so the order of the pairs does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.bt_cancel, "field 'btCancel'");
    view = finder.findRequiredView(source, R.id.bt_opertion, "field 'btOpertion'");
    target.btOpertion = finder.castView(view, R.id.bt_opertion, "field 'btOpertion'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvName = null;
    target.tvInfo = null;
    target.btCancel = null;
    target.btOpertion = null;
    target.progressBar = null;
  }
}
