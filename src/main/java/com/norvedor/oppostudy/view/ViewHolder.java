package com.norvedor.oppostudy.view;

import android.view.View;
import android.widget.ProgressBar;

import com.norvedor.oppostudy.R;

/**
 * The widgets of one download row, found by id in the row the download list tagged with the
 * file's url. A null row, or a row without one of the ids, leaves that field null.
 */
public class ViewHolder {

	public ProgressBar progressBar1;
	public View dow_btn_pause;
	public View dow_btn_xiazai;
	public View dow_btn_zaitin;
	public View dow_btn_jixu;

	public ViewHolder(View parentView) {
		if (parentView != null) {
			progressBar1 = (ProgressBar) parentView.findViewById(R.id.progressBar1);
			dow_btn_pause = parentView.findViewById(R.id.dow_btn_pause);
			dow_btn_xiazai = parentView.findViewById(R.id.dow_btn_xiazai);
			dow_btn_zaitin = parentView.findViewById(R.id.dow_btn_zaitin);
			dow_btn_jixu = parentView.findViewById(R.id.dow_btn_jixu);
		}
	}

	/**
	 * Shows progress, a whole percentage such as "45", on the row's bar. The row has no speed
	 * text, so speed is not shown; url names the row the holder was built from.
	 */
	public void setData(String url, String speed, String progress) {
		if (progressBar1 != null) {
			progressBar1.setMax(100);
			progressBar1.setProgress(Integer.parseInt(progress));
		}
	}
}
