/*
 * Binds the views of MessageActivity's layout into the activity's fields and clears them again.
 * bind looks up 18 views by resource id through the ButterKnife Finder and casts each to its
 * field's type. unbind sets the same 18 fields to null. bind has to run before any activity code
 * reads these fields, and after unbind they read as null.
 */
package com.oppo.forum.published;

import android.view.View;

import com.norvedor.oppostudy.R;

/**
 * The bound type is MessageActivity or a subclass of it. The fields are assigned directly, so they
 * must stay non-private for this same-package binder to compile.
 */
public class MessageActivity$$ViewBinder<T extends MessageActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup, since each view is cast and stored as soon as it is
    // found.
    View view;
    // Each field takes two steps. findRequiredView fails with the quoted field description if the
    // id is missing from source, and castView fails with the same description if the view is not
    // the field's type.
    view = (View) finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'");
    target.ivFace = (android.widget.ImageView) finder.castView(view, R.id.iv_face, "field 'ivFace'");
    view = (View) finder.findRequiredView(source, R.id.tv_sendmessage, "field 'tvSendmessage'");
    target.tvSendmessage = (android.widget.TextView) finder.castView(view, R.id.tv_sendmessage, "field 'tvSendmessage'");
    view = (View) finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    // The message box is cast to the custom MyEditText, which the activity relies on for inserting
    // face drawables into the text.
    target.etMessage = (com.oppo.forum.util.MyEditText) finder.castView(view, R.id.et_message, "field 'etMessage'");
    view = (View) finder.findRequiredView(source, R.id.rl_message, "field 'rlMessage'");
    target.rlMessage = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_message, "field 'rlMessage'");
    view = (View) finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
    target.vpFace = (android.support.v4.view.ViewPager) finder.castView(view, R.id.vp_face, "field 'vpFace'");
    view = (View) finder.findRequiredView(source, R.id.rl_opertion, "field 'rlOpertion'");
    target.rlOpertion = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_opertion, "field 'rlOpertion'");
    view = (View) finder.findRequiredView(source, R.id.mListView1, "field 'mListView1'");
    target.mListView1 = (android.widget.ListView) finder.castView(view, R.id.mListView1, "field 'mListView1'");
    view = (View) finder.findRequiredView(source, R.id.mAbPullToRefreshView, "field 'mAbPullToRefreshView'");
    // The pull-to-refresh container comes from the lxh pullview library. The activity only uses
    // its header pull, to load older pages.
    target.mAbPullToRefreshView = (com.lxh.util.pullview.AbPullToRefreshView) finder.castView(view, R.id.mAbPullToRefreshView, "field 'mAbPullToRefreshView'");
    view = (View) finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = (android.widget.LinearLayout) finder.castView(view, R.id.ll, "field 'll'");
    view = (View) finder.findRequiredView(source, R.id.relatnot, "field 'relatnot'");
    target.relatnot = (android.widget.RelativeLayout) finder.castView(view, R.id.relatnot, "field 'relatnot'");
    view = (View) finder.findRequiredView(source, R.id.vp_face_newo, "field 'vpFaceNewo'");
    target.vpFaceNewo = (android.support.v4.view.ViewPager) finder.castView(view, R.id.vp_face_newo, "field 'vpFaceNewo'");
    view = (View) finder.findRequiredView(source, R.id.vp_face_o, "field 'vpFaceO'");
    target.vpFaceO = (android.support.v4.view.ViewPager) finder.castView(view, R.id.vp_face_o, "field 'vpFaceO'");
    view = (View) finder.findRequiredView(source, R.id.vp_face_li, "field 'vpFaceLi'");
    target.vpFaceLi = (android.support.v4.view.ViewPager) finder.castView(view, R.id.vp_face_li, "field 'vpFaceLi'");
    view = (View) finder.findRequiredView(source, R.id.iv_face_comm, "field 'ivFaceComm'");
    target.ivFaceComm = (android.widget.ImageView) finder.castView(view, R.id.iv_face_comm, "field 'ivFaceComm'");
    view = (View) finder.findRequiredView(source, R.id.iv_face_newo, "field 'ivFaceNewo'");
    target.ivFaceNewo = (android.widget.ImageView) finder.castView(view, R.id.iv_face_newo, "field 'ivFaceNewo'");
    view = (View) finder.findRequiredView(source, R.id.iv_face_o, "field 'ivFaceO'");
    target.ivFaceO = (android.widget.ImageView) finder.castView(view, R.id.iv_face_o, "field 'ivFaceO'");
    view = (View) finder.findRequiredView(source, R.id.iv_face_li, "field 'ivFaceLi'");
    target.ivFaceLi = (android.widget.ImageView) finder.castView(view, R.id.iv_face_li, "field 'ivFaceLi'");
    view = (View) finder.findRequiredView(source, R.id.ll_face_choose, "field 'llFaceChoose'");
    // The face-choice row is bound here even though the activity never reads it after binding.
    target.llFaceChoose = (android.widget.LinearLayout) finder.castView(view, R.id.ll_face_choose, "field 'llFaceChoose'");
  }

  /**
   * Runs the reverse of bind over the same field list, so the activity no longer holds references
   * to views from a torn-down layout.
   */
  @Override
  public void unbind(T target) {
    target.ivFace = null;
    target.tvSendmessage = null;
    target.etMessage = null;
    target.rlMessage = null;
    target.vpFace = null;
    target.rlOpertion = null;
    target.mListView1 = null;
    target.mAbPullToRefreshView = null;
    target.ll = null;
    target.relatnot = null;
    target.vpFaceNewo = null;
    target.vpFaceO = null;
    target.vpFaceLi = null;
    target.ivFaceComm = null;
    target.ivFaceNewo = null;
    target.ivFaceO = null;
    target.ivFaceLi = null;
    target.llFaceChoose = null;
  }
}
