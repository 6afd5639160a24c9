/*
 * Shows a comment-entry panel pinned to the bottom of the screen and returns the typed text to
 * whichever activity started it. The title, hint and mode come from the launching intent's
 * "title", "conten" and "type" extras. While the user types, lengthWatcher trims the text so its
 * weighted length from calculateLength stays within 5000, and countView shows how much is left.
 * Submitting empty text only shows a toast. Type "A" finishes with result code 100 and the "str"
 * extra; other types finish with 200 and also pass the incoming "review" extra back.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;

public class TypeForum_item_pl extends Activity{
	String type="";
	private TextView countView;
	EditText messageEdit;
	String title,conten,str;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pinglun);
		APP.Add(this);
		Window wd = this.getWindow();
		wd.setGravity(Gravity.BOTTOM);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		title=getIntent().getStringExtra("title");
		conten=getIntent().getStringExtra("conten");
		type=getIntent().getStringExtra("type");
		
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The panel spans the full display width, and its height comes from a dimension resource
		// rather than from its content.
		wd.setLayout(width, (int)(this.getResources().getDimension(R.dimen.common_measure_370dp)));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		messageEdit=(EditText) findViewById(R.id.edittext_message);
		
		messageEdit.setHint(conten);
		countView=(TextView) findViewById(R.id.tv);
		TextView tv_titleTextView=(TextView) findViewById(R.id.tv_title);
		tv_titleTextView.setText(title);
		Button submitButton=(Button) findViewById(R.id.forum_tijiao);
		Button cancelButton=(Button) findViewById(R.id.forum_quxiai);
		messageEdit.addTextChangedListener(lengthWatcher);
		messageEdit.setGravity(Gravity.TOP);
		messageEdit.setFocusable(true);
		messageEdit.setFocusableInTouchMode(true);
		messageEdit.requestFocus();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str=messageEdit.getText().toString();
				if(StrUtil.isEmpty(str)){
		    		Toast.makeText(TypeForum_item_pl.this, "请输入评论内容", 2000).show();
				}else{
					Intent data=new Intent();
					
					// The result code tells the caller which extras to expect: 100 carries only
					// "str", 200 carries "str" plus "review".
					if(type.equals("A")){
						data.putExtra("str", str);
						setResult(100,data);
					}else{
						intent=getIntent();
						data.putExtra("str", str);
						data.putExtra("review", intent.getSerializableExtra("review"));
						setResult(200,data);
					}
					
					finish();
				}
				
			}
		});
	}
	TextWatcher lengthWatcher = new TextWatcher()  {
    	private CharSequence temp;
    	private int selectionEnd;
		private int selectionStart;
		private boolean isbool = false;
    		
        public void onTextChanged(CharSequence s, int start, int before, 
                    int count)  {

					temp = s;
	            }
	
	            public void beforeTextChanged(CharSequence s, int start, int count, 
	                    int after) {
	            }
	
	            public void afterTextChanged(Editable s)  {
	            int	number = 5000;
					selectionStart = messageEdit.getSelectionStart();
					selectionEnd = messageEdit.getSelectionEnd();
					// The watcher detaches itself here because the setText below fires text-change
					// callbacks again, which would re-enter afterTextChanged.
					messageEdit.removeTextChangedListener(lengthWatcher);
					// With the limit at 5000, 10001 ASCII characters weigh 5000.5, which rounds to
					// 5001, so exactly one character is deleted and the text ends at 10000
					// characters.
					while(calculateLength(s.toString()) > number*1d){
						// Each pass removes the character just before the caret, which is the most
						// recently typed text, and moves both selection bounds back by one.
						s.delete(selectionStart-1, selectionEnd);
						selectionStart--;
						selectionEnd--;
				}
				messageEdit.setText(s);
				messageEdit.setSelection(selectionStart);
				messageEdit.addTextChangedListener(lengthWatcher);
				// The counter shows the allowance left, for example "abc" weighs 1.5, rounds to 2
				// and displays 4998.
				countView.setText(String.valueOf(number  - getInputCount()));
			} 
		};
		private long getInputCount() {
			return calculateLength(messageEdit.getText().toString());
	}
	
	// ASCII characters count as half, all others as one
	private long calculateLength(CharSequence c)  {
	    double len = 0;

	     for (int i = 0; i < c.length(); i++)  {
		        int tmp = (int) c.charAt(i);
		        if (tmp > 0 && tmp < 127) {
		            len += 0.5;
		        } else {
		            len ++;
		        }
		    }
		    // Math.round rounds halves up, so a single ASCII character already counts as 1.
		    return Math.round(len);
	}
}
