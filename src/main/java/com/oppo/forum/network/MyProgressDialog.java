/*
 * Loading dialog that inflates R.layout.forum_load and shows a line of text, by default the
 * loading message, in its R.id.tv view. Only the two constructors taking a theme inflate the
 * layout. The others leave tv null, so for them setTextName only stores the text. Comm uses the
 * four-argument form, passing the request id and itself, and calls setTextName before show.
 */
package com.oppo.forum.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

public class MyProgressDialog extends Dialog {
	
	private String id;
	public Context context = null;
	public Comm comm;
	private String TextName = "拼命加载中...";
	private TextView tv;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.forum_load,
				null);
		tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(TextName);
		this.setContentView(view);
	}
	
	public MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public MyProgressDialog(String id,Context context, int theme,Comm comm)
	{
		super(context, theme);
		this.context = context;
		this.id = id;
		this.comm = comm;
		View view = LayoutInflater.from(context).inflate(R.layout.forum_load,
				null);

		tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(TextName);
		this.setContentView(view);
	}
	
	public void setTextName(String TextName) {
		this.TextName = TextName;
		// the view already exists, so show the new text as well
		if (tv != null) {
			tv.setText(TextName);
		}
	}
}
