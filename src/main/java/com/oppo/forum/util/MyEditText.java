package com.oppo.forum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that can take faces: a face goes in as its tag text (e.g. {:1_1:}), shown as the face's
 * image.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inserts the tag at the cursor (in place of a selection), shown as the bitmap at the height of
	 * a line of text.
	 */
	public void insertDrawable(Bitmap bmp, String tag) {
		if (tag == null || tag.length() == 0) {
			return;
		}
		SpannableString ss = new SpannableString(tag);
		if (bmp != null) {
			Drawable drawable = new BitmapDrawable(getResources(), bmp);
			int height = getLineHeight();
			int width = bmp.getHeight() > 0 ? bmp.getWidth() * height / bmp.getHeight() : height;
			drawable.setBounds(0, 0, width, height);
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, tag.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Editable text = getEditableText();
		int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
		int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
		text.replace(start, end, ss);
	}
}
