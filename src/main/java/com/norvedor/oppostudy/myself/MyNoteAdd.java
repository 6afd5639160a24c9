/*
 * Activity screen for writing a note. onCreate reads the caller's extras (type, name, content,
 * title, backName, mold) and fills the title and content fields. One shared click listener either
 * closes the screen or checks the input and returns it. A valid save hands the title and content
 * back with result code 110 and finishes. For type COURSE the title is set from the given name and
 * cannot be edited.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;

/***
 * 笔记添加
 * 
 */
public class MyNoteAdd extends Activity {
	private TextView tv_backName, textView1, textView3,
			tv_biji, textView2, btn_save,tv_save;
	private RelativeLayout brack;
	private EditText et_content,et_title;// 内容
	private String content, biji, title, URL, mold;
	private String backName = "",name;
	@Bind(R.id.tv_title_hint)
	TextView tvTitleHint;
	@Bind(R.id.tv_hint)
	TextView tvHint;
	/**
	 * Shared by the back area and both save views, which are told apart by their ids.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.brack) {
				finish();
			} else if (v.getId() == R.id.tv_save || v.getId() == R.id.btn_save) {
				content = et_content.getText().toString();
				title = et_title.getText().toString();
				// Checks run in order: title, then content, then length, so only the first failing
				// rule is shown. For example, a titled note with 6000 characters of content
				// reports the 5000-character limit.
				if(StrUtil.isEmpty(title)){
					Toast.makeText(MyNoteAdd.this, "请输入笔记标题",
							2000).show();
				}else if(StrUtil.isEmpty(content)){
					Toast.makeText(MyNoteAdd.this, "请输入笔记内容",
							2000).show();
				}else{
					if(content.length()>5000){
						Toast.makeText(MyNoteAdd.this, "内容不能超过5000个字符",
								2000).show();	
					}else{
						Intent dtat = new Intent();
						dtat.putExtra("title", title);
						dtat.putExtra("content", content);
						// Result code 110 with the "title" and "content" extras is what this
						// screen hands back. Leaving through the back area sets no result.
						setResult(110, dtat);
						finish();
					}
				}
				
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynoteadd);
		ButterKnife.bind(this);
		findViewById();
		String type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("content");
		biji = getIntent().getStringExtra("title");
		backName = getIntent().getStringExtra("backName");
		mold = getIntent().getStringExtra("mold");
		// For mold "B" the name is used as is; otherwise it is wrapped in book-title marks, so the
		// name Java becomes 《Java》. The title then loses its background, focus and enabled state.
		if (type.equals("COURSE")) {
			if(mold.equals("B")){
				et_title.setText(name);
			}else{
				et_title.setText("《"+name+"》");
			}
			et_title.setBackgroundResource(0);
			textView2.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.INVISIBLE);
			et_content.setText(content);
			et_content.setFocusable(true);
			et_title.setFocusable(false);
		    et_title.setEnabled(false);
		    tvTitleHint.setVisibility(View.GONE);
		} else {
			// Outside COURSE the title stays editable and is indented on the left by the 15dp
			// dimension.
			et_title.setText(name);
			et_title.setPadding((int)getResources().getDimension(
					R.dimen.common_measure_15dp), 0, 0, 0);
			et_content.setText(content);
			textView2.setVisibility(View.VISIBLE);
		}
		tv_biji.setText(biji);
		tv_backName.setText(backName);
	}
	private void findViewById() {
		tv_backName = (TextView) findViewById(R.id.backName);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		tv_biji = (TextView) findViewById(R.id.tv_title1);
		textView2 = (TextView) findViewById(R.id.textView2);
		brack = (RelativeLayout) findViewById(R.id.brack);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		btn_save = (TextView) findViewById(R.id.btn_save);
		// et_title requests focus last, so it holds focus when this method returns.
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		et_title.setFocusable(true);
		et_title.setFocusableInTouchMode(true);
		et_title.requestFocus();
		brack.setOnClickListener(listener);
		tv_save.setOnClickListener(listener);
		btn_save.setOnClickListener(listener);
	}
	
}
