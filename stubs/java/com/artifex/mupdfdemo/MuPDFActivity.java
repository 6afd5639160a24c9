// Stand-in for MuPDF's viewer activity (com.artifex.mupdfdemo, not served by any registry), a renderer's plain
// stand-in: a plain Activity that opens the PDF file given as the intent's data (a file path, file:// or content://
// URI), reads its page count from the file's page objects, and shows the document's name, a blank page and the page
// number ("1 / N"), with buttons for the previous and next page. It draws no page (no renderer here). It must be
// declared in the manifest.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFActivity extends Activity {
	private static final String STATE_PAGE = "page";
	/** A page object (a leaf of the page tree), not the /Pages nodes above it. */
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private TextView mPageNumber;
	private Button mPrevious;
	private Button mNext;
	private int mPage;
	private int mPageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mPage = savedInstanceState.getInt(STATE_PAGE);
		}

		Uri uri = getIntent().getData();
		try {
			if (uri == null) {
				throw new IllegalArgumentException("no file given");
			}
			mPageCount = countPages(uri);
		} catch (Exception e) {
			mPageCount = 0;
		}
		if (mPageCount == 0) {
			Toast.makeText(this, "无法打开该文档", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.DKGRAY);
		TextView name = new TextView(this);
		name.setTextColor(Color.WHITE);
		name.setGravity(Gravity.CENTER);
		name.setText(uri.getLastPathSegment());
		root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View page = new View(this);
		page.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		pageParams.setMargins(16, 16, 16, 16);
		root.addView(page, pageParams);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		mPrevious = new Button(this);
		mPrevious.setText("上一页");
		mPageNumber = new TextView(this);
		mPageNumber.setTextColor(Color.WHITE);
		mPageNumber.setPadding(32, 0, 32, 0);
		mNext = new Button(this);
		mNext.setText("下一页");
		bar.addView(mPrevious);
		bar.addView(mPageNumber);
		bar.addView(mNext);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		mPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(mPage - 1);
			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(mPage + 1);
			}
		});
		setTitle(uri.getLastPathSegment());
		showPage(mPage);
	}

	/** The number of page objects in the file; 0 when it is no PDF. */
	private int countPages(Uri uri) throws Exception {
		InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
				? new FileInputStream(new File(uri.getPath())) : getContentResolver().openInputStream(uri);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF")) {
			return 0;
		}
		int pages = 0;
		for (Matcher m = PAGE.matcher(text); m.find();) {
			pages++;
		}
		return pages;
	}

	private void showPage(int index) {
		mPage = Math.max(0, Math.min(index, mPageCount - 1));
		mPageNumber.setText((mPage + 1) + " / " + mPageCount);
		mPrevious.setEnabled(mPage > 0);
		mNext.setEnabled(mPage < mPageCount - 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_PAGE, mPage);
	}
}
