package com.norvedor.oppostudy.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLen characters: what goes past it is cut off.
 */
public class MaxLengthWatcher implements TextWatcher {
	private int maxLen;
	private EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			s.delete(maxLen, s.length());
			Selection.setSelection(editText.getText(), s.length());
		}
	}
}
