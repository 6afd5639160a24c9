/*
 * Connects each of the four views in a history row to its ViewHolder field by id, and clears them
 * again on unbind. findRequiredView fails when an id is missing from the row layout, and the
 * quoted field name is used in that error.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;

/** ButterKnife 生成的视图绑定
 */
public class ExamineHistoryAdapter$ViewHolder$$ViewBinder<T extends ExamineHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_test_date, "field 'tvTestDate'");
        target.tvTestDate = finder.castView(view, R.id.tv_test_date, "field 'tvTestDate'");
        view = finder.findRequiredView(source, R.id.tv_test_final_score, "field 'tvTestFinalScore'");
        target.tvTestFinalScore = finder.castView(view, R.id.tv_test_final_score, "field 'tvTestFinalScore'");
        view = finder.findRequiredView(source, R.id.tv_test_status, "field 'tvTestStatus'");
        target.tvTestStatus = finder.castView(view, R.id.tv_test_status, "field 'tvTestStatus'");
        view = finder.findRequiredView(source, R.id.iv_test_jump, "field 'ivTestJump'");
        target.ivTestJump = finder.castView(view, R.id.iv_test_jump, "field 'ivTestJump'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row's views.
        target.tvTestDate = null;
        target.tvTestFinalScore = null;
        target.tvTestStatus = null;
        target.ivTestJump = null;
    }
}
