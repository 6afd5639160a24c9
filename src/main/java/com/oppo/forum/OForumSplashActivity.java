/*
 * Shows the launch screen for two seconds, then opens the guide on first run or checks the server
 * for a newer app version. `init` reads the first-run flag from private preferences, and the
 * Handler sends the delayed message on to `goGuide` or `goHome`. `goHome` requests version data,
 * and `onFinish` compares the remote version code with the installed one, then either offers an
 * upgrade or requests login data through `getinit`. That second reply also comes back through
 * `onFinish` and `onError`, told apart by the request id. Paths end in `next`, which picks the
 * login or main screen, or in the package installer for a download whose signatures match this
 * app.
 */
package com.oppo.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * @ClassName:OForumSplashActivity
 * @Description: 应用启动页面
 */

public class OForumSplashActivity extends Activity implements Comm.OnDownloadListener{

	// 跳转目标的消息标识
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	// 延迟2秒
	private static final long SPLASH_DELAY_MILLIS = 2000;

	/**
	 * SharedPreferences的文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	boolean isFirstIn = false;
	/**
	 * Created in `update` and read by its download callback, so these stay null until the user
	 * accepts an upgrade.
	 */
	Dialog updateDialog;
	TextView updateProgressText;
	ProgressBar progressBar1;

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes other than the two jump codes are ignored.
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);
		init();
	}

	/**
	 * The first-run flag defaults to true when the key has never been written, so a fresh install
	 * goes to the guide.
	 */
	private void init() {
		// 读取SharedPreferences中需要的数据
		// 使用SharedPreferences来记录程序是否首次运行
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		System.out.println(isFirstIn + "===============");

		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (!isFirstIn) {
			// 使用Handler的sendEmptyMessageDelayed方法，2秒后执行跳转
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}

	}

	private void goHome() {
		String url = "http://www.vendor.example/interfaceapi/apkversion/apkversion!getNewestAPK.action?type=ANDROID";
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		// The id "updateapp" lets `onFinish` and `onError` tell this reply from the "init"
		// login-data reply.
		c.load("updateapp", url, "", "false", false);
	}

	private void goGuide() {
		Intent intent = new Intent(OForumSplashActivity.this, OForumGuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onFinish(String id) {
		// The reply is looked up by request id and may be empty.
		String json = Comm.getJSONObject(id, this);
		if (id.equals("init")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				PublicModel.getUserSharedpreferencesUtil(OForumSplashActivity.this, jsonObject.getString("Variables"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when parsing fails, so a bad login-data reply still leaves the splash
			// screen.
			next();
		}else {
			// An empty version reply skips the upgrade check entirely.
			if (StrUtil.isEmpty(json)) {
				next();
			}else {
				try {
					PackageManager pm = getPackageManager();
					PackageInfo info = pm.getPackageInfo(getPackageName(), 0);

					int curV = info.versionCode;
					JSONObject js = new JSONObject(json);
					int code = js.getInt("code");
					// A negative server code skips the comparison and goes straight to `next`.
					if(code >= 0){
						JSONObject apkVersion = new JSONObject(js.getString("apkversion"));
						// The remote code arrives as a string; e.g. "12" against installed
						// versionCode 11 shows the dialog, while "11" or lower fetches login data;
						// a non-numeric value throws and is caught below.
						if(Integer.parseInt(apkVersion.getString("code"))>curV)//需要升级
						{
							// The download address is the server host prefixed to the relative
							// path from the reply.
							dialog(apkVersion.getString("message"),"http://www.vendor.example/"+apkVersion.getString("url"));
							MyConstant.isapp = true;
						}else{
							getinit();
							MyConstant.isapp = false;
						}
					}else {
						next();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in reading package info or the JSON falls through to `next`.
					next();
				}
			}
		}
	}

	@Override
	public void onProgress(int id, int progress) {

	}

	@Override
	public void onError(String id, int errer) {
		// A failed login-data request continues with whatever user data is stored.
		if (id.equals("init")) {
			next();
		}else {
			Variables v = PublicModel.getUserEntity(this);
			String auth = v == null ? null : v.getAuth();
			// A failed version check still fetches login data when no usable auth is stored;
			// otherwise it goes on directly.
			if(StrUtil.isEmpty(auth)||"null".equals(auth)){
				getinit();
			}else {
				next();
			}
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String s) {

	}

	/*
	 * 初始化登录数据
	 */
	private void getinit(){
		Comm c = new Comm(this);
		c.setmDownListener(OForumSplashActivity.this);
		// The auth parameter is added only when a stored user entity exists, and its value is
		// appended as returned.
		Variables v = PublicModel.getUserEntity(this);
		String URL = "http://www.vendor.example/api/mobile/index.php?module=login" + (v == null ? "" : "&auth=" + v.getAuth());
		// The id "init" routes the reply to the first branches of `onFinish` and `onError`.
		c.load("init", URL, "初始化登录数据", "true",false);
	}

	protected void dialog(String msg,final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OForumSplashActivity.this);
		builder.setMessage(msg);
		// Not cancelable, and the key listener consumes back presses, so the user must pick a
		// button.
		builder.setCancelable(false);
		builder.setTitle("版本升级提示");
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
					return true;
				}else {
					return false;
				}
			}
		});
		builder.setPositiveButton(String.format("升级程序"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//下载
						update(url);
					}
				});
		builder.setNegativeButton(String.format("取消升级"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining the upgrade continues with login-data initialisation.
						getinit();
					}
				});
		builder.create().show();
	}

	/**
	 * No stored login data, an empty auth, or the literal text "null", counts as logged out and opens
	 * the login screen.
	 * Both branches finish the splash activity.
	 */
	private void next() {
		Variables v = PublicModel.getUserEntity(this);
		String auth = v == null ? null : v.getAuth();
		if(StrUtil.isEmpty(auth)||"null".equals(auth)){//登录
			Intent i = new Intent(this,OForumLoginActivity.class);
			startActivity(i);
			finish();
		}else {
			Intent intent = new Intent(OForumSplashActivity.this, OForumMainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void update(String url){
		// Uses the same path the success callback recomputes, so any older file with that name is
		// removed before downloading.
		String URL = LXH_DownloadManager.FILE_ROOT+StrUtil.getFileNameFromUrl(url);
		new File(URL).delete();
		//下载app
		LXH_DownloadManager downloadManager = LXH_DownloadManager
				.getDownloadManager();
		// The callback is attached at the end of this method, after the progress dialog is shown.
		downloadManager.addHandler(url);
		//弹出进度对话框
		updateDialog = new Dialog(OForumSplashActivity.this, R.style.myDialogTheme);
		updateDialog.setCanceledOnTouchOutside(false);
		View dialogView = LayoutInflater.from(OForumSplashActivity.this).inflate(R.layout.forum_updatedialog, null);
		updateProgressText = (TextView) dialogView.findViewById(R.id.updatejd);
		progressBar1 = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
		// Matches the 0–100 percent computed in `onLoading`.
		progressBar1.setMax(100);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
					return true;
				}else {
					return false;
				}
			}
		});
		updateDialog.setContentView(dialogView);
		updateDialog.show();

		//设置监听
		LXH_DownLoadCallback downLoadCallback = new LXH_DownLoadCallback() {

			@Override
			public void onSuccess(String url) {
				String URL = LXH_DownloadManager.FILE_ROOT+StrUtil.getFileNameFromUrl(url);
				try {
					File fi = new File(URL);
					// The package is installed only when its package name and signer set match the
					// running app.
					if (isSignedLikeThisApp(fi)) {
						Uri uri = Uri.fromFile(fi);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						OForumSplashActivity.this.startActivity(intent);
						// The splash closes once the installer is launched, so `next` does not run
						// on this path.
						OForumSplashActivity.this.finish();
					} else {
						// A file that fails the signature check is deleted and the app continues
						// as if no upgrade was taken.
						fi.delete();
						Toast.makeText(OForumSplashActivity.this, "下载失败", 2000).show();
						OForumSplashActivity.this.next();
					}
				} catch (Exception e) {
					Toast.makeText(OForumSplashActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
					OForumSplashActivity.this.next();
				}
				// The progress dialog is dismissed after either outcome, and after any caught
				// exception.
				updateDialog.dismiss();
				super.onSuccess(url);
			}

			@Override
			public void onLoading(String url, long fileSize, long progress,
					long downLoadSpeed) {
				super.onLoading(url, fileSize, progress, downLoadSpeed);
				/***** 处理自己的 业务 区 */
				long downloadPercent = progress * 100 / fileSize;
				MyLog.d("DD", "================"+downloadPercent);
				// Speed is shown as the download manager reports it, followed by the percent.
				updateProgressText.setText(downLoadSpeed+"kbs  |   "+downloadPercent+"%");
				progressBar1.setProgress((int)downloadPercent);
			}

			@Override
			public void onFailure(String url, String strMsg) {
				super.onFailure(url, strMsg);
				Toast.makeText(OForumSplashActivity.this, "下载失败" + strMsg, 2000).show();
				//下载失败
				updateDialog.dismiss();
				// A failed download still moves on to the login or main screen.
				OForumSplashActivity.this.next();
			}
		};
		downloadManager.setDownLoadCallback(downLoadCallback);
	}

	/**
	 * Returns true only when the archive parses, names this app's package, and its signing
	 * certificates form the same set as the installed app's; comparing sets ignores order and
	 * duplicates, and missing or empty signatures on either side, or any exception, yield false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// `Signature` equality compares certificate bytes, so equal sets mean an identical
			// signer set.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stays swallowed: the delayed GO_HOME/GO_GUIDE message would still open the forum.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
