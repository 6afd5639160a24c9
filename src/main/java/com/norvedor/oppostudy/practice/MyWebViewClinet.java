package com.norvedor.oppostudy.practice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.entity.TrainingObjeSubmit;
import com.norvedor.oppostudy.util.GameURL;

import java.util.List;

/**
 * Sets up and fills the WebViews that show question and article text. Text is HTML from the
 * server; relative addresses in it, such as pictures, resolve against GameURL.URL. A WebView set
 * up with an activity opens the links tapped in its text in a browser; one set up without keeps
 * them in the WebView.
 */
public class MyWebViewClinet extends WebViewClient {

	private final Activity activity;

	private MyWebViewClinet(Activity activity) {
		this.activity = activity;
	}

	public static void setWebView(WebView webView) {
		setWebView(webView, null);
	}

	public static void setWebView(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new MyWebViewClinet(activity));
	}

	/**
	 * Shows the HTML text; null shows nothing.
	 */
	public static void traSetWebView(WebView webView, String html) {
		webView.loadDataWithBaseURL(GameURL.URL, html == null ? "" : html, "text/html", "utf-8", null);
	}

	/**
	 * Shows the case question's description.
	 */
	public static void traSetWebView(WebView webView, TrainingObjeSubmit question) {
		traSetWebView(webView, question.getName());
	}

	public static void URLWebView(WebView webView, String url) {
		webView.loadUrl(url);
	}

	/**
	 * Shows the text of the question at position, and shows its container only when the question
	 * has text.
	 */
	public static void webViewLoad(WebView webView, List<QuestionObj> questions, int position, Activity activity,
			RelativeLayout container) {
		String texts = questions.get(position).getTexts();
		boolean hasText = texts != null && texts.length() > 0;
		container.setVisibility(hasText ? View.VISIBLE : View.GONE);
		traSetWebView(webView, texts);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity == null) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			view.loadUrl(url);
		}
		return true;
	}
}
