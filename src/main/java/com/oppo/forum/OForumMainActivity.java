/*
 * Runs a forum screen as an ActivityGroup. The bottom tabs and the publish button each load one
 * child activity's window into the central frame, and a left drawer holds settings actions. Every
 * tab handler follows the same steps: set the title, set title-bar visibility and drawer lock,
 * highlight the chosen icon and label, clear the frame, then start the child under its own local
 * id. The drawer's update entry sends a request through Comm with this activity as listener;
 * onFinish compares the server's version code with the installed one and may offer a download,
 * which update() runs with a progress dialog and hands to the installer only after isSameSigner
 * accepts the file. onCreate must call Menu before getHome, because getHome uses the drawer layout
 * that Menu looks up.
 */
package com.oppo.forum;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.home.HomePageActivity;
import com.oppo.forum.home.OForumDownloadActivity;
import com.oppo.forum.personalcenter.PersonalCenterActivity;
import com.oppo.forum.plate.PlateActivity;
import com.oppo.forum.published.PublishedActivity;
import com.oppo.forum.totheunitedstatesabeat.ToTheUnitedStatesAbeatActivity;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.myself.AboutActivity;
import com.norvedor.oppostudy.util.ACache;
import com.norvedor.oppostudy.util.DataCleanManager;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Comm reports the version-check request through the Comm.OnDownloadListener methods; only
 * onFinish acts on them.
 */
public class OForumMainActivity extends ActivityGroup implements
		Comm.OnDownloadListener {
	private LinearLayout left_drawer;
	private RelativeLayout menuleft, seekreght, top;
	LinearLayout lin_mytext, lin__study1, lin__appraisal, lin__community,
			homedowload;
	ImageView lin_mytext_img, lin__study_img1, lin__appraisal_img,
			lin__community_img, fabiao, iv_turn;
	TextView lin_mytext_text, lin__study_text1, lin__appraisal_text,
			lin__community_text, tite;
	private FrameLayout linear;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
	 * the first press always shows the toast.
	 */
	long firstTime = 0;
	private DrawerLayout mDrawerLayout;

	private LinearLayout mMenuListView;
	private View showView;
	/**
	 * Mirrors whether the menu drawer is open. It is set only by DrawerLayoutStateListener and
	 * read by the menu button.
	 */
	private boolean isDirection_left = false;
	private boolean isDirection_right = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_main);
		// Findview must run first because setonClickListener and getHome use the views it finds.
		// Menu sets mDrawerLayout, which the tab handlers and getHome need.
		Findview();
		setonClickListener();
		Menu();
		getHome();
	}

	// 初始化控件
	private void Findview() {
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		// The drawer content is inflated from its own layout and added to the left_drawer
		// container, so its rows are found through view rather than the activity.
		View view = LayoutInflater.from(this).inflate(
				R.layout.forum_left_drawer_item, null);
		left_drawer.addView(view);
		// Setting a click listener, even a null one, makes the panel clickable, so taps on its
		// empty areas are consumed by the drawer.
		left_drawer.setOnClickListener(null);
		homeoppo = (LinearLayout) view.findViewById(R.id.homeoppo);
		homeaddlist = (LinearLayout) view.findViewById(R.id.homeaddlist);
		homeappupdate = (LinearLayout) view.findViewById(R.id.homeappupdate);
		homedowload = (LinearLayout) view.findViewById(R.id.homedowload);
		homeremove = (LinearLayout) view.findViewById(R.id.homeremove);
		homeaddlist = (LinearLayout) view.findViewById(R.id.homeaddlist);
		homeupdatepassword = (LinearLayout) view
				.findViewById(R.id.homeupdatepassword);
		homeoppo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameURL.Title = " 关于";
				Intent intent = new Intent(OForumMainActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});
		iv_turn = (ImageView) view.findViewById(R.id.iv_turn);
		// The switch icon starts from the stored loading flag, and the home child is told to
		// re-read it if its handler has been set.
		if (PublicModel.getloading(this)) {
			iv_turn.setBackgroundResource(R.drawable.on);
		} else {
			iv_turn.setBackgroundResource(R.drawable.off);
		}
		if (HomePageActivity.isLoadinghandler != null) {
			HomePageActivity.isLoadinghandler.sendEmptyMessage(0);
		}
		// Each tap flips the stored flag and the icon together, then sends message 0 to every
		// child handler that is non-null, so open tabs can apply the new setting.
		iv_turn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PublicModel.getloading(OForumMainActivity.this)) {
					PublicModel.setloading(false, OForumMainActivity.this);
					iv_turn.setBackgroundResource(R.drawable.off);
				} else {
					PublicModel.setloading(true, OForumMainActivity.this);
					iv_turn.setBackgroundResource(R.drawable.on);
				}
				if (HomePageActivity.isLoadinghandler != null) {
					HomePageActivity.isLoadinghandler.sendEmptyMessage(0);
				}
				if (ToTheUnitedStatesAbeatActivity.isLoadinghandler != null) {
					ToTheUnitedStatesAbeatActivity.isLoadinghandler
							.sendEmptyMessage(0);
				}
				if (PersonalCenterActivity.isLoadinghandler != null) {
					PersonalCenterActivity.isLoadinghandler.sendEmptyMessage(0);
				}
			}
		});
		homeappupdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request URL is the shared GameURL.URL base plus the version endpoint. The
				// reply comes back through this activity's listener methods, and onFinish parses
				// it.
				String url = GameURL.URL
						+ "interfaceapi/apkversion/apkversion!getNewestAPK.action?type=ANDROID";
				Comm c = new Comm(OForumMainActivity.this);
				c.setOnDownloadListener(OForumMainActivity.this);
				c.load("updateapp", url, "", "true", false);
			}
		});
		homedowload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OForumMainActivity.this,
						OForumDownloadActivity.class);
				startActivity(intent);
			}
		});
		homeremove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog is kept in the updateDialog field so the button
				// listeners created below can dismiss it.
				updateDialog = new Dialog(OForumMainActivity.this,
						R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(OForumMainActivity.this).inflate(
						R.layout.zhuxiao, null);
				((TextView) (dialogView.findViewById(R.id.tv_title)))
						.setText("清除缓存");
				((TextView) (dialogView.findViewById(R.id.tv_main_context)))
						.setText("确定清除缓存文件？");
				dialogView.findViewById(R.id.xjph_localList).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								updateDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.xjph_localList2).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming deletes both named databases, the app cache and the
								// ACache store, and only then dismisses the dialog and shows the
								// success toast.
								DataCleanManager.cleanDatabaseByName(
										OForumMainActivity.this,
										"oppostudy.db");
								DataCleanManager.cleanDatabaseByName(
										OForumMainActivity.this,
										"oppodbforum.db");
								DataCleanManager
										.clearAllCache(OForumMainActivity.this);
								ACache.get(OForumMainActivity.this).clear();
								updateDialog.dismiss();
								ToastUtil.showToast(OForumMainActivity.this,
										"清除缓存成功！");
							}
						});
				updateDialog.setContentView(dialogView);
				updateDialog.show();
			}
		});
		homeupdatepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OForumMainActivity.this,
						OForumPasswordUpdateActivity.class);
				startActivity(intent);
			}
		});

		fabiao = (ImageView) findViewById(R.id.fabiao);
		tite = (TextView) findViewById(R.id.tite);
		menuleft = (RelativeLayout) findViewById(R.id.menuleft);// 菜单
		top = (RelativeLayout) findViewById(R.id.title);
		seekreght = (RelativeLayout) findViewById(R.id.seekreght);// 搜索

		linear = (FrameLayout) findViewById(R.id.linrar);

		lin_mytext = (LinearLayout) findViewById(R.id.lin_mytext);
		lin__study1 = (LinearLayout) findViewById(R.id.lin__study1);
		lin__appraisal = (LinearLayout) findViewById(R.id.lin__appraisal);
		lin__community = (LinearLayout) findViewById(R.id.lin__community);

		lin_mytext_img = (ImageView) findViewById(R.id.lin_mytext_img);
		lin__study_img1 = (ImageView) findViewById(R.id.lin__study_img1);
		lin__appraisal_img = (ImageView) findViewById(R.id.lin__appraisal_img);
		lin__community_img = (ImageView) findViewById(R.id.lin__community_img);

		lin_mytext_text = (TextView) findViewById(R.id.lin_mytext_text);
		lin__study_text1 = (TextView) findViewById(R.id.lin__study_text1);
		lin__appraisal_text = (TextView) findViewById(R.id.lin__appraisal_text);
		lin__community_text = (TextView) findViewById(R.id.lin__community_text);
		RelativeLayout home_qiehuan = (RelativeLayout) findViewById(R.id.home_qiehuan);
		home_qiehuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening MenuActivity and finishing this activity means back from the menu does
				// not return to the forum.
				Intent i = new Intent(OForumMainActivity.this, MenuActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Rows inside the inflated drawer item, all assigned in Findview.
	 */
	LinearLayout homeoppo, homeaddlist, homeupdatepassword, homeappupdate,
			homeremove;
	/**
	 * Holds whichever dialog was shown last: the cache-clear confirmation or the download progress
	 * dialog from update().
	 */
	Dialog updateDialog;

	// 添加监听事件
	private void setonClickListener() {
		// 个人中心
		lin__community.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The personal center hides the title bar and keeps the drawer locked closed, and the
				// other tabs set the bar back to VISIBLE and unlock the drawer.
				top.setVisibility(View.GONE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				lin_mytext_img.setBackgroundResource(R.drawable.forum_home);
				lin__study_img1
						.setBackgroundResource(R.drawable.forum_section);
				lin__appraisal_img
						.setBackgroundResource(R.drawable.forum_camera);
				lin__community_img
						.setBackgroundResource(R.drawable.forum_data_clicked);
				lin_mytext_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__study_text1.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__appraisal_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__community_text.setTextColor(getResources().getColor(
						R.color.color_47B488));
				// The previous child's view is removed before the new one is added, so the frame
				// shows one tab at a time. Each tab uses its own local activity id.
				linear.removeAllViews();
				Intent intent = new Intent();
				intent.setClass(OForumMainActivity.this,
						PersonalCenterActivity.class);
				View view = getLocalActivityManager().startActivity(
						"gerenzhongxin", intent).getDecorView();
				linear.addView(view);

			}
		});
		// 至美一拍
		lin__appraisal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the personal center, this tab shows the title bar and unlocks the drawer
				// again.
				tite.setText("至美一拍");
				top.setVisibility(View.VISIBLE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				lin_mytext_img.setBackgroundResource(R.drawable.forum_home);
				lin__study_img1
						.setBackgroundResource(R.drawable.forum_section);
				lin__appraisal_img
						.setBackgroundResource(R.drawable.forum_camera_clicked);
				lin__community_img.setBackgroundResource(R.drawable.forum_data);
				lin_mytext_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__study_text1.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__appraisal_text.setTextColor(getResources().getColor(
						R.color.color_47B488));
				lin__community_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				linear.removeAllViews();
				Intent intent = new Intent();
				intent.setClass(OForumMainActivity.this,
						ToTheUnitedStatesAbeatActivity.class);
				View view = getLocalActivityManager().startActivity(
						"zhimeiyipai", intent).getDecorView();
				linear.addView(view);
			}
		});
		// 版块
		lin__study1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same steps as the other tabs, with the plate icon and label highlighted.
				tite.setText("版块");
				top.setVisibility(View.VISIBLE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				lin_mytext_img.setBackgroundResource(R.drawable.forum_home);
				lin__study_img1
						.setBackgroundResource(R.drawable.forum_section_clicked);
				lin__appraisal_img
						.setBackgroundResource(R.drawable.forum_camera);
				lin__community_img.setBackgroundResource(R.drawable.forum_data);
				lin_mytext_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__study_text1.setTextColor(getResources().getColor(
						R.color.color_47B488));
				lin__appraisal_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__community_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				linear.removeAllViews();
				Intent intent = new Intent();
				intent.setClass(OForumMainActivity.this, PlateActivity.class);
				View view = getLocalActivityManager().startActivity("bankuai",
						intent).getDecorView();
				linear.addView(view);

			}
		});
		// 首页
		lin_mytext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getHome();
			}
		});

		// 发表
		fabiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Publishing highlights no tab: all four icons get their plain drawable and all
				// labels turn grey.
				tite.setText("发表");
				top.setVisibility(View.VISIBLE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				lin_mytext_img.setBackgroundResource(R.drawable.forum_home);
				lin__study_img1
						.setBackgroundResource(R.drawable.forum_section);
				lin__appraisal_img
						.setBackgroundResource(R.drawable.forum_camera);
				lin__community_img.setBackgroundResource(R.drawable.forum_data);
				lin_mytext_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__study_text1.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__appraisal_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				lin__community_text.setTextColor(getResources().getColor(
						R.color.color_606366));
				linear.removeAllViews();
				Intent intent = new Intent();
				intent.setClass(OForumMainActivity.this,
						PublishedActivity.class);
				View view = getLocalActivityManager().startActivity("fabiao",
						intent).getDecorView();
				linear.addView(view);

			}
		});
		// 菜单
		menuleft.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The decision uses the cached flag instead of asking the drawer. The flag changes
				// only when an open or close finishes, so a tap during the slide acts on the
				// previous state.
				if (!isDirection_left)
					mDrawerLayout.openDrawer(mMenuListView);
				else
					mDrawerLayout.closeDrawer(mMenuListView);
			}
		});
		// 搜索
		seekreght.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(OForumMainActivity.this,
						OForumSeekActivity.class);
				startActivity(intent);
			}
		});
	}

	// 加载首页
	private void getHome() {
		// getHome serves both startup and the home tab. It needs mDrawerLayout, tite and the tab
		// views to be set already.
		tite.setText("首页");
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		top.setVisibility(View.VISIBLE);
		lin_mytext_img.setBackgroundResource(R.drawable.forum_home_clicked);
		lin__study_img1.setBackgroundResource(R.drawable.forum_section);
		lin__appraisal_img.setBackgroundResource(R.drawable.forum_camera);
		lin__community_img.setBackgroundResource(R.drawable.forum_data);
		lin_mytext_text.setTextColor(getResources().getColor(
				R.color.color_47B488));
		lin__study_text1.setTextColor(getResources().getColor(
				R.color.color_606366));
		lin__appraisal_text.setTextColor(getResources().getColor(
				R.color.color_606366));
		lin__community_text.setTextColor(getResources().getColor(
				R.color.color_606366));
		linear.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(OForumMainActivity.this, HomePageActivity.class);
		View view = getLocalActivityManager().startActivity("shouye", intent)
				.getDecorView();
		linear.addView(view);
	}

	// 点击返回按钮监听（执行提示退出事件）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 800 ms exit. For example, a press at 10000 ms with firstTime 0
		// shows the toast and records 10000; a press at 10500 is 500 ms later and ends the
		// process; a press at 11000 would be 1000 ms later and show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(OForumMainActivity.this, "再按一次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Returning true consumes the first press, so the activity is not finished by the
				// default back handling.
				return true;
			} else {
				System.exit(0);
			}
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	// 初始化侧滑菜单
	private void Menu() {
		// left_drawer is looked up again here as the drawer view that open, close and the listener
		// callbacks compare against.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuListView = (LinearLayout) findViewById(R.id.left_drawer);
		showView = mMenuListView;
		// The shadow is attached to the START edge, the side the menu drawer slides from.
		mDrawerLayout.setDrawerShadow(R.drawable.forum_drawer_shadow,
				Gravity.START);
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());

	}

	/**
	 * Keeps isDirection_left in step with the menu drawer's state. Each callback compares
	 * drawerView with mMenuListView, so any other drawer is ignored.
	 */
	private class DrawerLayoutStateListener extends
			DrawerLayout.SimpleDrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			showView = drawerView;
			if (drawerView == mMenuListView) {

			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			if (drawerView == mMenuListView) {
				isDirection_left = true;
			}
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (drawerView == mMenuListView) {
				isDirection_left = false;
			}
		}
	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onFinish(String id) {
		// The response is read back by request id. An empty result shows nothing.
		String json = Comm.getJSONObject(id, this);
		if (!StrUtil.isEmpty(json)) {
			String apkVersionJson;
			try {
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(),
						0);
				int curV = info.versionCode;
				JSONObject js = new JSONObject(json);
				int code = js.getInt("code");
				// A negative code shows no message. The nested apkversion value is a JSON string,
				// and "{}" means the server offers no version.
				if (code >= 0) {
					apkVersionJson = js.getString("apkversion");// 解析apkversion
					if (!"{}".equals(apkVersionJson)) {
						JSONObject apkVersion = new JSONObject(apkVersionJson);
						// The server code is parsed as an int and compared with the installed
						// versionCode. For example, installed 12 and server "15" opens the upgrade
						// dialog with GameURL.URL prefixed to the relative url; server "12" shows
						// the up-to-date toast. GameURL.isapp records which case happened.
						if (Integer.parseInt(apkVersion.getString("code")) > curV) {
							dialog(apkVersion.getString("message"), GameURL.URL
									+ apkVersion.getString("url"));
							GameURL.isapp = true;
						} else {
							Toast.makeText(this, "已经是最新版本", 2000).show();
							GameURL.isapp = false;
						}
					} else {
						Toast.makeText(this, "已经是最新版本", 2000).show();
						GameURL.isapp = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 下载提示
	protected void dialog(String msg, final String url) {
		// The dialog cannot be cancelled, so only its two buttons close it; the positive one
		// starts the download.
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
					}
				});

		builder.create().show();
	}

	private void update(String url) {
		// The local target path is FILE_ROOT plus the file name taken from the URL, and any
		// earlier file at that path is deleted before the download.
		final String URL = LXH_DownloadManager.FILE_ROOT
				+ StrUtil.getFileNameFromUrl(url);
		new File(URL).delete();
		final LXH_DownloadManager downloadManager = LXH_DownloadManager
				.getDownloadManager();
		downloadManager.addHandler(url);
		updateDialog = new Dialog(this, R.style.myDialogTheme);
		updateDialog.setCanceledOnTouchOutside(false);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.updatedialog, null);
		updateProgressText = (TextView) dialogView.findViewById(R.id.updatejd);
		progressBar1 = ((ProgressBar) dialogView.findViewById(R.id.progressBar1));
		progressBar1.setMax(100);
		// Returning true for the first back press (repeat count 0) consumes it. Together with
		// setCanceledOnTouchOutside(false), this leaves only the download callbacks to close the
		// progress dialog.
		updateDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0);
			}
		});
		updateDialog.setContentView(dialogView);
		updateDialog.show();
		downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
			@Override
			public void onSuccess(String strUrl) {
				// The file path is rebuilt from the URL the callback reports, the same way
				// update() built it.
				final String URL = LXH_DownloadManager.FILE_ROOT
						+ StrUtil.getFileNameFromUrl(strUrl);
				try {
					File fi = new File(URL);
					// A file that fails the package-name or signature check is deleted and never
					// reaches the installer.
					if (!isSameSigner(fi)) {
						fi.delete();
						updateDialog.dismiss();
						Toast.makeText(OForumMainActivity.this, "下载失败", 2000)
								.show();
						return;
					}
					Uri uri = Uri.fromFile(fi);
					// The package-archive MIME type sends the file to the system installer.
					// NEW_TASK starts it in its own task, and APP.exit plus System.exit then end
					// this process.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(intent);
					APP.exit();
					System.exit(0);
					updateDialog.dismiss();
				} catch (Exception e) {
					updateDialog.dismiss();
					Toast.makeText(OForumMainActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(strUrl);
			}

			@Override
			public void onLoading(String strUrl, long totalSize,
					long currentSize, long speed) {
				super.onLoading(strUrl, totalSize, currentSize, speed);
				// For example, 3,000,000 bytes received of 12,000,000 gives 25. Speed is shown as
				// the library reports it, next to the percentage.
				long downloadPercent = 100 * currentSize / totalSize;
				MyLog.d("DD", "================" + downloadPercent);
				updateProgressText.setText(speed + "kbs  |   "
						+ downloadPercent + "%");
				progressBar1.setProgress((int) downloadPercent);

			}

			@Override
			public void onFailure(String strUrl, String strMsg) {
				// A failed download closes the progress dialog and appends the library's message
				// to the failure toast.
				super.onFailure(strUrl, strMsg);
				updateDialog.dismiss();
				Toast.makeText(OForumMainActivity.this, "下载失败" + strMsg, 2000)
						.show();
			}
		});

	}

	// 校验安装包与当前应用的包名及签名一致
	private boolean isSameSigner(File apk) {
		try {
			// The archive is parsed with its signatures. It is rejected if it cannot be read, has
			// no signatures, or declares a package name other than this app's.
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals requires both signature arrays to have the same length and equal
			// Signature objects in the same order.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Set in update() each time a download starts and updated by onLoading.
	 */
	TextView updateProgressText;
	ProgressBar progressBar1;

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}
}
