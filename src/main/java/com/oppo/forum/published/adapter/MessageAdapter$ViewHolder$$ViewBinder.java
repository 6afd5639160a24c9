/*
 * Binds the six views of a MessageAdapter chat row to the ViewHolder fields; ButterKnife.bind in
 * the holder's constructor uses this binder. bind looks up each view by id in the row and assigns
 * it, and unbind clears all six fields again.
 */
package com.oppo.forum.published.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oppo.forum.util.MyTextView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.view.CircleImageView;

public class MessageAdapter$ViewHolder$$ViewBinder<T extends com.oppo.forum.published.adapter.MessageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails if the id is absent from the inflated layout, so both row layouts,
   * mine and other, must contain every id. The quoted text names the field in that failure, and
   * castView casts to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
    target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
    view = finder.findRequiredView(source, R.id.civ_head, "field 'civHead'");
    target.civHead = finder.castView(view, R.id.civ_head, "field 'civHead'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
    target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
  }

  /**
   * Only drops the holder's references; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.tvDatetime = null;
    target.civHead = null;
    target.tvContent = null;
    target.tvHint = null;
    target.wvContent = null;
    target.llContent = null;
  }
}
