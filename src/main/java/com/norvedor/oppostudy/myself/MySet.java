/*
 * Runs the settings screen: setView inflates the layout, calls findviews to bind views and click
 * handlers, then styles the title bar and fills in the user name, the Wi-Fi switch and the cache
 * size. The switch state lives in isWifi and is written back to the "isWIFIs" preferences on every
 * tap. The cache entry clears databases and caches behind a confirm dialog and then shows the new
 * size. The logout button sends a request through Comm with this activity as listener. onFinish
 * and onError both wipe local data and preferences, open LoginActivity and call APP.exit, and both
 * dialogs share the confirmDialog field.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.db.DBoperation;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.ACache;
import com.norvedor.oppostudy.util.DataCleanManager;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;

import org.json.JSONObject;

/**
 * Serves as the Comm download listener for the logout request, the only request this class sends,
 * and as the HandMessageFunction callback target.
 */
public class MySet extends LXH_FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {
	/** 图片缓存文件夹路径 */
	private static String imageCachePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "cache_images" + File.separator;
	/** 文件缓存文件夹路径 */
	private static String fileCachePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "cache_files" + File.separator;
	/** 相册文件 */
	private static String albumPath = GameURL.ALBUM_PATH;

	/** 缓存文件根目录 */
	private static String downPathRootDir = "download" + File.separator;
	/** 缓存的文件 */
	private static String downPathFileDir = (downPathRootDir + "cache_files" + File.separator);
	/**
	 * Shows the formatted cache size, set in setView and again after each cache clear.
	 */
	TextView textView11;
	RelativeLayout fileclear, xiugaimima;
	/**
	 * Holds whichever confirm dialog was built last; its cancel and confirm handlers dismiss
	 * whatever this field refers to when tapped.
	 */
	Dialog confirmDialog;

	TextView userName;
	ImageView iv_turn;

	SharedPreferences wifiPrefs;
	/**
	 * Set from preferences in setView before any tap can flip it; the toggle handler unboxes it
	 * with !isWifi.
	 */
	Boolean isWifi;

	ProgressDialog pd;
	Dialog sizeDialog;
	String fileSizeString = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * findviews must run before the steps below, because they write into userName, iv_turn and
	 * textView11, which it looks up.
	 */
	@Override
	public void setView() {
		setAbContentView(R.layout.myset);
		findviews();
		TitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("设置");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The second entry of the array from GameURL.UserLog is shown as the name; an array with
		// zero or one entry leaves the label empty.
		String userMessage[] = GameURL.UserLog(this);
		if (userMessage.length > 1) {
			userName.setText("" + userMessage[1]);
		} else {
			userName.setText("");
		}

		wifiPrefs = getSharedPreferences("isWIFIs", MODE_APPEND);
		// Defaults to true, so with nothing saved yet the switch shows as on.
		isWifi = wifiPrefs.getBoolean("isWIFI", true);
		if (isWifi != null) {
			if (isWifi) {
				iv_turn.setBackgroundResource(R.drawable.on);
			} else {
				iv_turn.setBackgroundResource(R.drawable.off);
			}
		}

		try {
			// Adds DataCleanManager's total cache size to ACache's size before formatting; an
			// exception from either call shows "0K" instead.
			textView11.setText(DataCleanManager.getFormatSize(DataCleanManager.getTotalCacheSize(this) + ACache.get(this).getCacheSize()));
		} catch (Exception e) {
			e.printStackTrace();
			textView11.setText("0K");
		}
	}

	/**
	 * Looks up the views and attaches four handlers: change password, clear cache, Wi-Fi toggle
	 * and logout. Each dialog is built fresh on every tap, not reused.
	 */
	private void findviews() {
		fileclear = (RelativeLayout) this.findViewById(R.id.fileclear);
		textView11 = (TextView) this.findViewById(R.id.textView11);
		xiugaimima = (RelativeLayout) this.findViewById(R.id.xiugaimima);

		xiugaimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySet.this, UpdatePassword.class);
				// Clears the shared static back label and sets the title in GameURL just before
				// the launch, so both hold these values when UpdatePassword starts.
				GameURL.BackName = "";
				GameURL.Title = "修改密码";
				startActivity(intent);
			}
		});

		fileclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cache dialog reuses the zhuxiao layout and overwrites its title and message
				// text.
				confirmDialog = new Dialog(MySet.this, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(MySet.this).inflate(R.layout.zhuxiao, null);

				TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
				tv_title.setText("清除缓存");
				TextView tv_main_context = (TextView) dialogView.findViewById(R.id.tv_main_context);
				tv_main_context.setText("确定清除缓存文件？");

				LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				cancelLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});

				LinearLayout confirmLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				confirmLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Clears the two named databases, the app cache and ACache, then
						// recomputes the label the same way setView does, so it shows whatever is
						// left.
						DataCleanManager.cleanDatabaseByName(MySet.this, "oppostudy.db");
						DataCleanManager.cleanDatabaseByName(MySet.this, "oppodbforum.db");
						DataCleanManager.clearAllCache(MySet.this);

						ACache.get(MySet.this).clear();
						try {
							textView11.setText(DataCleanManager.getFormatSize(DataCleanManager.getTotalCacheSize(MySet.this) + ACache.get(MySet.this).getCacheSize()));
						} catch (Exception e) {
							e.printStackTrace();
							textView11.setText("0K");
						}
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setContentView(dialogView);
				confirmDialog.show();
			}
		});
		userName = (TextView) this.findViewById(R.id.userName);
		iv_turn = (ImageView) this.findViewById(R.id.iv_turn);
		iv_turn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips, redraws and saves under "isWIFI" with commit, which writes synchronously,
				// so the value setView reads next time matches the icon.
				isWifi = !isWifi;
				if (isWifi) {
					iv_turn.setBackgroundResource(R.drawable.on);
				} else {
					iv_turn.setBackgroundResource(R.drawable.off);
				}
				SharedPreferences.Editor editor = wifiPrefs.edit();
				editor.putBoolean("isWIFI", isWifi);
				editor.commit();
			}
		});

		this.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the cache dialog, this one leaves tv_title and tv_main_context unset, so
				// the layout's own text shows.
				confirmDialog = new Dialog(MySet.this, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(MySet.this).inflate(R.layout.zhuxiao, null);
				LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				LinearLayout confirmLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				cancelLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				confirmLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request goes out under id "exit" with this activity as listener. The
						// dialog closes at once, and the outcome arrives later in onFinish or
						// onError.
						Comm comm = new Comm(MySet.this);
						String urlString = GameURL.URL + "interfaceapi/user/user!logout.action?token=" + GameURL.Token(MySet.this);
						comm.setOnDownloadListener(MySet.this);
						comm.load("exit", urlString, "", "true", false);
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setContentView(dialogView);
				confirmDialog.show();
			}
		});
	}

	/**
	 * Deletes each entry directly inside ALBUM_PATH/download/cache_files/, a path built from
	 * downPathFileDir. File.delete removes only plain files and empty folders, and its results are
	 * ignored, so this returns true unless an exception is thrown, even when nothing was deleted.
	 * A missing folder makes listFiles return null and skips the loop.
	 */
	public static boolean removeAll() {
		try {
			boolean isAll = true;
			File temp = new File(GameURL.ALBUM_PATH);
			temp = new File(temp.getAbsolutePath() + File.separator + downPathFileDir);
			File[] file = temp.listFiles();
			if (file != null) {
				for (int i = 0; i < file.length; i++) {
					file[i].delete();
				}
			}
			return isAll;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Works like removeAll but on the entries directly inside ALBUM_PATH; a subfolder that still
	 * holds files stays in place.
	 */
	public static boolean removeAllDanDu() {
		try {
			boolean isAll = true;
			File temp = new File(GameURL.ALBUM_PATH);

			File[] file = temp.listFiles();
			if (file != null) {
				for (int i = 0; i < file.length; i++) {
					file[i].delete();
				}
			}

			return isAll;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}

		}
	}

	/**
	 * Treats any finished id as the logout response. The body from Comm.getJSONObject must be JSON
	 * with an int "code"; otherwise the exception goes to the outer catch, and nothing is cleared
	 * and no screen opens.
	 */
	@Override
	public void onFinish(String id) {
		JSONObject json = null;
		String dataJsonString = Comm.getJSONObject(id, this);
		try {
			json = new JSONObject(dataJsonString);
			// Both branches take the same steps, so any code, success or not, signs the user out
			// locally.
			if (json.getInt("code") >= 0) { // 登出实现方法

				// This inner try keeps a failure in database or file removal from stopping the
				// preference clearing and the move to LoginActivity below.
				try {
					APP.map.clear();
					DBoperation.deletetable(this);
					this.deleteDatabase("oppostudy.db");
					removeAll();
					removeAllDanDu();
					getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
				} catch (Exception e2) {
					Toast.makeText(this, "缓存清空时出错，请稍后再试", 2000).show();
				}

				// Clearing "tokens" and "sunUser" drops the saved login; "sunlist" is cleared
				// again here in case the inner try failed before its own call.
				getSharedPreferences("tokens", MODE_APPEND).edit().clear().commit();
				getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
				getSharedPreferences("sunUser", MODE_APPEND).edit().clear().commit();

				Toast.makeText(this, json.getString("codeDesc"), 2000).show();

				PushMessage.clear();

				finish();
				startActivity(new Intent(this, LoginActivity.class));
				APP.exit();
			} else { // code<0
				try {
					APP.map.clear();
					DBoperation.deletetable(this);
					this.deleteDatabase("oppostudy.db");
					removeAll();
					removeAllDanDu();
					getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
				} catch (Exception e2) {
					Toast.makeText(this, "缓存清空时出错，请稍后再试", 2000).show();
				}
				getSharedPreferences("tokens", MODE_APPEND).edit().clear().commit();
				getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
				getSharedPreferences("sunUser", MODE_APPEND).edit().clear().commit();
				Toast.makeText(this, json.getString("codeDesc"), 2000).show();
				PushMessage.clear();

				finish();
				startActivity(new Intent(this, LoginActivity.class));
				APP.exit();
			}
			// Reached once the branch's calls return. If getString("codeDesc") throws, the catch
			// skips this cleanup along with the navigation.
			DataCleanManager.cleanDatabaseByName(this, "oppostudy.db");
			DataCleanManager.cleanDatabaseByName(this, "oppodbforum.db");
			DataCleanManager.clearAllCache(this);

			ACache.get(this).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * No download progress is shown for the logout request.
	 */
	@Override
	public void onProgress(int progress, int contentLength) {

	}

	/**
	 * A failed logout request still signs the user out locally: onFinish's wipe runs, the toast
	 * reports success and LoginActivity opens.
	 */
	@Override
	public void onError(String id, int code) {
		try {
			APP.map.clear();
			DBoperation.deletetable(this);
			this.deleteDatabase("oppostudy.db");
			this.deleteDatabase("oppostudy.db");
			removeAll();
			removeAllDanDu();
			getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
		} catch (Exception e2) {
			Toast.makeText(this, "缓存清空时出错，请稍后再试", 2000).show();
		}
		getSharedPreferences("tokens", MODE_APPEND).edit().clear().commit();
		getSharedPreferences("sunlist", MODE_APPEND).edit().clear().commit();
		getSharedPreferences("sunUser", MODE_APPEND).edit().clear().commit();

		Toast.makeText(MySet.this, "退出成功", 2000).show();
		finish();
		startActivity(new Intent(MySet.this, LoginActivity.class));

		APP.exit();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String data) {

	}

	/**
	 * Tapping the given layout closes this screen.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}

}
