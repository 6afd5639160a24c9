package com.norvedor.oppostudy.community;

import android.os.Handler;
import android.view.View;

import com.norvedor.oppostudy.app.APP;

/**
 * 分享 (销售分享): the same form as a question, sent with typeCode SALE_SHARE and without a reward
 * or people asked. MarketShareFragment gets ADDQUESTION through the application's handler and
 * reloads its list.
 */
public class MarketQuestionsActivity extends AskingQuestionsActivity {

	@Override
	protected void findView() {
		super.findView();
		iv_at.setVisibility(View.GONE);
		bt_choose.setVisibility(View.GONE);
		tv_score.setVisibility(View.GONE);
		tv_remain_score.setVisibility(View.GONE);
	}

	@Override
	protected String getTypeCode() {
		return "SALE_SHARE";
	}

	@Override
	protected void onSent() {
		Handler handler = ((APP) getApplication()).getMarketShareHandler();
		if (handler != null) {
			handler.sendEmptyMessage(MarketShareFragment.ADDQUESTION);
		}
		super.onSent();
	}
}
