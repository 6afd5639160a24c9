// Stand-in for MuPDF's viewer activity (com.artifex.mupdfdemo, not served by any registry): a
// plain Activity that opens the PDF file given as the intent's data (a file path, file:// or
// content:// URI) with Android's PdfRenderer and shows one page at a time in an ImageView, with
// buttons for the previous and next page. It must be declared in the manifest.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class MuPDFActivity extends Activity {
	private static final String STATE_PAGE = "page";

	private ParcelFileDescriptor mDescriptor;
	private PdfRenderer mRenderer;
	private ImageView mPageView;
	private TextView mPageNumber;
	private Button mPrevious;
	private Button mNext;
	private int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mPage = savedInstanceState.getInt(STATE_PAGE);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.DKGRAY);
		mPageView = new ImageView(this);
		mPageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(mPageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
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

		Uri uri = getIntent().getData();
		try {
			if (uri == null) {
				throw new IllegalArgumentException("no file given");
			}
			if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
				mDescriptor = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				mDescriptor = getContentResolver().openFileDescriptor(uri, "r");
			}
			mRenderer = new PdfRenderer(mDescriptor);
		} catch (Exception | LinkageError e) { // LinkageError: a platform whose PdfRenderer lacks its parts (Robolectric)
			Toast.makeText(this, "无法打开该文档", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setTitle(uri.getLastPathSegment());
		showPage(mPage);
	}

	private void showPage(int index) {
		if (mRenderer == null || mRenderer.getPageCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mRenderer.getPageCount() - 1));
		PdfRenderer.Page page = mRenderer.openPage(index);
		try {
			// Rendered at the screen's width; PDF page sizes are in points.
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			mPageView.setImageBitmap(bitmap);
		} finally {
			page.close();
		}
		mPage = index;
		mPageNumber.setText((index + 1) + " / " + mRenderer.getPageCount());
		mPrevious.setEnabled(index > 0);
		mNext.setEnabled(index < mRenderer.getPageCount() - 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_PAGE, mPage);
	}

	@Override
	protected void onDestroy() {
		if (mRenderer != null) {
			mRenderer.close();
		}
		if (mDescriptor != null) {
			try {
				mDescriptor.close();
			} catch (Exception e) {
				// already closed
			}
		}
		super.onDestroy();
	}
}
