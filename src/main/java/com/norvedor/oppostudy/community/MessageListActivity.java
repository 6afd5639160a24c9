/*
 * An activity for the message list that has a back button, a clear button and a pull-down list
 * view. onCreate inflates the layout, passes the activity to APP.Add, binds the controls in
 * findView and then calls getData. The back button finishes the activity. The clear button builds
 * a confirmation dialog whose first button closes it. Comm download callbacks arrive through the
 * OnDownloadListener methods.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.MessageListAdapter;
import com.norvedor.oppostudy.view.AbPullListView;

/**
 *
 *功能描述:消息列表功能
 */
public class MessageListActivity extends FragmentActivity implements Comm.OnDownloadListener{
	/** 返回按钮*/
    private  RelativeLayout brack;
    /** 下拉刷新组件*/
    private  AbPullListView abPullListView1;
    /** 清空按钮*/
    private  Button bt_msglist_clear;
    /** 适配器*/
    private MessageListAdapter messageListAdapter;
    /*** 请求分页地址*/
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.messagelist_activity);
    	// Runs before findView, so the activity is passed to APP even if a view lookup fails.
    	APP.Add(this);
    	findView();
    	getData();
    }
    
    private void getData() {
	}
    
    /**
     * 初始化控件
     * */
	private void findView() {
		// Any exception is logged and onCreate carries on, and every control after the failing
		// lookup stays null.
		try {
			brack = (RelativeLayout) findViewById(R.id.brack);
			// 返回每个页面统一处理
			brack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 清空
			bt_msglist_clear = (Button) findViewById(R.id.bt_msglist_clear);
			bt_msglist_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog and view are inflated on each click, so nothing from an earlier
					// dialog is reused.
					final Dialog clearDialog = new Dialog(MessageListActivity.this,
							R.style.myDialogTheme);
					View dialogView = LayoutInflater
							.from(MessageListActivity.this).inflate(
									R.layout.attentionfriendsortadapterdialog, null);
					((TextView) dialogView
							.findViewById(R.id.tv_title))
							.setText("清空");
					((TextView) dialogView
							.findViewById(R.id.tv_main_context))
							.setText("确定要清空吗？");
					LinearLayout xjph_localList = (LinearLayout) dialogView
							.findViewById(R.id.xjph_localList);
					LinearLayout xjph_localList2 = (LinearLayout) dialogView
							.findViewById(R.id.xjph_localList2);
					
					// The first button only dismisses the dialog.
					xjph_localList.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearDialog.dismiss();
						}
					});
					
					xjph_localList2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					clearDialog.setContentView(dialogView);
					clearDialog.show();
				}
			});
			// This list view is looked up last, so it is null whenever an earlier lookup in this
			// block throws.
			abPullListView1 = (AbPullListView) findViewById(R.id.abPullListView1);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}


	@Override
	public void onFinish(String id) {
		
	}


	@Override
	public void onProgress(int id, int percent) {
		
	}


	@Override
	public void onError(String id, int errorCode) {
		
	}


	@Override
	public void onCancel(String id) {
		
	}


	@Override
	public void onReadCache(String id, String json) {
		
	}
	

}
