/*
 * Connects OForumDownloadActivity to its layout: bind looks up the required view with id
 * expandableListView in the source and stores it in the target's expandableListView field, and
 * unbind sets that field back to null.
 */
package com.oppo.forum.home;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class OForumDownloadActivity$$ViewBinder<T extends OForumDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
    target.expandableListView = finder.castView(view, R.id.expandableListView, "field 'expandableListView'");
  }

  @Override public void unbind(T target) {
    target.expandableListView = null;
  }
}
