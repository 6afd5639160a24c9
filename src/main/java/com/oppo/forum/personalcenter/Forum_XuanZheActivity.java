/*
 * Shows a bottom-anchored picker window whose content depends on the "type" extra. With "S" it
 * builds a date wheel that starts at the "time" extra or today. With "C" it builds three linked
 * wheels for province, city and county from AddressData, and preselects them from the "sf", "cs"
 * and "qy" extras. The hasChange flag keeps the wheel listeners from overwriting those preset
 * values while the initial positions are applied. The confirm button packs the selection into a
 * Message and dispatches it to UpdatePersonalCenterActivity.myriqihandler, then finishes; cancel
 * only finishes.
 */
package com.oppo.forum.personalcenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_Activity;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.wheel.JudgeDate;
import com.oppo.forum.wheel.ScreenInfo;
import com.oppo.forum.wheel.WheelMain;
import com.oppo.forum.wheel.city.AddressData;
import com.oppo.forum.wheel.city.ArrayWheelAdapter;
import com.oppo.forum.wheel.city.CountryAdapter;
import com.oppo.forum.wheel.city.OnWheelChangedListener;
import com.oppo.forum.wheel.city.WheelView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期和城市页面
 * 
 */
public class Forum_XuanZheActivity extends LXH_Activity {
	private View mainview;
	@Bind(R.id.quxiaocheck)
	Button quxiaocheck;
	@Bind(R.id.quedingcheck)
	Button quedingcheck;
	/** 日期选择 */
	private WheelMain timeWheelMain;
	/**
	 * Read once in setView to choose the layout and wheels, then read again in onClick to decide
	 * which bundle keys to send.
	 */
	private String type;
	/** 日期格式 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** 表示是否已变化 */
	boolean hasChange = false;

	/** 地址选择 */
	private WheelView countryWheelMain;
	/**
	 * Hold the chosen province, city and county strings, taken from AddressData.PROVINCES, CITIES
	 * and COUNTIES. They start as the intent extras and are sent unchanged unless a wheel moves
	 * after hasChange becomes true.
	 */
	private String sf, cs, qy;

	@Override
	public void setView() {
		try {
			type = getIntent().getStringExtra("type");
			if ("S".equals(type)) {
				mainview = LayoutInflater.from(this).inflate(R.layout.forum_xuanzheriqi, null);
			} else if ("C".equals(type)) {
				mainview = LayoutInflater.from(this).inflate(R.layout.forum_xuanzhecity, null);
			}
			setAbContentView(mainview);
			// Must run after setAbContentView, because binding looks up the two buttons in the
			// content that was just set.
			ButterKnife.bind(this);

			Window wd = getWindow();
			wd.setGravity(Gravity.BOTTOM);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Full display width, a fixed 250dp height and bottom gravity make the screen open as
			// a strip along the bottom.
			wd.setLayout(width, (int) getResources().getDimension(R.dimen.common_measure_250dp));
			quxiaocheck.setOnClickListener(this);
			quedingcheck.setOnClickListener(this);

			if ("S".equals(type)) {
				ScreenInfo screenInfo = new ScreenInfo(Forum_XuanZheActivity.this);
				timeWheelMain = new WheelMain(mainview);
				timeWheelMain.screenheight = screenInfo.getHeight();
				String time = getIntent().getStringExtra("time");
				Calendar calendar = Calendar.getInstance();
				// Only a time string that matches "yyyy-MM-dd" moves the calendar; any other value
				// leaves it at the current date. The month handed to initDateTimePicker is
				// Calendar's 0-based month.
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				timeWheelMain.initDateTimePicker(year, month, day);
				timeWheelMain.setTextSize((int) getResources().getDimension(R.dimen.common_measure_30dp));
			} else if ("C".equals(type)) {
				sf = getIntent().getStringExtra("sf");
				cs = getIntent().getStringExtra("cs");
				qy = getIntent().getStringExtra("qy");

				countryWheelMain = (WheelView) findViewById(R.id.wheelcity_country);
				countryWheelMain.setVisibleItems(3);
				countryWheelMain.setViewAdapter(new CountryAdapter(this));

				final String cities[][] = AddressData.CITIES;
				final String ccities[][][] = AddressData.COUNTIES;
				final WheelView city = (WheelView) findViewById(R.id.wheelcity_city);
				final WheelView ccity = (WheelView) findViewById(R.id.wheelcity_ccity);

				// A province change reloads the city wheel for the new province; updateCities sets
				// it back to entry 0. The county wheel is then reloaded for whichever city is now
				// current. Example: moving to province 3 loads CITIES[3], and then loads
				// COUNTIES[3][city.getCurrentItem()].
				countryWheelMain.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						updateCities(city, cities, newValue);
						updatecCities(ccity, ccities, newValue, city.getCurrentItem());
						// While hasChange is false, which lasts until the preselection below has
						// finished, the listeners only rebuild adapters and leave sf, cs and qy as
						// they came from the intent.
						if (hasChange) {
							sf = AddressData.PROVINCES[countryWheelMain.getCurrentItem()];
							cs = AddressData.CITIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()];
							qy = AddressData.COUNTIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
						}
					}
				});

				city.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						updatecCities(ccity, ccities, countryWheelMain.getCurrentItem(), newValue);
						if (hasChange) {
							sf = AddressData.PROVINCES[countryWheelMain.getCurrentItem()];
							cs = AddressData.CITIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()];
							qy = AddressData.COUNTIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
						}
					}
				});

				ccity.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if (hasChange) {
							sf = AddressData.PROVINCES[countryWheelMain.getCurrentItem()];
							cs = AddressData.CITIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()];
							qy = AddressData.COUNTIES[countryWheelMain.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
						}
					}
				});

				// Each level takes the first entry whose name is contained in the incoming string,
				// so a longer stored name still matches its short table entry. An empty string
				// picks index 0, and no match also leaves index 0.
				int sf_cur = 0, cs_cur = 0, qy_cur = 0;
				for (int i = 0; i < AddressData.PROVINCES.length; i++) {
					if (StrUtil.isEmpty(sf) || sf.contains(AddressData.PROVINCES[i])) {
						sf_cur = i;
						break;
					}
				}
				countryWheelMain.setCurrentItem(sf_cur);

				// The city search indexes CITIES by sf_cur, and the county search below indexes by
				// both sf_cur and cs_cur, so the three searches must run in this order.
				for (int i = 0; i < AddressData.CITIES[sf_cur].length; i++) {
					if (StrUtil.isEmpty(cs) || cs.contains(AddressData.CITIES[sf_cur][i])) {
						cs_cur = i;
						break;
					}
				}
				city.setCurrentItem(cs_cur);

				for (int i = 0; i < AddressData.COUNTIES[sf_cur][cs_cur].length; i++) {
					if (StrUtil.isEmpty(qy) || qy.contains(AddressData.COUNTIES[sf_cur][cs_cur][i])) {
						qy_cur = i;
						break;
					}
				}
				ccity.setCurrentItem(qy_cur);

				// When the province index is 0, the lower wheels are reloaded explicitly from
				// province 0, and both are set back to their first entry.
				if (sf_cur == 0) {
					updateCities(city, cities, 0);
					updatecCities(ccity, ccities, countryWheelMain.getCurrentItem(), 0);
				}

				// From here on, every wheel move rewrites sf, cs and qy from the current indexes
				// of all three wheels.
				hasChange = true;
			}
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 省级
	 * 
	 * @param city
	 * @param cities
	 * @param index
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		try {
			// An out-of-range index throws at cities[index] before any adapter is set. The
			// exception is caught and logged, so the wheel keeps its old adapter.
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			// Selection goes back to the first entry so the index stays valid in the new list,
			// which may be shorter.
			city.setCurrentItem(0);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 市级
	 * 
	 * @param city
	 * @param ccities
	 * @param index
	 * @param index2
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
		try {
			// Same approach one level down: the county list is picked by province index and city
			// index, and bad indexes are caught and logged.
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, ccities[index][index2]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(0);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 根据年 月 获取对应的月份 天数
	 */
	public static int getLastDay(int year, int month) {

		// Stays 0 if any exception is caught.
		int lastDay = 0;
		try {
			Calendar cal = Calendar.getInstance();
			// The month argument is 1-based, so 1 is subtracted for Calendar. Day 1 keeps set from
			// rolling into the next month. Example: month 2 gives 29 in a leap year and 28
			// otherwise, and month 4 gives 30.
			cal.set(year, month - 1, 1);
			lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

		return lastDay;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.quxiaocheck:
				Forum_XuanZheActivity.this.finish();
				break;
			case R.id.quedingcheck:
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if ("S".equals(type)) {
					msg.obj = "S";
					bundle.putString("nian", timeWheelMain.getSelectYear());
					bundle.putString("yue", timeWheelMain.getSelectMonth());

					// Clamps the day to the length of the chosen month. Example: wheel values
					// month 4 and day 31 send "ri" as "30".
					if (getLastDay(Integer.parseInt(timeWheelMain.getSelectYear()), Integer.parseInt(timeWheelMain.getSelectMonth())) < Integer.parseInt(timeWheelMain.getSelectDay())) {
						bundle.putString("ri", String.valueOf(getLastDay(Integer.parseInt(timeWheelMain.getSelectYear()), Integer.parseInt(timeWheelMain.getSelectMonth()))));
					} else {
						bundle.putString("ri", timeWheelMain.getSelectDay());

					}

					// The bundle is attached before the date check, but a rejected date returns
					// below without dispatching or finishing.
					msg.setData(bundle);

					// 获取系统当前日期
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is 0-based, and the wheel month is compared as 1-based
					// (getLastDay also treats it as 1-based), so 1 is added here.
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DATE);
					// Accepts only today or an earlier date, comparing year first, then month,
					// then day. A later date shows the toast and keeps the picker open. The check
					// uses the wheel's unclamped day.
					if ((year > Integer.parseInt(timeWheelMain.getSelectYear()) || (year == Integer.parseInt(timeWheelMain.getSelectYear()) && month > Integer.parseInt(timeWheelMain.getSelectMonth())) || (year == Integer.parseInt(timeWheelMain.getSelectYear()) && month == Integer.parseInt(timeWheelMain.getSelectMonth()) && day >= Integer
							.parseInt(timeWheelMain.getSelectDay())))) {

					} else {
						ToastUtil.showToast(this, "生日不能大于当前时间");
						return;
					}
				} else if ("C".equals(type)) {
					msg.obj = "C";
					// The placeholder entry "未设定" is sent as an empty string; any other value is
					// sent as selected.
					bundle.putString("shengfen", "未设定".equals(sf) ? "" : sf);
					bundle.putString("chengshi", "未设定".equals(cs) ? "" : cs);
					bundle.putString("xianqu", "未设定".equals(qy) ? "" : qy);
					msg.setData(bundle);
				}

				/** 全局变量中的handler为静态的 */
				if (UpdatePersonalCenterActivity.myriqihandler != null) {
					// dispatchMessage calls the handler immediately on this thread instead of
					// posting it. When no handler is set, the picker still closes without sending
					// anything.
					UpdatePersonalCenterActivity.myriqihandler.dispatchMessage(msg);
				}
				Forum_XuanZheActivity.this.finish();
				break;
			}
		} catch (NumberFormatException e) {
			MyLog.e("lsh", e.toString());
		}
	}
}
