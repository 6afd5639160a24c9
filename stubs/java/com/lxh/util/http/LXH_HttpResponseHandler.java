// Stand-in for the com.lxh.util library (not served by any registry): the callbacks of one
// LXH_HttpClient request. They are called on the main thread, in the order onStart, then
// onSuccess or onFailure, then onFinish. Callers override the ones they need.
package com.lxh.util.http;

public class LXH_HttpResponseHandler {

	public LXH_HttpResponseHandler() {
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** After onSuccess or onFailure. */
	public void onFinish() {
	}

	/** The body of a 2xx answer. */
	public void onSuccess(String content) {
	}

	/** The status and body of a 2xx answer; hands on to onSuccess(String). */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	/**
	 * The request failed: for an answer outside 2xx, content is its body; when no answer came,
	 * content is the error's message.
	 */
	public void onFailure(Throwable error, String content) {
	}
}
