/*
 * Shows a three-page growth screen: a pie chart over a start/end month range, a column chart over
 * a second month range, and a two-line chart for a single year. Each page is filled by a request
 * to the same growth list endpoint, with type 1, 2 or 3. setView works out the default ranges,
 * builds the 12-month picker list, requests page 0 and inflates the pages; pages 1 and 2 request
 * their data the first time they are selected. Date labels open popup lists whose adapter reports
 * the pick through setPosition, which checks the range and reloads. Every response reaches
 * onFinish, which parses it by request id into shared fields and then rebuilds the matching page.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.CircularItem;
import com.norvedor.oppostudy.entity.GrowCircular;
import com.norvedor.oppostudy.entity.GrowDate;
import com.norvedor.oppostudy.myself.adapter.MyGrowAdapter;
import com.norvedor.oppostudy.myself.adapter.MyPageAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.ColumnChartView;
import com.norvedor.oppostudy.view.LineChartView;
import com.norvedor.oppostudy.view.OnPieChartItemSelectedLinstener;
import com.norvedor.oppostudy.view.PieChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.ValueShape;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGrowUp extends LXH_FragmentActivity implements ViewPager.OnPageChangeListener,
		HandMessageFunction.MyFunctionListener,MyGrowAdapter.GetPosition,Comm.OnDownloadListener{
	
	private Button bt_growp;
	RelativeLayout rl_growup_head;
	View vPopupWindow,v1,v2,v3;
	ListView lv;
	private ColumnChartView columnChartView1;
	private LineChartView lineChartView1;
	
	private ColumnChartData cdata;
	ViewPager pager;
	 MyPageAdapter pageAdapter;
	 /**
	  * Page views in pager order; index 0, 1 and 2 match the positions handled in onPageSelected
	  * and the pageIndex values.
	  */
	 List<View> data = new ArrayList<View>();
	 PieChartView pieChart;
	 private float[] items;
     private String[] colors = {"#F08300","#00A1E9","#86BA25","#C5D700"};
    private int total = 150;
    private int radius = 0;
     private int strokeWidth = 0;
     private String strokeColor = "#000000";
    private float animSpeed = 20;
    ImageView img1,img2,img3;
    /**
     * Formats months with pattern "00" so the request URLs carry two-digit months, e.g. 3 becomes
     * "03".
     */
    DecimalFormat df;
    String pattern="00";
    /**
     * year1/month1 to endYear1/endMonth1 is the pie page range; year2/month2 to endYear2/endMonth2
     * is the column page range. Both start equal and are then changed independently through
     * setPosition.
     */
    int year1,month1,endMonth1,endYear1,endYear2,endMonth2,year2,month2;
    /**
     * Index of the pie slice last reported by the chart's selection listener; the title click
     * handler uses it to pick which item's knowId to open.
     */
    int positions;
    Calendar cal=Calendar.getInstance();
    /**
     * Only one popup is tracked; each showPopWindow replaces it, and dismissPop closes whichever
     * is current.
     */
    PopupWindow pupup;
    MyGrowAdapter growAdapter;
    private int numberOfLines = 1;
   private int maxNumberOfLines = 2;
    private int numberOfPoints = 12;
    /**
     * Two rows (lines) by numberOfPoints columns, rebuilt on each line response; null until the
     * first successful one.
     */
    float[][] monthScores  = null;
    private boolean isFilled = false;
    private boolean hasLabels_three = false;
    private boolean isCubic = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    private LineChartData ldata;
   /**
    * The 12 selectable months for every month picker, newest first, filled once in setView.
    */
   List<GrowDate> list=new ArrayList<GrowDate>();
    GrowDate growDate;
    /**
     * Years for the year picker, rebuilt each time that popup opens; setPosition reads it for the
     * year label.
     */
    List<GrowDate> listYear;
    /**
     * True until the column page has requested data once; onPageSelected clears it so swiping back
     * does not reload.
     */
    boolean loadColumn=true;
    boolean loadLine=true;
    /**
     * Currently visible page; setPosition uses it to decide which request to repeat after a date
     * change.
     */
    int pageIndex=0;
    CircularItem lineItem,circularItem,columnItem;
    /**
     * Pie entries from the type 1 response, in server order; slice positions index this list
     * directly.
     */
    List<CircularItem> circularItems=new ArrayList<CircularItem>();
    /**
     * Column entries from the type 2 response, stored in reverse of the server order.
     */
    List<CircularItem> columnItems=new ArrayList<CircularItem>();
    GrowCircular circular=new GrowCircular();
    GrowCircular column=new GrowCircular();
	/**
	 * Year shown and requested by the line page; starts at the current year.
	 */
	int aloneYear;
	Spinner spinner;
	 ArrayAdapter arrayAdapter;
	@Override
	public void setView() {
		// The layout must be set before findById, since findById looks up pager and the dot images
		// in it.
		this.setAbContentView(R.layout.mygrowup);
		APP.Add(this);
		df = new DecimalFormat(pattern);
		endYear1=cal.get(Calendar.YEAR);
		aloneYear=cal.get(Calendar.YEAR);
		endMonth1=cal.get(Calendar.MONTH)+1;
		
		// endMonth1 is 1-based. Outside January the start equals the current month; in January the
		// start moves to December of the previous year. Example: January 2016 gives start 2015-12
		// and end 2016-1.
		if (endMonth1-1>0) {
			month1=endMonth1;
			year1=endYear1;
		}
		else {
			month1=12;
			year1=endYear1-1;
			
		}
		year2=year1;
		month2=month1;
		endYear2=endYear1;
		endMonth2=endMonth1;
		// Walks back 12 months from the start month, wrapping below 1 into the previous year.
		// Example: start 3/2016 yields 3, 2, 1/2016, then 12/2015 down to 4/2015.
		for (int i = 0; i < 12; i++) {
			growDate=new GrowDate();
			if (month1-i>0) {
				growDate.setMonth(month1-i);
				growDate.setYear(year1);
			}else{
				growDate.setMonth(month1-i+12);
				growDate.setYear(year1-1);
			}
			list.add(growDate);
		}
		TitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("成长轨迹");
		mAbTitleBar.setTitleTextSize((int) this.getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters: initView needs pager from findById, and oneView, called from onFinish for
		// this request, uses v1 and pieChart, which initView sets.
		findById();
		indexLoad(true);
		initView();
		
	}
	private DecimalFormat DecimalFormat(String pattern2) {
		return null;
	}
	private void setHeadView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		HandMessageFunction leftFragment =new HandMessageFunction();
		fragmentTransaction.add(R.id.rl_growup_head,leftFragment, "relatss");
		fragmentTransaction.commit();
	}
	@Override
	protected void onResume() {
		// The static flag is reset every time the screen comes back to the foreground, before the
		// superclass handles the resume.
		GameURL.isbackactivity=false;
		super.onResume();
	}
	private void indexLoad(boolean isDialog){
		// Example: start 2016-3 and end 2016-5 produce start=2016-03&end=2016-05. The id
		// "indexLoad_cir" is what onFinish matches to parse pie data.
		String url=GameURL.URL + "interfaceapi/growth/growth!list.action?token="
				+ GameURL.Token(MyGrowUp.this)+"&type=1&start="+ year1
                +"-"+df.format(month1)+"&end="+endYear1+"-"+df.format(endMonth1);
		Comm comm=new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("indexLoad_cir", url, "", "true", isDialog);
	}
	
	private void initView() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		v1 = inflater.inflate(R.layout.growp_one, null);
		final TextView tv_one=(TextView) v1.findViewById(R.id.tv_growp_down);
		 pieChart = (PieChartView) v1.findViewById(R.id.parbar_view);
		tv_one.setText(year1+"年"+month1+"月");
		final  TextView tv_one2=(TextView) v1.findViewById(R.id.tv_growp_down2);
		tv_one2.setText(endYear1+"年"+endMonth1+"月");
		tv_one2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each date label toggles: a tap while any popup is open only closes it, so a
				// second tap is needed to open the list for this label.
				if (pupup != null && pupup.isShowing()) {
					
					dismissPop();
				}else{
					// Type 1 makes showPopWindow list the 12 months in list rather than years.
					showPopWindow(tv_one2,v1.findViewById(R.id.tv_growp_down2),1);
				}
				
			}
		});
		tv_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pupup != null && pupup.isShowing()) {
					
					dismissPop();
				}else{
					showPopWindow(tv_one,v1.findViewById(R.id.tv_growp_down),1);
				}
			}
		});
		
		 v2 = inflater.inflate(R.layout.growp_two, null);
		final  TextView tv_twodown=(TextView) v2.findViewById(R.id.tv_growptwo_down);
		tv_twodown.setText(year2+"年"+month2+"月");
		 final TextView tv_twodown2=(TextView) v2.findViewById(R.id.tv_growptwo_down2);
		tv_twodown2.setText(endYear2+"年"+endMonth2+"月");
		tv_twodown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pupup != null && pupup.isShowing()) {
					
					dismissPop();
				}else{
					showPopWindow(tv_twodown, v2.findViewById(R.id.tv_growptwo_down), 1);
				}
			}
		});
		tv_twodown2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pupup != null && pupup.isShowing()) {
					
					dismissPop();
				}else{
					showPopWindow(tv_twodown2, v2.findViewById(R.id.tv_growptwo_down2), 1);
				}
			}
		});
		 v3 = inflater.inflate(R.layout.growp_three, null);
		
		data.add(v1);
		data.add(v2);
		data.add(v3);
		
		// The adapter receives the three views in this order, and this activity listens for page
		// changes to lazy-load pages 1 and 2.
		pageAdapter = new MyPageAdapter(data);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		
		
		
	}
	/**
	 * Sets up the line page each time a line response arrives; the year label opens the type 2
	 * year popup.
	 */
	private void threeView(final View view) {
		final  TextView tv_three=(TextView) view.findViewById(R.id.tv_growpthree_year);
		tv_three.setText(aloneYear+"年");
		tv_three.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pupup != null && pupup.isShowing()) {
					
					dismissPop();
				}else{
					showPopWindow(tv_three, view.findViewById(R.id.tv_growpthree_year), 2);
				}
			}
		});
		lineChartView1= (LineChartView) view.findViewById(R.id.lineChartView1);
		// monthScores may still be null here if no line response has succeeded yet.
		lineChartView1.setMonthScores(monthScores);
	}
	/**
	 * Rebuilds the column chart from columnItems after each column response.
	 */
	private void twoView(View view) {
		columnChartView1= (ColumnChartView) view.findViewById(R.id.columnChartView1);
		 
			// One x label per group of four items, taken from the tdate of the first item in each
			// group. Example: 12 items give 3 labels from items 0, 4 and 8; any remainder beyond a
			// full group of four gets no label.
			String[] xnames=new String[columnItems.size()/4];
			for (int i = 0; i < xnames.length; i++) {
				xnames[i]=""+columnItems.get(i*4).getTdate()+"月";
			}
			
		columnChartView1.setValues(xnames,columnItems);
	}
	public void dismissPop() {
		// pupup is null until the first popup has been shown.
		if (pupup != null) {
			pupup.dismiss();
		}
	}
	public void showPopWindow(final TextView tv,View view,int type) {

		//生成一个弹出框的内容
		LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		vPopupWindow = inflater.inflate(R.layout.growp_window, null);
		 lv = (ListView) vPopupWindow.findViewById(R.id.lv_growp_window);
		// Type 2 is the year list; any other type uses the shared 12-month list.
		if (type==2) {
			listYear=new ArrayList<GrowDate>();
			listYear.clear();
			GrowDate gd;
			// The year popup lists every year from 2013 to the current year inclusive. Example:
			// a current year of 2016 gives 2013, 2014, 2015, 2016. If the current year is before
			// 2013 the list is empty.
			int yearSpan=cal.get(Calendar.YEAR)-2013;
			for (int i = 0; i <=yearSpan; i++) {
				
				gd=new GrowDate();
				gd.setYear(i+2013);
				listYear.add(gd);
			}
			 // The adapter receives this activity as its GetPosition callback and the tapped
			 // label, so the pick comes back through setPosition with that label's id.
			 growAdapter = new MyGrowAdapter(listYear, this,this,tv,type);
		}
		 else {
			 growAdapter = new MyGrowAdapter(list, this,this,tv,type);
		}
		
		lv.setAdapter(growAdapter);
		int[]  locations = new int[2];
		//为了要让popupwindow显示在按钮的下方
		tv.getLocationOnScreen(locations);
		
		//实例化popupwindow
		int extraWidth = getResources().getDimensionPixelSize(R.dimen.common_measure_16dp);
		// Example: a 100 px label with 16dp worth 32 px gives a 132 px wide popup.
		pupup = new PopupWindow(vPopupWindow, tv.getWidth()+extraWidth, LayoutParams.WRAP_CONTENT);
		//点击空白处时，隐藏掉pop窗口
		pupup.setBackgroundDrawable(new BitmapDrawable());
		pupup.setOutsideTouchable(true);
			
		//设置popupwindow的位置
		pupup.showAtLocation(view, Gravity.NO_GRAVITY, locations[0],locations[1]+tv.getHeight());
		
		
	}
/**
 * Fills the pie page from circularItems and circular after each pie response, registering fresh
 * click and selection listeners each time.
 */
private void oneView(View view) {
	
	final TextView tv_title=(TextView) view.findViewById(R.id.tv_growp_studytable);
	// Opens the list screen for the slice in positions, passing the pie range without zero-padded
	// months; does nothing when there are no items.
	tv_title.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (circularItems.size()>0) {
				Intent intent=new Intent(MyGrowUp.this,MyGrowListActivity.class);
				intent.putExtra("startDate",year1+"-"+month1);
				intent.putExtra("endDate",endYear1+"-"+endMonth1);
				intent.putExtra("id",circularItems.get(positions).getKnowId());
				GameURL.BackName="";
				GameURL.Title="课程列表";
				startActivity(intent);
			}
		}
	});
	TextView tv_studySum=(TextView) view.findViewById(R.id.tv_growp_studysum);
	tv_studySum.setText(""+circular.getTotal());
	 bt_growp=(Button) view.findViewById(R.id.bt_growp);
	// One slice size per entry, in circularItems order, so slice positions reported by the chart
	// index circularItems directly.
	items = new float[circularItems.size()];
	for (int i = 0; i < circularItems.size(); i++) {
		items[i]=(float)(360/circularItems.size()*circularItems.get(i).getPercent());
		
	}
	// With no items the button shows the no-data text; the selection listener repeats this and
	// disables the controls.
	if (circularItems.size()==0) {
		bt_growp.setText("    "+"暂时没有数据"+"      ");
	}
    pieChart.setContext(MyGrowUp.this);
    pieChart.setAnimEnabled(true);
    pieChart.setItemsSizes(items);
    pieChart.setRotateSpeed(animSpeed);
    radius = (int) getResources().getDimension(R.dimen.common_measure_133dp);
    pieChart.setRaduis(radius);
    pieChart.setStrokeWidth(strokeWidth);
    pieChart.setStrokeColor(strokeColor);
    pieChart.setRotateWhere(1);
    pieChart.setSeparateDistence(0);
    pieChart.setOnItemSelectedListener(new OnPieChartItemSelectedLinstener() {
		
		@Override
		public void onPieChartItemSelected(PieChartView view, final int position, String colorRgb,
				float size, float rate, boolean isFreePart, float rotateTime) {
			// Stored for the title click handler above, which has no position of its own.
			positions=position;
             Log.e("Main", "onClicked item : " + position);
              // Tapping the empty part of the chart clears the button text but keeps the previous
              // click listener.
              if (isFreePart){
            	  
                  bt_growp.setText("");
              }
              else{
            	  if(circularItems.size()==0){
            		  bt_growp.setEnabled(false);
            		  tv_title.setEnabled(false);
        			  pieChart.setItemsSizes(null);
        			  bt_growp.setText("    "+"暂时没有数据"+"      ");
        			  
        		  }
        		  else {
        			bt_growp.setEnabled(true);
	      			tv_title.setEnabled(true);
        			 // Shows the slice's label and its percent, e.g. a label with percent 25.0
        			 // reads "label  25.0%".
        			 bt_growp.setText(circularItems.get(position).getLabel()
                             +"  "+circularItems.get(position).getPercent()+"%");
					bt_growp.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// circularItems can be cleared and refilled by a later response while
							// this listener keeps the old position, so out-of-range positions are
							// ignored.
							if (position >= circularItems.size()) {
								return;
							}
							Intent intent=new Intent(MyGrowUp.this,MyGrowListActivity.class);
							intent.putExtra("startDate",""+year1+"-"+month1);
							intent.putExtra("endDate",""+endYear1+"-"+endMonth1);
							intent.putExtra("id",circularItems.get(position).getKnowId());
							GameURL.BackName="";
							GameURL.Title="课程列表";
							startActivity(intent);
							
						}
					});
					
        		  }
              }
              
              
              
              bt_growp.setVisibility(View.VISIBLE);
              
       	   Animation myAnimation_Alpha = new AlphaAnimation(0.1f, 1.0f);
       		// rotateTime is scaled by three to give the fade-in duration in milliseconds, so a 200
       		// ms rotation fades the button in over 600 ms.
       		myAnimation_Alpha.setDuration((int)(rotateTime*3)); 
       	 bt_growp.startAnimation(myAnimation_Alpha);
		}
	});

	//默认选中第一项
    pieChart.setShowItem(0, true,true);
}
	/**
	 * Looks up the views that live in the activity layout itself, as opposed to those inside the
	 * inflated pages.
	 */
	private void findById() {
		rl_growup_head=(RelativeLayout) findViewById(R.id.rl_growup_head);
		pager=(ViewPager) findViewById(R.id.vp);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
	}

	

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**
	 * Same endpoint as indexLoad with type=2 and the column page range; onFinish matches the id
	 * "indexLoad_column".
	 */
	private void loadColumn(boolean isDialog){
		String url=GameURL.URL + "interfaceapi/growth/growth!list.action?token="
				+ GameURL.Token(MyGrowUp.this)+"&type=2&start="+ year2
                +"-"+df.format(month2)+"&end="+endYear2+"-"+df.format(endMonth2);
		Comm comm=new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("indexLoad_column", url, "", "true", isDialog);
	}
	/**
	 * Type 3 sends only the selected year, with no end; onFinish matches the id "indexLoad_line".
	 */
	private void loadLine(boolean isDialog){
		String url=GameURL.URL + "interfaceapi/growth/growth!list.action?token="
				+ GameURL.Token(MyGrowUp.this)+"&type=3&start="+ aloneYear;
		Comm comm=new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("indexLoad_line", url, "", "true", isDialog);
	}
	@Override
	public void onPageSelected(int position) {
		// The popup belongs to a label on the page being left, so it is closed on every page
		// change.
		dismissPop();
		switch (position) {
		case 0:
			pageIndex=0;
			img1.setImageResource(R.drawable.dot_dark);
			img2.setImageResource(R.drawable.dot_white);
			img3.setImageResource(R.drawable.dot_white);
			break;
		case 1:
			pageIndex=1;
			img1.setImageResource(R.drawable.dot_white);
			img2.setImageResource(R.drawable.dot_dark);
			img3.setImageResource(R.drawable.dot_white);
			// The first visit triggers the request; later range changes on this page reload
			// through setPosition instead.
			if (loadColumn) {
				loadColumn(true);
				loadColumn=false;
			}
			break;
		case 2:
			pageIndex=2;
			img1.setImageResource(R.drawable.dot_white);
			img2.setImageResource(R.drawable.dot_white);
			img3.setImageResource(R.drawable.dot_dark);
			if (loadLine) {
				loadLine(true);
				loadLine=false;
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {

	}
	@Override
	public void setPosition(int position,TextView tv) {
		switch (tv.getId()) {
		case R.id.tv_growp_down:
			// Example: end 2016-3; picking 2016-5 is refused because the year equals and 5 > 3,
			// while 2015-12 is accepted.
			if (list.get(position).getYear()>endYear1) {
				Toast.makeText(this, "开始年份不能大于起始日期", 500).show();
			}else if (list.get(position).getYear()>=endYear1&&list.get(position).getMonth()>endMonth1) {
				Toast.makeText(this, "开始年份不能大于起始日期", 500).show();
			}else {
				tv.setText(list.get(position).getYear()+"年"+list.get(position).getMonth()+"月");
				dismissPop();
				month1=list.get(position).getMonth();
				year1=list.get(position).getYear();
				// Reloads whichever page is visible: page 1 repeats the column request, page 0 the
				// pie request, page 2 nothing.
				if (pageIndex==1) {
						loadColumn(true);
				}
				else if (pageIndex==0) {
					indexLoad(true);
				}
				
			}
			break;
		case R.id.tv_growp_down2:
			// Example: start 2015-12; picking 2015-11 is refused, while 2016-1 is accepted because
			// its year is later.
			if (list.get(position).getYear()<year1) {
				Toast.makeText(this, "结束年份不能小于开始日期", 500).show();
			}else if (list.get(position).getYear()<=year1&&list.get(position).getMonth()<month1) {
				Toast.makeText(this, "结束年份不能小于开始日期", 500).show();
			}else {
				
				tv.setText(list.get(position).getYear()+"年"+list.get(position).getMonth()+"月");
				endMonth1=list.get(position).getMonth();
				endYear1=list.get(position).getYear();
				dismissPop();
				if (pageIndex==1) {
					// End-date changes on page 1 pass false for isDialog, unlike start-date
					// changes, which pass true.
					loadColumn(false);
				}
				else if (pageIndex==0) {
					indexLoad(true);
				}
				
			}
			break;
		case R.id.tv_growptwo_down:
			if (list.get(position).getYear()>endYear2) {
				Toast.makeText(this, "开始年份不能大于起始日期", 500).show();
			}else if (list.get(position).getYear()>=endYear2&&list.get(position).getMonth()>endMonth2) {
				Toast.makeText(this, "开始年份不能大于起始日期", 500).show();
			}else {
				
				tv.setText(list.get(position).getYear()+"年"+list.get(position).getMonth()+"月");
				year2=list.get(position).getYear();
				month2=list.get(position).getMonth();
				dismissPop();
				if (pageIndex==1) {
					loadColumn(true);
				}
				else if (pageIndex==0) {
					indexLoad(true);
				}
				
			}
			break;
		case R.id.tv_growpthree_year:
			
					// Year picks are not checked; listYear only offers 2013 to the current year,
					// and the line page is always reloaded.
					tv.setText(listYear.get(position).getYear()+"年");
					aloneYear=listYear.get(position).getYear();
					dismissPop();
					loadLine(true);
			
			break;
		case R.id.tv_growptwo_down2:
			if (list.get(position).getYear()<year2) {
				Toast.makeText(this, "结束年份不能小于开始日期", 500).show();
			}else if (list.get(position).getYear()<=year2&&list.get(position).getMonth()<month2) {
				Toast.makeText(this, "结束年份不能小于开始日期", 500).show();
			}else {
			
			tv.setText(list.get(position).getYear()+"年"+list.get(position).getMonth()+"月");
			endMonth2=list.get(position).getMonth();
			endYear2=list.get(position).getYear();
			dismissPop();
			if (pageIndex==1) {
				loadColumn(false);
			}
			else if (pageIndex==0) {
				indexLoad(true);
			}
			
		}

			break;

		default:
			break;
		}
	}
	@Override
	public void onFinish(String id) {
		try {
			// The response body is fetched from Comm by the same id that was passed to load.
			String json=Comm.getJSONObject(id, this);
			if ("indexLoad_cir".equals(id)) {
				JSONObject jsonObject=new JSONObject(json);
				int code=jsonObject.getInt("code");
				// Cleared before the code check, so a failed response leaves the list empty while
				// the old chart stays on screen; the title click then does nothing.
				circularItems.clear();
				if (code>=0) {
					String data=jsonObject.getString("data");
					circular.setEnd(jsonObject.getString("end"));
					circular.setTotal(jsonObject.getInt("total"));
					circular.setStart(jsonObject.getString("start"));
					circular.setRank(jsonObject.getDouble("rank"));
					JSONArray jsonArray=new JSONArray(data);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=jsonArray.getJSONObject(i);
						circularItem=new CircularItem();
						circularItem.setData(object.getInt("data"));
						circularItem.setLabel(object.getString("label"));
						circularItem.setPercent(object.getDouble("percent"));
						circularItem.setKnowId(object.getString("knowId"));
						circularItems.add(circularItem);
					}
					oneView(v1);
				}
			} 
			else if ("indexLoad_column".equals(id)) {
				JSONObject jsonObject=new JSONObject(json);
				columnItems.clear();
				int code=jsonObject.getInt("code");
				if (code>=0) {
					String data=jsonObject.getString("data");
					column.setEnd(jsonObject.getString("end"));
					column.setStart(jsonObject.getString("start"));
					JSONArray strarray=jsonObject.getJSONArray("months");
					if (strarray.length()>0) {
						// months is replaced only when the response has entries; an empty array
						// keeps the previous months.
						column.setMonths(new String[strarray.length()]);
						for (int i = 0; i < strarray.length(); i++) {
							column.getMonths()[i]=strarray.getString(i);
						}
					}
					JSONArray jsonArray=new JSONArray(data);
					// Reads the array from its last element to its first, so columnItems holds the
					// server order reversed before twoView groups it in fours.
					for (int i = jsonArray.length()-1; i>=0; i--) {
						
						JSONObject object=jsonArray.getJSONObject(i);
						columnItem=new CircularItem();
						// Values above 100 are capped at 100 before being charted.
						columnItem.setData(object.getInt("data")>100?100:object.getInt("data"));
						columnItem.setTdate(object.getInt("tdate"));
						columnItem.setType(object.getString("type"));
						columnItems.add(columnItem);
					}
					twoView(v2);
				}
			}
			else if ("indexLoad_line".equals(id)) {
				JSONObject jsonObject=new JSONObject(json);
				
				int code=jsonObject.getInt("code");
				if (code>=0) {
					String data=jsonObject.getString("data1");
					String data2=jsonObject.getString("data2");
					JSONArray jsonArray=new JSONArray(data);
					// The point count comes from data1 only. Both rows of monthScores have
					// that length, so data2 must not have more entries than data1. An extra entry
					// throws, and the catch below ends the handler before threeView runs.
					numberOfPoints=jsonArray.length();
					monthScores=new float[maxNumberOfLines][numberOfPoints];
					for (int i = 0; i< jsonArray.length(); i++) {
						
						JSONObject object=jsonArray.getJSONObject(i);
						lineItem=new CircularItem();
						lineItem.setData(object.getInt("data"));
						lineItem.setMonth(object.getInt("month"));
						// Values of 100 or more are stored as 101; smaller values are kept as they
						// are.
						monthScores[0][i]=object.getInt("data")>=100?101f:object.getInt("data");
					
					}
					
					JSONArray jsons=new JSONArray(data2);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject object=jsons.getJSONObject(i);
						lineItem=new CircularItem();
						lineItem.setData(object.getInt("data"));
						lineItem.setMonth(object.getInt("month"));
						monthScores[1][i]=object.getInt("data")>=100?101f:object.getInt("data");
						
					}
				}
				// This runs even when code < 0. The line chart then gets whatever monthScores
				// already holds, which is null before the first successful load.
				threeView(v3);
			}
		} catch (Exception e) {
			// Parsing errors are printed and swallowed; lists cleared earlier stay cleared or
			// partly filled, and the page's view method is not called.
			e.printStackTrace();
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

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
