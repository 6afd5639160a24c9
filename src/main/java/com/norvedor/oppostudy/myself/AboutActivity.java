/*
 * Shows the About screen: a styled title bar, the app name with its installed version, and rows
 * that open the feature tour, open the feedback screen, or check the server for a newer APK. A
 * version-row tap sends a Comm request whose answer arrives in onFinish, which compares the server
 * version with the installed one and either reports the app is current or opens the upgrade
 * dialog. Accepting the upgrade calls update, which downloads the APK with a progress dialog and
 * then launches the package installer. The static GameURL.isapp flag decides whether textView3 and
 * textView4 are shown, and GameURL.BackName and Title are set just before each child screen
 * starts.
 */
package com.norvedor.oppostudy.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;

import org.json.JSONObject;

public class AboutActivity extends LXH_FragmentActivity implements
		HandMessageFunction.MyFunctionListener, Comm.OnDownloadListener {
	/**
	 * Row that starts the newest-version check.
	 */
	RelativeLayout rl_bbgx;
	/**
	 * textView1 holds the name and version; textView3 and textView4 are shown or hidden together
	 * according to GameURL.isapp.
	 */
	TextView textView3, textView4, textView1;
	RelativeLayout rl_gnjs;

	@Override
	public void setView() {
		setAbContentView(R.layout.aboutactivity);
		TitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("关于");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar
				.setTitleBarBackgroundColor(getResources().getColor(
						R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		// The logo acts as the back button and closes the screen.
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_bbgx = (RelativeLayout) findViewById(R.id.rl_bbgx);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1 = (TextView) findViewById(R.id.textView1);

		/* 展示新旧功能 */
		rl_gnjs = (RelativeLayout) findViewById(R.id.rl_gnjs);
		rl_gnjs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These statics are set before startActivity so the next screen can read its title
				// and back label from them.
				GameURL.BackName = "";
				GameURL.Title = "功能介绍";
				Intent intent = new Intent(AboutActivity.this, NewFeatures.class);
				startActivity(intent);
			}
		});

		// Stores the package info in the info field; if the lookup fails, the trace is printed and
		// textView1 keeps its layout text.
		try {
			// ---get the package info---
			info = getPackageManager().getPackageInfo(getPackageName(), 0);

			textView1.setText(getResources().getString(R.string.app_name)
					+ "  " + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reflects the result of an earlier check, since isapp is set to true whenever onFinish
		// found a newer version.
		if (GameURL.isapp) {
			textView3.setVisibility(View.VISIBLE);
			textView4.setVisibility(View.VISIBLE);
		} else {
			textView3.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
		}
		rl_bbgx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String URL = GameURL.URL
						+ "interfaceapi/apkversion/apkversion!getNewestAPK.action?type=ANDROID";
				// Each tap builds a new Comm with this screen as listener, so the reply comes back
				// through onFinish under the id "updateapp".
				Comm comm = new Comm(AboutActivity.this);
				comm.setOnDownloadListener(AboutActivity.this);
				comm.load("updateapp", URL, "", "true", false);

			}
		});
		rl_yjfg = (RelativeLayout) findViewById(R.id.rl_yjfg);
		rl_yjfg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,
						MyFeedback.class);
				GameURL.BackName = "";
				GameURL.Title = "意见反馈";
				startActivity(intent);
			}
		});

	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
	}

	@Override
	public void onFinish(String id) {
		// An empty reply does nothing at all, with no toast and no change to the text views.
		String json = Comm.getJSONObject(id, AboutActivity.this);
		if (!StrUtil.isEmpty(json)) {
			try {
				// 版本对比
				// ---get the package info---
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				String curN = info.versionName;
				JSONObject js = new JSONObject(json);
				if (js.getInt("code") >= 0) {
					String str = js.getString("apkversion");
					// A literal "{}" for apkversion means the server has no version entry, and it
					// is handled like being up to date.
					if (!"{}".equals(str)) {
						JSONObject versionObject = new JSONObject(str);
						String[] newVArr = versionObject.getString("code").split("\\.");

						String[] curNArr = curN.split("\\.");
						boolean isUpdate = false;
						// If either version has fewer than four dot parts, isUpdate stays false
						// and the user is told the app is current.
						if (newVArr.length >= 4 && curNArr.length >= 4) {
							if (Integer.parseInt(newVArr[0]) != Integer
									.parseInt(curNArr[0])) {
								isUpdate = Integer.parseInt(newVArr[0]) > Integer
										.parseInt(curNArr[0]);
							} else if (Integer.parseInt(newVArr[1]) != Integer
									.parseInt(curNArr[1])) {
								isUpdate = Integer.parseInt(newVArr[1]) > Integer
										.parseInt(curNArr[1]);
							} else if (Integer.parseInt(newVArr[2]) != Integer
									.parseInt(curNArr[2])) {
								isUpdate = Integer.parseInt(newVArr[2]) > Integer
										.parseInt(curNArr[2]);
							} else {
								// The fourth part is split again on the underscore, so both
								// versions need an underscore there for index 1 to exist.
								newVArr = newVArr[3].split("_");
								curNArr = curNArr[3].split("_");
								if (Integer.parseInt(newVArr[0]) != Integer
										.parseInt(curNArr[0])) {
									isUpdate = Integer.parseInt(newVArr[0]) > Integer
											.parseInt(curNArr[0]);
								} else if (Integer.parseInt(newVArr[1]) > Integer
										.parseInt(curNArr[1])) {
									isUpdate = true;
								}
							}
						}
						if (isUpdate) {
							// The server's url field is relative and is joined to GameURL.URL to
							// build the download address.
							dialog(versionObject.getString("message"),
									GameURL.URL + versionObject.getString("url"));
							GameURL.isapp = true;
						} else {
							Toast.makeText(AboutActivity.this, "已经是最新版本",
									2000).show();
							GameURL.isapp = false;
							if (GameURL.isapp) {
								textView3.setVisibility(View.VISIBLE);
								textView4.setVisibility(View.VISIBLE);
							} else {
								textView3.setVisibility(View.GONE);
								textView4.setVisibility(View.GONE);
							}
						}
					} else {
						Toast.makeText(AboutActivity.this, "已经是最新版本", 2000)
								.show();
						GameURL.isapp = false;
						if (GameURL.isapp) {
							textView3.setVisibility(View.VISIBLE);
							textView4.setVisibility(View.VISIBLE);
						} else {
							textView3.setVisibility(View.GONE);
							textView4.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	Dialog updateDialog;
	PackageInfo info;
	private RelativeLayout rl_yjfg;

	// 版本升级提示
	protected void dialog(String msg, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setTitle("版本升级提示");
		builder.setPositiveButton(String.format("升级程序"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						update(url);
					}
				});
		builder.setNegativeButton(String.format("取消升级"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (GameURL.isapp) {
							textView3.setVisibility(View.VISIBLE);
							textView4.setVisibility(View.VISIBLE);
						} else {
							textView3.setVisibility(View.GONE);
							textView4.setVisibility(View.GONE);
						}
					}
				});
		builder.create().show();
	}

	TextView updateProgressText;
	ProgressBar progressBar1;

	/**
	 * Deletes any earlier file at the same path before the download starts; onSuccess later builds
	 * that same path from FILE_ROOT and the URL's file name to install it.
	 */
	private void update(String url) {
		new File(LXH_DownloadManager.FILE_ROOT
				+ StrUtil.getFileNameFromUrl(url)).delete();
		LXH_DownloadManager downloadManager = LXH_DownloadManager
				.getDownloadManager();
		downloadManager.addHandler(url);

		updateDialog = new Dialog(this, R.style.myDialogTheme);

		// The progress dialog stays open until the download fails or the installer is started.
		updateDialog.setCanceledOnTouchOutside(false);
		View dialogView;
		dialogView = LayoutInflater.from(AboutActivity.this).inflate(
				R.layout.updatedialog, null);
		updateProgressText = (TextView) dialogView.findViewById(R.id.updatejd);

		progressBar1 = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
		progressBar1.setMax(100);

		// 屏蔽返回键，下载期间不能关闭对话框
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The dialog consumes only the first back press (repeat count 0), so the user
				// cannot close it during the download.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});

		updateDialog.setContentView(dialogView);
		updateDialog.show();

		// The callback is registered on the shared manager after addHandler has been called for
		// this URL.
		downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {

			@Override
			public void onLoading(String url, long totalSize,
					long currentSize, long speed) {
				super.onLoading(url, totalSize, currentSize, speed);
				// Gives the percentage as a whole number, e.g. 512 of 2048 bytes gives 51200 /
				// 2048 = 25, which drives both the label and the 0–100 bar.
				long downloadPercent = (currentSize * 100) / totalSize;
				MyLog.d("DD", "================" + downloadPercent);
				updateProgressText.setText(speed + "kbs  |   "
						+ downloadPercent + "%");
				progressBar1.setProgress((int) downloadPercent);
			}

			@Override
			public void onSuccess(String url) {
				String URL = LXH_DownloadManager.FILE_ROOT
						+ StrUtil.getFileNameFromUrl(url);
				try {
					// 下载完成，准备安装
					Uri uri = Uri.fromFile(new File(URL));

					// Opens the downloaded APK with the package-archive MIME type, starting a new
					// task so the installer can run after this process ends.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(intent);
					// The app is shut down right after the installer starts.
					APP.exit();
					System.exit(0);
					updateDialog.dismiss();
				} catch (Exception e) {
					Toast.makeText(AboutActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(url);
			}

			@Override
			public void onFailure(String url, String strMsg) {
				super.onFailure(url, strMsg);
				// Shows the failure text from the download manager and closes the progress dialog.
				Toast.makeText(AboutActivity.this, "下载失败" + strMsg, 2000)
						.show();
				updateDialog.dismiss();
			}
		});
	}

}
