// Stand-in for the com.sunontalent.sunmobile library's video player (not served by any
// registry): a plain Activity that plays the URL or file it is given in Android's VideoView,
// with a MediaController, and closes when the video ends or cannot be played. Callers set it up
// through configPlayer(activity)...play(url); it must be declared in the manifest.
package com.sunontalent.sunmobile.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayerActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SCALE_TYPE = "scaleType";
	public static final String EXTRA_FULL_SCREEN_ONLY = "fullScreenOnly";

	/** Scale type that fits the video into the whole screen, keeping its aspect ratio. */
	public static final String SCALE_FIT_PARENT = "fitParent";

	private static final String STATE_POSITION = "position";

	private VideoView mVideoView;
	private int mPosition;

	/** Starts the set-up of a player opened from the given activity. */
	public static Config configPlayer(Activity activity) {
		return new Config(activity);
	}

	/** The player's settings; play starts the player. */
	public static class Config {
		private final Activity activity;
		private String scaleType;
		private boolean fullScreenOnly;
		private String title;

		Config(Activity activity) {
			this.activity = activity;
		}

		public Config setScaleType(String scaleType) {
			this.scaleType = scaleType;
			return this;
		}

		public Config setFullScreenOnly(boolean fullScreenOnly) {
			this.fullScreenOnly = fullScreenOnly;
			return this;
		}

		public Config setTitle(String title) {
			this.title = title;
			return this;
		}

		/** Opens the player on an http(s) URL, a content/file URI or a file path. */
		public void play(String url) {
			Intent intent = new Intent(activity, VideoPlayerActivity.class);
			intent.putExtra(EXTRA_URL, url);
			intent.putExtra(EXTRA_TITLE, title);
			intent.putExtra(EXTRA_SCALE_TYPE, scaleType);
			intent.putExtra(EXTRA_FULL_SCREEN_ONLY, fullScreenOnly);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL);
		String title = intent.getStringExtra(EXTRA_TITLE);
		boolean fullScreenOnly = intent.getBooleanExtra(EXTRA_FULL_SCREEN_ONLY, false);
		if (fullScreenOnly) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		if (title != null) {
			setTitle(title);
		}
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(this);
		boolean fit = SCALE_FIT_PARENT.equals(intent.getStringExtra(EXTRA_SCALE_TYPE));
		int size = fit ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		root.addView(mVideoView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		if (fullScreenOnly && !TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(this);
			titleView.setText(title);
			titleView.setTextColor(Color.WHITE);
			titleView.setPadding(24, 16, 24, 16);
			root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		setContentView(root);

		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "没有可播放的视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		MediaController controller = new MediaController(this);
		controller.setAnchorView(mVideoView);
		mVideoView.setMediaController(controller);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayerActivity.this, "无法播放该视频", Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		mVideoView.setVideoURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.seekTo(mPosition);
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPosition);
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
