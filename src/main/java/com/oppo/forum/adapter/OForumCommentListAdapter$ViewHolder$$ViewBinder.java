/*
 * Fills the eight view fields of OForumCommentListAdapter.ViewHolder from a layout and clears them
 * again, acting as a ButterKnife ViewBinder. bind looks up each id in the source view and casts
 * the result to the field's type. unbind nulls the same eight fields so the holder stops holding
 * those views.
 */
package com.oppo.forum.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

public class OForumCommentListAdapter$ViewHolder$$ViewBinder<T extends OForumCommentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing instead of returning null, and the quoted field
   * name goes into that error message. castView then converts the view to the declared field type,
   * so a layout whose id belongs to another kind of widget fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.review_item_itemname, "field 'reviewItemItemname'");
    target.reviewItemItemname = finder.castView(view, R.id.review_item_itemname, "field 'reviewItemItemname'");
    view = finder.findRequiredView(source, R.id.review_item_itemtitle, "field 'reviewItemItemtitle'");
    target.reviewItemItemtitle = finder.castView(view, R.id.review_item_itemtitle, "field 'reviewItemItemtitle'");
    view = finder.findRequiredView(source, R.id.webView_content, "field 'webViewContent'");
    target.webViewContent = finder.castView(view, R.id.webView_content, "field 'webViewContent'");
    view = finder.findRequiredView(source, R.id.review_item_itemdate, "field 'reviewItemItemdate'");
    target.reviewItemItemdate = finder.castView(view, R.id.review_item_itemdate, "field 'reviewItemItemdate'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
    view = finder.findRequiredView(source, R.id.imageView1321, "field 'imageView1321'");
    target.imageView1321 = finder.castView(view, R.id.imageView1321, "field 'imageView1321'");
    view = finder.findRequiredView(source, R.id.addtext, "field 'addtext'");
    target.addtext = finder.castView(view, R.id.addtext, "field 'addtext'");
    view = finder.findRequiredView(source, R.id.addall, "field 'addall'");
    target.addall = finder.castView(view, R.id.addall, "field 'addall'");
  }

  /**
   * Must mirror bind: every field assigned there is set back to null here.
   */
  @Override public void unbind(T target) {
    target.reviewItemItemname = null;
    target.reviewItemItemtitle = null;
    target.webViewContent = null;
    target.reviewItemItemdate = null;
    target.textView1 = null;
    target.imageView1321 = null;
    target.addtext = null;
    target.addall = null;
  }
}
