/*
 * Lets the user edit a forum profile and post it back to the server. The starting values come from
 * the launching intent's extras and are shown on screen. The name is changed through a dialog and
 * gender through six tappable views, each change updating the activity's fields in place. Birthday
 * and city are chosen in a separate picker activity that answers through the static myriqihandler,
 * which setView creates before findview wires the picker buttons. All edits stay in the fields
 * until the title bar's save button sends them together in one POST.
 */
package com.oppo.forum.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.published.PostingActivity;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

/**
 * 修改个人资料: the forum user's name, gender, birthday (Forum_XuanZheActivity type "S") and home
 * city (type "C"), filled in from the extras PersonalCenterActivity puts. The picker answers
 * through myriqihandler: obj "S" with nian, yue and ri, obj "C" with shengfen, chengshi and
 * xianqu. Saving makes PersonalCenterActivity reload the profile.
 */
public class UpdatePersonalCenterActivity extends LXH_FragmentActivity {

	/**
	 * Static so the picker activity can reach it; each setView replaces it, and as an anonymous
	 * inner class it keeps a reference to this activity.
	 */
	public static Handler myriqihandler;

	private Variables userVariables;
	/**
	 * district starts empty because no extra carries it; the other fields stay null when their
	 * extra is absent, and save sends null as an empty string, or as 0 for gender.
	 */
	private String username, gender, birthyear, birthmonth, birthday, province, city, district = "", sightml;
	private TextView usernames, shengri, chengshi;
	private ImageView imgnv, imgnan, imgbaomi;
	/**
	 * True while a save request is in flight; onDone clears it whatever the result, so a failed
	 * save can be tried again.
	 */
	private boolean sending = false;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_updatepersonalcenteractivity);
			userVariables = PublicModel.getUserEntity(this);
			username = getIntent().getStringExtra("username");
			gender = getIntent().getStringExtra("usersax");
			birthyear = getIntent().getStringExtra("birthyear");
			birthmonth = getIntent().getStringExtra("birthmonth");
			birthday = getIntent().getStringExtra("birthday");
			city = getIntent().getStringExtra("usercs");
			province = getIntent().getStringExtra("usersf");
			sightml = getIntent().getStringExtra("userqm");
			settitleview("修改资料");
			myriqihandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle b = msg.getData();
					// msg.obj is compared with equals, so a message with no obj or any other value
					// changes nothing.
					if ("S".equals(msg.obj)) {
						birthyear = b.getString("nian");
						birthmonth = b.getString("yue");
						birthday = b.getString("ri");
						showBirthday();
					} else if ("C".equals(msg.obj)) {
						province = b.getString("shengfen");
						city = b.getString("chengshi");
						district = b.getString("xianqu");
						showCity();
					}
				}
			};
			// findview shows the fields loaded above, so it has to run after the extras are read.
			findview();
		} catch (Exception e) {
			// Any failure during setup is only logged, which can leave the screen partly set up.
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		usernames = (TextView) findViewById(R.id.usernames);
		shengri = (TextView) findViewById(R.id.shengri);
		chengshi = (TextView) findViewById(R.id.chengshi);
		imgnv = (ImageView) findViewById(R.id.imgnv);
		imgnan = (ImageView) findViewById(R.id.imgnan);
		imgbaomi = (ImageView) findViewById(R.id.imgbaomi);
		usernames.setText(username);
		showGender();
		showBirthday();
		showCity();
		findViewById(R.id.checkusername).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editName();
			}
		});
		View.OnClickListener genderClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.imgnan || id == R.id.tvnan) {
					gender = "1";
				} else if (id == R.id.imgnv || id == R.id.tvnv) {
					gender = "2";
				} else {
					// Any other id, here imgbaomi or tvbaomi, means secret.
					gender = "0";
				}
				showGender();
			}
		};
		imgnan.setOnClickListener(genderClick);
		imgnv.setOnClickListener(genderClick);
		imgbaomi.setOnClickListener(genderClick);
		findViewById(R.id.tvnan).setOnClickListener(genderClick);
		findViewById(R.id.tvnv).setOnClickListener(genderClick);
		findViewById(R.id.tvbaomi).setOnClickListener(genderClick);
		findViewById(R.id.shijianxuanzheqi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UpdatePersonalCenterActivity.this, Forum_XuanZheActivity.class);
				intent.putExtra("type", "S");
				// The text shown is passed as it is, so an unset birthday goes to the picker as an
				// empty string.
				intent.putExtra("time", shengri.getText().toString());
				startActivity(intent);
			}
		});
		findViewById(R.id.chengshixuanzheqi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UpdatePersonalCenterActivity.this, Forum_XuanZheActivity.class);
				intent.putExtra("type", "C");
				// A null or empty value is passed as 未设定, the region lists' entry for no region.
				intent.putExtra("sf", StrUtil.isEmpty(province) ? "未设定" : province);
				intent.putExtra("cs", StrUtil.isEmpty(city) ? "未设定" : city);
				intent.putExtra("qy", StrUtil.isEmpty(district) ? "未设定" : district);
				startActivity(intent);
			}
		});
	}

	/** 0 secret, 1 male, 2 female. */
	private void showGender() {
		imgnan.setImageResource("1".equals(gender) ? R.drawable.check_true : R.drawable.check_false);
		imgnv.setImageResource("2".equals(gender) ? R.drawable.check_true : R.drawable.check_false);
		// Secret is ticked for any value other than 1 or 2, including null, so exactly one of the
		// three boxes is ticked.
		imgbaomi.setImageResource("1".equals(gender) || "2".equals(gender) ? R.drawable.check_false
				: R.drawable.check_true);
	}

	private void showBirthday() {
		// A missing year, or a year of 0, counts as no birthday and blanks the text whatever month
		// and day hold.
		if (StrUtil.isEmpty(birthyear) || "0".equals(birthyear)) {
			shengri.setText("");
		} else {
			// For example, year 1990, month 3 and day 7 show as 1990-03-07.
			shengri.setText(birthyear + "-" + padTwoDigits(birthmonth) + "-" + padTwoDigits(birthday));
		}
	}

	private static String padTwoDigits(String s) {
		// Only a one-character value gains a leading zero: 3 becomes 03, while 12 stays 12.
		return s != null && s.length() == 1 ? "0" + s : s;
	}

	private void showCity() {
		// Null parts show as empty, so with nothing set the text is just two spaces.
		chengshi.setText((province == null ? "" : province) + " " + (city == null ? "" : city) + " "
				+ (district == null ? "" : district));
	}

	private void editName() {
		View view = LayoutInflater.from(this).inflate(R.layout.forum_updatenameseek, null);
		final EditText edittext = (EditText) view.findViewById(R.id.edittext);
		edittext.setText(username);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = edittext.getText().toString().trim();
						// The input is trimmed, and blank input keeps the old name.
						if (!StrUtil.isEmpty(name)) {
							username = name;
							usernames.setText(username);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout click = titleBar.getRightLayout();
			((TextView) click.findViewById(R.id.textView1)).setText("保存");
			click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					save();
				}
			});
			titleBar.getLogoLayoutView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			// A missing resource is only logged, and the bar keeps whatever was set up before the
			// failure.
			MyLog.e("lsh", e.toString());
		}
	}

	private void save() {
		// Taps while a request is pending are ignored, so the profile is posted only once.
		if (sending) {
			return;
		}
		sending = true;
		RequestParams p = new RequestParams();
		p.put("username", username == null ? "" : username);
		p.put("gender", gender == null ? "0" : gender);
		p.put("birthyear", birthyear == null ? "" : birthyear);
		p.put("birthmonth", birthmonth == null ? "" : birthmonth);
		p.put("birthday", birthday == null ? "" : birthday);
		p.put("resideprovince", province == null ? "" : province);
		p.put("residecity", city == null ? "" : city);
		p.put("residedist", district == null ? "" : district);
		p.put("sightml", sightml == null ? "" : sightml);
		p.put("profilesubmit", "true");
		// The session's cookiepre, auth and saltkey go in the query string, while the profile
		// fields travel in the request body.
		String url = "http://forum.example/api/index.php?module=spacecp&ac=profile&cookiepre=" + userVariables.getCookiepre()
				+ "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey();
		new LXH_HttpClient().post(url, p, new PostingActivity.SendHandler(this) {
			@Override
			public void onDone(boolean ok) {
				// Cleared before ok is checked, so a failed save leaves the button usable again.
				sending = false;
				if (ok) {
					// The message is skipped when that screen has no handler, but this activity
					// still closes.
					if (PersonalCenterActivity.handler != null) {
						Message m = new Message();
						m.arg1 = 1;
						PersonalCenterActivity.handler.sendMessage(m);
					}
					// Closes only on success; after a failure the screen stays open with the edits
					// kept.
					finish();
				}
			}
		});
	}
}
