/*
 * Routes the app at launch and also carries an app-update path. mHandler delivers the single
 * delayed message that init schedules, and next() copies the stored user fields from
 * GameURL.UserLog into APP.users before opening MenuActivity. For updates, onFinish compares the
 * server's version string with the installed versionName and shows a dialog. update then downloads
 * the APK behind a progress dialog, and the file goes to the system installer only when
 * isSignedLikeThisApp accepts it. An error or exception during the check falls back to next(), as
 * does declining, or failing to download, an update that isn't forced; GameURL.isapp is set true
 * when a prompt is shown and false when the check finds no update.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Entry screen. It waits 2000 ms, then opens the guide on first run, or otherwise continues
 * through next() to the home (MenuActivity) or to login.
 */
public class SplashActivity extends Activity implements Comm.OnDownloadListener {
	/**
	 * Read from "first_pref" in init. The default of true makes a missing key count as a first
	 * run.
	 */
	boolean isFirstIn = false;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	/**
	 * Both the home and the guide message wait this long, so the splash layout stays up for about
	 * two seconds either way.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	Dialog updateDialog;
	ProgressBar progressBar1;
	TextView updateProgressText;
	LXH_DownloadManager downloadManager;
	File apkFile;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// GO_HOME goes straight to next() without the version check, and clears GameURL.isapp
			// afterwards.
			switch (msg.what) {
			case GO_HOME:
				next();
				GameURL.isapp = false;
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher intent reaching a splash that is not the root of its task means the app's
		// task already has activities below it. Finishing here keeps the user in that task instead
		// of restarting the launch flow.
		if (!this.isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// Window features must be requested before setContentView, otherwise the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		init();
		// init only schedules a delayed message, so a saved URL still replaces GameURL.URL before
		// any later step reads it.
		if (GameURL.isSetURL) {
			SharedPreferences preferences = getSharedPreferences("isSetURL", MODE_PRIVATE);
			String url = preferences.getString("URL", null);
			if (!StrUtil.isEmpty(url)) {
				GameURL.URL = url;
			}
		}
	}

	private void init() {

		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		isFirstIn = preferences.getBoolean("isFirstIn", true);

		System.out.println(isFirstIn + "===============");
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	private void goHome() {
		// Comm reports back through this class's listener methods, which are registered just
		// before load is called.
		String url = GameURL.URL + "interfaceapi/apkversion/apkversion!getNewestAPK.action?type=ANDROID";
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("updateapp", url, "", "false", false);
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);

		startActivity(intent);

		// Finishing removes the splash from the back stack, so Back from the guide does not return
		// here.
		finish();
	}

	@Override
	public void onFinish(String id) {
		String string = Comm.getJSONObject(id, this);
		if (!StrUtil.isEmpty(string)) {
			JSONObject js;
			try {
				PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				int versionCode = info.versionCode;
				String curN = info.versionName;
				js = new JSONObject(string);
				int code = js.getInt("code");
				// A negative code, or an apkversion of "{}", counts as no update and continues to
				// next().
				if (code >= 0) {
					String str = js.getString("apkversion");
					JSONObject versionObject = new JSONObject(str);
					if (!"{}".equals(str)) {
						// Version names have four dot-separated parts, the last one split by "_"
						String newVArr[] = versionObject.getString("code").split("\\.");
						String curNArr[] = curN.split("\\.");
						boolean isUpdate = false;
						if (newVArr.length >= 4 && curNArr.length >= 4) {
							if (Integer.parseInt(newVArr[0]) > Integer.parseInt(curNArr[0])) {
								isUpdate = true;
							} else if (Integer.parseInt(newVArr[0]) == Integer.parseInt(curNArr[0])
									&& Integer.parseInt(newVArr[1]) > Integer.parseInt(curNArr[1])) {
								isUpdate = true;
							} else if (Integer.parseInt(newVArr[0]) == Integer.parseInt(curNArr[0])
									&& Integer.parseInt(newVArr[1]) == Integer.parseInt(curNArr[1])
									&& Integer.parseInt(newVArr[2]) > Integer.parseInt(curNArr[2])) {
								isUpdate = true;
							} else if (Integer.parseInt(newVArr[0]) == Integer.parseInt(curNArr[0])
									&& Integer.parseInt(newVArr[1]) == Integer.parseInt(curNArr[1])
									&& Integer.parseInt(newVArr[2]) == Integer.parseInt(curNArr[2])) {
								newVArr = newVArr[3].split("_");
								curNArr = curNArr[3].split("_");
								if (Integer.parseInt(newVArr[0]) > Integer.parseInt(curNArr[0])) {
									isUpdate = true;
								} else if (Integer.parseInt(newVArr[0]) == Integer.parseInt(curNArr[0])
										&& Integer.parseInt(newVArr[1]) > Integer.parseInt(curNArr[1])) {
									isUpdate = true;
								}
							}
						}
						if (isUpdate) {
							// Only an isForces value of 1 makes the update forced; a missing key
							// or any other value leaves it optional.
							boolean isForce = false;
							if (versionObject.has("isForces")) {
								if (versionObject.getInt("isForces") == 1) {
									isForce = true;
								} else {
									isForce = false;
								}
							}
							// The download URL is GameURL.URL followed by the server's relative
							// url.
							dialog(versionObject.getString("message"), GameURL.URL + versionObject.getString("url"), isForce);
							GameURL.isapp = true;
						} else {
							next();
							GameURL.isapp = false;
						}
					} else {
						next();
						GameURL.isapp = false;
					}
				} else {
					next();
					GameURL.isapp = false;
				}
			} catch (Exception ex) {
				// Any failure in parsing or comparing, including a missing package entry, still
				// moves on through next(), but leaves GameURL.isapp untouched.
				ex.printStackTrace();
				next();
			}

		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed version request continues as if no update were available.
		next();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

	protected void dialog(final String msg, final String url, boolean isForce) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setMessage(msg);
		// Together with the key listener, which consumes Back key events that are not repeats,
		// this keeps the prompt open until a button is pressed. A forced update gets no cancel
		// button, so upgrading is the only way out.
		builder.setCancelable(false);
		builder.setTitle("版本升级提示");
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					return true;
				} else {
					return false;
				}
			}
		});
		builder.setPositiveButton(String.format("升级程序"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// isForce is passed on so that a failed download of an optional update can still
				// continue to next().
				update(url, isForce);
			}
		});
		if (!isForce) {
			builder.setNegativeButton(String.format("取消升级"), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					next();
				}
			});

		}

		builder.create().show();

	}

	private void next() {
		// More than one entry leads to MenuActivity, otherwise to LoginActivity. The reads below need at
		// least nine entries, and entry 0 must parse as an int.
		if (GameURL.UserLog(SplashActivity.this).length > 1) {
			initPush();
			// Indices 0, 1, 4, 5, 7 and 8 are read, each through a fresh UserLog call.
			APP.users.setId(Integer.parseInt(GameURL.UserLog(SplashActivity.this)[0]));
			APP.users.setLoginName(GameURL.UserLog(SplashActivity.this)[1]);
			APP.users.setImg(GameURL.UserLog(SplashActivity.this)[4]);
			APP.users.setName(GameURL.UserLog(SplashActivity.this)[5]);
			APP.users.setSex(GameURL.UserLog(SplashActivity.this)[7]);
			APP.users.setNickName(GameURL.UserLog(SplashActivity.this)[8]);
			// A failure here is only printed, so navigation to MenuActivity still happens.
			try {
				DownloadTaskManager.getImpl(APP.users.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i = new Intent(SplashActivity.this, MenuActivity.class);
			startActivity(i);
			finish();
		} else {
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateDialog = null;
		progressBar1 = null;
		// Dropping pending messages stops a delayed next() or goGuide() from starting another
		// activity after this one is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (apkFile != null) {
			apkFile.delete();
		}
		if (downloadManager != null) {
			downloadManager.close();
		}
	}

	private void update(String url, boolean isForce) {
		downloadManager = LXH_DownloadManager.getDownloadManager();
		downloadManager.addHandler(url);
		// The progress dialog uses the same Back-blocking listener as the prompt, and outside taps
		// don't close it, so the user waits for the download to end.
		updateDialog = new Dialog(this, R.style.myDialogTheme);
		updateDialog.setCanceledOnTouchOutside(false);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.updatedialog, null);
		updateProgressText = (TextView) dialogView.findViewById(R.id.updatejd);
		progressBar1 = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
		progressBar1.setMax(100);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					return true;
				} else {
					return false;
				}

			}
		});
		updateDialog.setContentView(dialogView);
		updateDialog.show();
		downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
			@Override
			public void onSuccess(String url) {
				// The file is expected under FILE_ROOT, with the name StrUtil.getFileNameFromUrl
				// derives from url.
				String URL = LXH_DownloadManager.FILE_ROOT + StrUtil.getFileNameFromUrl(url);
				try {
					File fi = new File(URL);
					// A file that fails the signature check is deleted. After that, a forced
					// update stays on the splash with no navigation, while an optional one
					// continues through next().
					if (!isSignedLikeThisApp(fi)) {
						fi.delete();
						updateDialog.dismiss();
						Toast.makeText(SplashActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						if (!isForce) {
							next();
						}
						return;
					}
					// The package-archive MIME type hands the file to the system installer, and
					// the splash then finishes.
					Uri uri = Uri.fromFile(fi);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
				} catch (Exception e) {
					Toast.makeText(SplashActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				}
				updateDialog.dismiss();
				super.onSuccess(url);
			}

			@Override
			public void onLoading(String url, long totalSize, long currentSize, long speed) {
				super.onLoading(url, totalSize, currentSize, speed);
				// Multiplying before dividing keeps the integer percent exact: 512 of 2048 bytes
				// gives 51200 / 2048 = 25.
				long downloadPercent = (currentSize * 100) / totalSize;
				MyLog.d("DD", "================" + downloadPercent);
				updateProgressText.setText(speed + "kbs  |   " + downloadPercent + "%");
				progressBar1.setProgress((int) downloadPercent);
			}

			@Override
			public void onFailure(String url, String strMsg) {
				super.onFailure(url, strMsg);
				Toast.makeText(SplashActivity.this, "下载失败" + strMsg, Toast.LENGTH_SHORT).show();
				// As with the signature failure, only an optional update continues; a forced one
				// stays on the splash after the toast.
				if (!isForce) {
					next();
				}
			}
		});
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		// Reads the package name and certificates from the downloaded file without installing it.
		// Missing info, no certificates or a different package name rejects the file.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Certificates are compared as sets, so their order is ignored. The file passes only
			// when it is signed by exactly the same certificates as the installed app.
			return new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays
					.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts push work and installs a custom notification layout whose resources are looked up by
	 * name. getIdentifier returns 0 for a missing name. Any exception is only logged, so next()
	 * still opens the home (MenuActivity).
	 */
	private void initPush() {
		try {
			PushManager.startWork(SplashActivity.this, 0, "YOUR_BAIDU_PUSH_API_KEY");
			Resources resource = SplashActivity.this.getResources();
			String pkgName = SplashActivity.this.getPackageName();

			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource.getIdentifier(
							"notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id",
							pkgName), resource.getIdentifier("notification_text", "id", pkgName));
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
			cBuilder.setStatusbarIcon(getApplicationInfo().icon);
			cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
			cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
					.toString());

			PushManager.setNotificationBuilder(this, 1, cBuilder);
		} catch (Exception e) {
			com.lxh.util.utils.MyLog.e("LXH", e.toString());
		}
	}
}
