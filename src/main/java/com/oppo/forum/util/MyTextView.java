/*
 * Shows text in which brace-delimited tags are drawn as images. setText runs a scan that looks up
 * each tag in the face maps held by MyAppLocation and loads the matching asset as a bitmap.
 * insertDrawable then wraps the bitmap in an ImageSpan laid over the tag's characters, and tags
 * with no image stay as plain text.
 */
package com.oppo.forum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lxh.util.utils.FileUtil;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.applocation.MyAppLocation;

public class MyTextView extends TextView {

	private static final char START_CHAR = '{';
	private static final char END_CHAR = '}';

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text goes straight to the superclass without scanning.
		if (!TextUtils.isEmpty(text)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// A length of -1 means the whole text from position 0 is scanned.
			this.addEmojis(this.getContext(), ssb, 30, 0, -1, false);
			text = ssb;
		}
		super.setText(text, type);
	}

	private void addEmojis(Context context, Spannable text, int size,
			int textStartPosition, int textLengthToProcess,
			boolean isUseSystemDefault) {
		if (isUseSystemDefault)
			return;

		int textLength = text.length();
		int textLengthToProcessMax = textLength - textStartPosition;
		// A negative or too-large length is clamped to the rest of the text after the start
		// position.
		if (textLengthToProcess < 0
				|| textLengthToProcess >= textLengthToProcessMax) {
			textLengthToProcess = textLengthToProcessMax;
		}

		textLengthToProcess += textStartPosition;
		StringBuilder buffer = new StringBuilder();
		int tagLength = 0;
		int tagStartPosition = 0;
		boolean isFlagScaning = false;
		for (int position = textStartPosition; position < textLengthToProcess; position++) {

			char currentChar = text.charAt(position);
			// An opening brace always restarts the tag, so in {a{b} only {b} is matched.
			if (currentChar == START_CHAR) {
				tagLength = 0;
				tagStartPosition = position;
				buffer = new StringBuilder();
				isFlagScaning = true;

			}

			if (isFlagScaning) {

				buffer.append(currentChar);
				tagLength++;

				if (currentChar == END_CHAR) {

					isFlagScaning = false;
					String drawTag = buffer.toString();
					// The end is exclusive and just past the closing brace: for hi{ab} the tag
					// starts at 2 with length 4, so the span covers 2 to 6.
					int drawableStartPosition = tagStartPosition + tagLength;

					int rStartIndex = drawTag.lastIndexOf(START_CHAR);
					if (rStartIndex > 0) {
						tagStartPosition += rStartIndex;
						drawTag = drawTag.substring(rStartIndex, drawTag.length());

					}
					// The four maps are tried in order, and the first non-empty asset name wins.
					String mapkey = MyAppLocation.getInstance().getFaceMap()
							.get(drawTag);

					if (StrUtil.isEmpty(mapkey)) {
						mapkey = MyAppLocation.getInstance().getFaceNewOMap()
								.get(drawTag);
					}
					if (StrUtil.isEmpty(mapkey)) {
						mapkey = MyAppLocation.getInstance().getFaceOMap()
								.get(drawTag);
					}
					if (StrUtil.isEmpty(mapkey)) {
						mapkey = MyAppLocation.getInstance().getFacePeachMap()
								.get(drawTag);
					}

					Bitmap drawableBitmap = FileUtil.getBitmapFromAsset(
							context, mapkey);

					ImageSpan span = insertDrawable(drawableBitmap, drawTag);

					// No span is set when the bitmap could not be loaded, which leaves the tag
					// text visible.
					if (span != null) {
						text.setSpan(span, tagStartPosition,
								drawableStartPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

			}
		}

	}

	public ImageSpan insertDrawable(Bitmap bmp, String tag) {

		if (bmp == null) {
			return null;
		}
		SpannableString ss = new SpannableString(tag);
		Drawable myDrawable = AbImageUtil.bitmapToDrawable(bmp);
		// The image is drawn at five times its intrinsic width and height.
		myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth() * 5, myDrawable.getIntrinsicHeight() * 5);
		return new ImageSpan(myDrawable, ImageSpan.ALIGN_BOTTOM);
	}

}
