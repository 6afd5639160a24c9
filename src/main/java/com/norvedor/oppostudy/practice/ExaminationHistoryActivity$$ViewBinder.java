/*
 * Connects ExaminationHistoryActivity's six view fields to the views in its layout and later
 * releases them. bind looks up each view by id through the ButterKnife Finder and casts it to the
 * field's declared type, and unbind sets the same six fields to null.
 */
package com.norvedor.oppostudy.practice;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.view.RingProgressBar;

public class ExaminationHistoryActivity$$ViewBinder<T extends ExaminationHistoryActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails with the quoted field description when an id is absent from source,
     * so a layout missing any of these six ids stops binding at that view.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
        Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tv_final_score, "field 'tvFinalScore'");
        target.tvFinalScore = finder.castView(view, R.id.tv_final_score, "field 'tvFinalScore'");
        view = finder.findRequiredView(source, R.id.tv_hint_score, "field 'tvHintScore'");
        target.tvHintScore = finder.castView(view, R.id.tv_hint_score, "field 'tvHintScore'");
        view = finder.findRequiredView(source, R.id.pb_test_score, "field 'pbTestScore'");
        target.pbTestScore = finder.castView(view, R.id.pb_test_score, "field 'pbTestScore'");
        view = finder.findRequiredView(source, R.id.tv_score_type, "field 'tvScoreType'");
        target.tvScoreType = finder.castView(view, R.id.tv_score_type, "field 'tvScoreType'");
        view = finder.findRequiredView(source, R.id.mlv_articleListView, "field 'mlvArticleListView'");
        target.mlvArticleListView = finder.castView(view, R.id.mlv_articleListView, "field 'mlvArticleListView'");
        view = finder.findRequiredView(source, R.id.mAbPullToRefreshView, "field 'mAbPullToRefreshView'");
        target.mAbPullToRefreshView = finder.castView(view, R.id.mAbPullToRefreshView, "field 'mAbPullToRefreshView'");
    }

    /**
     * This must cover the same fields that bind assigns. Afterwards the activity holds no
     * references to these views.
     */
    @Override public void unbind(T target) {
        target.tvFinalScore = null;
        target.tvHintScore = null;
        target.pbTestScore = null;
        target.tvScoreType = null;
        target.mlvArticleListView = null;
        target.mAbPullToRefreshView = null;
    }
}
