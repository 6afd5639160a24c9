/*
 * A loading dialog whose content is the load layout, with its tv text view set to a message. The
 * constructors differ in what they keep alongside: a Comm in the public comm field, a
 * SelectPicPopupWindow.MyAsyncTask in asyncTask, or nothing. The context-only constructor and the
 * cancelable constructor inflate no content. The label is written into the view during
 * construction, so later changes to the TextName field do not reach a dialog that has already been
 * built.
 */
package com.norvedor.oppostudy.practice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;

/**
 * 自定义等待加载动画
 */
public class MyProgressDialog extends Dialog {

	public Context context;

	/**
	 * This is the default label used by the constructors that take no text of their own.
	 */
	private String TextName = "加载中...";

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 在此写自定义的各种初始化
	 */
	public MyProgressDialog(String str,Context context, int theme,Comm comm) {
		// Stores comm in the public field. The text shown is str, or TextName when str is empty.
		super(context, theme);
		this.context=context;
        this.comm=comm;
		View view = LayoutInflater.from(context).inflate(R.layout.load,null);
        TextView tv= (TextView) view.findViewById(R.id.tv);
        tv.setText(TextUtils.isEmpty(str) ? TextName : str);
        setContentView(view);
	}

    SelectPicPopupWindow.MyAsyncTask asyncTask;

	/**
	 * 在此写自定义的各种初始化
	 */
	public MyProgressDialog(Context context, int theme, SelectPicPopupWindow.MyAsyncTask task) {
		super(context, theme);
		this.context = context;
        // The task is kept in asyncTask.
        asyncTask=task;
        View view = LayoutInflater.from(context).inflate(R.layout.load,null);
        TextView tv= (TextView) view.findViewById(R.id.tv);
        tv.setText(TextName);
		setContentView(view);
	}
    public Comm comm;

	public MyProgressDialog(Context context, int theme, Comm comm) {
		super(context, theme);
		this.context = context;
        this.comm=comm;
        View view = LayoutInflater.from(context).inflate(R.layout.load,null);
        TextView tv= (TextView) view.findViewById(R.id.tv);
        tv.setText(TextName);
        setContentView(view);
	}
	/**
	 * 在此写自定义的各种初始化
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.load,null);
        TextView tv= (TextView) view.findViewById(R.id.tv);
        tv.setText(TextName);
        setContentView(view);
	}

	/**
	 * This only changes the field. The label was already set in the constructor, so calling this
	 * does not update the text of a dialog that has been created or shown.
	 */
	public void setTextName(String TextName) {
		this.TextName = TextName;
	}
	/**
	 * This passes cancelable and the cancel listener to Dialog and sets no content view, so the
	 * caller must supply the content.
	 */
	public MyProgressDialog(Context context,boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
}
