/*
 * Binds the three views that MyDownload's layout must contain to that activity's fields by looking
 * up each id through ButterKnife's finder and casting it, and clears the same fields again on
 * unbind.
 */
package com.norvedor.oppostudy.myself;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.view.swipemenu.SwipeListView;

public class MyDownload$$ViewBinder<T extends MyDownload> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when source lacks the id, so the layout must hold all three ids; the
   * quoted string only names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_loadmore_swipe, "field 'mLoadMoreListView'");
    target.mLoadMoreListView = (SwipeListView) finder.castView(view, R.id.lv_loadmore_swipe, "field 'mLoadMoreListView'");
    view = finder.findRequiredView(source, R.id.iv_no, "field 'ivNo'");
    target.ivNo = (ImageView) finder.castView(view, R.id.iv_no, "field 'ivNo'");
    view = finder.findRequiredView(source, R.id.rl_no, "field 'rlNo'");
    target.rlNo = (RelativeLayout) finder.castView(view, R.id.rl_no, "field 'rlNo'");
  }

  /**
   * Nulling the fields drops the activity's view references once unbound.
   */
  @Override public void unbind(T target) {
    target.mLoadMoreListView = null;
    target.ivNo = null;
    target.rlNo = null;
  }
}
