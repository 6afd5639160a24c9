/*
 * Dialog that shows R.layout.load with a text label; Comm uses it as its per-request progress
 * indicator. Constructors that take a theme inflate the layout and set the label, while the others
 * set no content view. The label keeps its default text unless the five-argument constructor
 * receives a non-empty str. The four-argument constructor only stores str, which Comm fills with
 * the request id.
 */
package com.norvedor.oppostudy.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

public class MyProgressDialog extends Dialog {

	private String TextName = "拼命加载中...";
	private String str;

	public Comm comm;
	public Context context;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.load, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tv);
		tv.setText(TextName);
		setContentView(contentView);
	}

	public MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public MyProgressDialog(String str, Context context, int theme, Comm comm) {
		super(context, theme);
		this.context = context;
		this.str = str;
		this.comm = comm;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.load, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tv);
		tv.setText(TextName);
		setContentView(contentView);
	}

	public MyProgressDialog(String str, Context context, int theme, Comm comm,
			boolean flag) {
		super(context, theme);
		this.context = context;
		this.str = str;
		if (!TextUtils.isEmpty(str)) {
			TextName = str;
		}
		
		this.comm = comm;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.load, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tv);
		tv.setText(TextName);
		setContentView(contentView);
	}

	/**
	 * Changes only the field. The label is set during construction, so calling this afterwards
	 * does not update the text shown.
	 */
	public void setTextName(String textName) {
		TextName = textName;
	}
}
