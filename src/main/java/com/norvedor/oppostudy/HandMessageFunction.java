/*
 * Fragment that inflates a header bar with a back area, a title and a function button. It fills
 * the title and back label from GameURL.Title and GameURL.BackName when the view is created. It
 * then hands the back area and button to the host activity, which attaches their behaviour.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.util.GameURL;

public class HandMessageFunction extends Fragment {
	RelativeLayout back;
	private TextView backName,title;
	RelativeLayout wushujurelat;
	ImageView imageView1;
	private View view;
	MyFunctionListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.handmessagefunction, null);
		backName = (TextView) view.findViewById(R.id.backName);// 返回上一页文字
		title = (TextView) view.findViewById(R.id.title);// 标题 
		
		back = (RelativeLayout) view.findViewById(R.id.brack);// 返回上一页的按钮
		wushujurelat = (RelativeLayout) view.findViewById(R.id.wushujurelat);// 功能按钮
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);// 功能的图标
		 
		title.setText(GameURL.Title);
		backName.setText(GameURL.BackName);
		// listener is set in onAttach, which runs before onCreateView, so it is already available
		// here.
		listener.SetBackNameAndTitle(back );
		listener.BtnOncheckListener( wushujurelat,  imageView1);
	
		 return view;
	}

	/**
	 * The host activity must implement this, because onAttach casts the activity to it and throws
	 * ClassCastException otherwise.
	 */
	public interface MyFunctionListener {
		void BtnOncheckListener(RelativeLayout wushujurelat,
				ImageView imageView1);

		void SetBackNameAndTitle(RelativeLayout back );

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (MyFunctionListener) activity;

	}
}
