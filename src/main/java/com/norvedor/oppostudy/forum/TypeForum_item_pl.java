/*
 * Shows a comment-entry window anchored to the bottom of the screen at one third of its height,
 * with the keyboard raised and focus in the text field. While the user types, textWatcher trims
 * the text to a weighted length of 5000 and updates the remaining-count label. The weights come
 * from calculateLength. Two submit controls check the text and return it to the calling activity
 * with result code 100 under the "str" extra. Two close controls finish with no result.
 */
package com.norvedor.oppostudy.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;

public class TypeForum_item_pl extends Activity {
	/**
	 * Holds the text read on the last submit tap, which is what is sent back under the "str"
	 * extra.
	 */
	String str = "";
	private TextView textCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingluns);
		Window wd = getWindow();
		wd.setGravity(Gravity.BOTTOM); // dialog显示在屏幕底部
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度
		int height = wm.getDefaultDisplay().getHeight();
		wd.setLayout(width, height / 3); // dialog高度为屏幕高度的三分之一

		// 软键盘可见
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// 输入法自动弹出
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		editText = (EditText) findViewById(R.id.edittext_message);
		RelativeLayout forum_tijiao = (RelativeLayout) findViewById(R.id.mydialog_yes);
		RelativeLayout forum_quxiai = (RelativeLayout) findViewById(R.id.mydialog_x);
		textCount = (TextView) findViewById(R.id.tv);
		Button closeButton = (Button) findViewById(R.id.wqq);
		
		editText.addTextChangedListener(textWatcher);
		if (editText != null) {
			editText.setGravity(Gravity.TOP);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		}
		// Both close buttons (closeButton and forum_quxiai) finish without calling setResult, so the
		// caller receives no "str" extra.
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		forum_quxiai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Button sendButton = (Button) findViewById(R.id.ww11);
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast and keeps the dialog open. The 5000 limit here
				// checks the weighted length from calculateLength, as the counter does.
				str = editText.getText().toString();
				if(StrUtil.isEmpty(str)){
					Toast.makeText(TypeForum_item_pl.this, "请输入评论内容", 2000).show();
				}else if(calculateLength(str)>5000){
					Toast.makeText(TypeForum_item_pl.this,"内容不能超过5000个字", 2000).show();
				}else{
				Intent data = new Intent();
				data.putExtra("str",str);
				setResult(100, data);// 返回值
				TypeForum_item_pl.this.finish();
				}
			
			}
				
		});
		// This handler uses the same validation and result as the sendButton handler, so the two must be
		// changed together.
		forum_tijiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				str = editText.getText().toString();
				if(StrUtil.isEmpty(str)){
					Toast.makeText(TypeForum_item_pl.this, "请输入评论内容", 2000).show();
				}else if(calculateLength(str)>5000){
					Toast.makeText(TypeForum_item_pl.this,"内容不能超过5000个字", 2000).show();
				}else{
				Intent data = new Intent();
				data.putExtra("str",str);
				setResult(100, data);// 返回值
				TypeForum_item_pl.this.finish();
				}
			}
		});
	}

	 /**
	  * Assigned in onCreate and read by textWatcher and getInputCount, so the watcher depends on
	  * onCreate having set it first.
	  */
	 EditText editText;
		TextWatcher textWatcher = new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private boolean isbool;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				temp = charSequence;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// The listener is detached while the text is trimmed and reset, because the
				// setText below would otherwise run afterTextChanged again for its own change.
				editText.removeTextChangedListener(textWatcher);

				// 超出长度时从光标处向前删除
				while (calculateLength(s.toString()) > 5000) {
					s.delete(selectionStart - 1, selectionEnd);
					selectionStart--;
					selectionEnd--;
				}
				// setText moves the cursor, so the saved selectionStart, already stepped back for
				// any deletions, is restored right after it.
				editText.setText(s);
				editText.setSelection(selectionStart);
				editText.addTextChangedListener(textWatcher);

				// For example, ten Chinese characters weigh 10, so the label shows 4990.
				textCount.setText(String.valueOf(5000-(getInputCount())));// 剩余可输入字数
				
			}
		}; 
		// 计算分享内容的字数
		private long getInputCount() {
			return calculateLength(editText.getText().toString());
		}

		// ASCII字符按半个字计算，其余字符按一个字计算
		private long calculateLength(CharSequence c) {
			double len = 0;
			for (int i = 0; i < c.length(); i++) {
				int tmp = (int) c.charAt(i);
				if (tmp > 0 && tmp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}
			return Math.round(len);
		}

}
