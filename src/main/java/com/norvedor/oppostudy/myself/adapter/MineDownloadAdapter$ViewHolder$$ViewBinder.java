/*
 * Wires the fields of MineDownloadAdapter.ViewHolder to the views of a row through ButterKnife.
 * bind looks up each of the seven ids in the source view and assigns the cast result to the
 * matching field, and unbind clears those same fields. ViewHolder's constructor reaches this code
 * through ButterKnife.bind.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class MineDownloadAdapter$ViewHolder$$ViewBinder<T extends com.norvedor.oppostudy.myself.adapter.MineDownloadAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes every id mandatory, so a row layout without any one of these ids
    // fails here instead of leaving a null field. The quoted field name only labels that error.
    view = finder.findRequiredView(source, R.id.study_iv_img, "field 'studyIvImg'");
    // castView converts the found view to the field's declared type, such as ImageView or
    // TextView, before it is assigned.
    target.studyIvImg = finder.castView(view, R.id.study_iv_img, "field 'studyIvImg'");
    view = finder.findRequiredView(source, R.id.study_tv_title, "field 'studyTvTitle'");
    target.studyTvTitle = finder.castView(view, R.id.study_tv_title, "field 'studyTvTitle'");
    view = finder.findRequiredView(source, R.id.study_tv_subtitle, "field 'studyTvSubtitle'");
    target.studyTvSubtitle = finder.castView(view, R.id.study_tv_subtitle, "field 'studyTvSubtitle'");
    view = finder.findRequiredView(source, R.id.study_tv_not, "field 'studyTvNot'");
    target.studyTvNot = finder.castView(view, R.id.study_tv_not, "field 'studyTvNot'");
    view = finder.findRequiredView(source, R.id.study_tv_loading, "field 'studyTvLoading'");
    target.studyTvLoading = finder.castView(view, R.id.study_tv_loading, "field 'studyTvLoading'");
    view = finder.findRequiredView(source, R.id.study_tv_completed, "field 'studyTvCompleted'");
    target.studyTvCompleted = finder.castView(view, R.id.study_tv_completed, "field 'studyTvCompleted'");
    view = finder.findRequiredView(source, R.id.study_rl_state, "field 'studyRlState'");
    target.studyRlState = finder.castView(view, R.id.study_rl_state, "field 'studyRlState'");
  }

  /**
   * Setting every field to null drops the holder's references to the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.studyIvImg = null;
    target.studyTvTitle = null;
    target.studyTvSubtitle = null;
    target.studyTvNot = null;
    target.studyTvLoading = null;
    target.studyTvCompleted = null;
    target.studyRlState = null;
  }
}
