/*
 * Builds a header Fragment and the pop-ups that open from it: a project picker grid, a seven-entry
 * menu that opens MyFriendList, SeekExpert and other pages, a personal-file panel and a
 * full-screen search box. The title text comes from GameURL.projectId1, GameURL.projectName and
 * the first entry of GameURL.List. Tapping a title clears objs, opens a grid over objs and starts
 * a Comm download with id "type", whose onFinish fills objs and refreshes the grid adapters.
 * UpdateProject and UpdateProject1 attach the same picker to title Buttons held outside this
 * fragment. Picking a project updates GameURL, the "project" preferences and any registered
 * handlers; many views, popups and listeners are static, so every instance and caller shares them.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.app.LXH_Application;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.myself.MyAttentionFriendisOff;
import com.norvedor.oppostudy.myself.MyFriendList;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.myself.SeekExpert;
import com.norvedor.oppostudy.myself.SeekIntelligent;
import com.norvedor.oppostudy.myself.SeekQuarters;
import com.norvedor.oppostudy.myself.SeekSection;
import com.norvedor.oppostudy.practice.AppraisalActivity;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.practice.TrainingFragment;
import com.norvedor.oppostudy.practice.adapter.HeadMessageAdapter;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页头部
 */
public class HandMessage extends Fragment  implements Comm.OnDownloadListener {

	/**
	 * Adapter of the grid opened from forum_title1 or forum_title; it is recreated on each opening
	 * and notified by onFinish when objs changes.
	 */
	private PublicHeadAdapter headAdapter;
	/**
	 * Trimmed, unencoded text of the last submitted search from either search popup; it keeps that
	 * value until another search is submitted.
	 */
	public static String LOADINFO = "";
	
	/**
	 * Grid inside the project popup currently held by popupWindow; showPopupWindowhead1 and
	 * showPopupWindowhead replace it on each opening.
	 */
	public static GridView public_head_gv;
	
	
	 /**
	  * Grid of popupWindow2, set by showPopupWindowhead2.
	  */
	 public static  GridView  public_head_gv2;
	
	
	/**
	 * Adapter for public_head_gv2, also backed by objs and notified by onFinish.
	 */
	private PublicHeadAdapter headAdapter2;
	

	/**
	 * Chooses the hint in both search popups: 1, 2, 4, 5, 7, 8 and 9 have their own hints, and any
	 * other value, including the default -1, gets the last, generic one.
	 */
	public  static int seek = -1;
	TextView myname, myyingwen, jifen;
	TextView zanCount;
	ImageView myicon, sex, public_head_jia;
	/**
	 * searchLayout and message are static and reassigned by every search popup, so the editor
	 * listener and the keyboard timer act on the EditText of the most recently opened search
	 * popup.
	 */
	static RelativeLayout searchLayout;
	ImageView giftImage;
	static EditText message;
	/**
	 * URL-encoded text of the last search submitted through showPopupWindowSeek2, which returns
	 * this field.
	 */
	static String edittextmessage = "";
	/**
	 * Shared by the menu, personal-file and project popups; each show method replaces it, and the
	 * dismiss listeners and openMenuPage act on whichever popup it holds at that moment.
	 */
	static PopupWindow popupWindow = null;
	
	/**
	 * Used only by showPopupWindowhead2 and the forum_title2 click handler.
	 */
	static	PopupWindow popupWindow2 = null;
	
	/**
	 * Set in onAttach from the host Activity and overwritten by UpdateProject; because it is
	 * static, the last assignment wins for every instance and for the static search popup.
	 */
	public static MyHeadListener listener;
	public static MyHeadListener listener2;
	
	TextView liwu;
	TextView backNameText;
	String[] text;
	int[] img;
	RelativeLayout menuItem1, menuItem2, menuItem3, menuItem4, menuItem5,
			menuItem6, menuItem7;
	/**
	 * Index of the last chosen menu row, passed straight to openMenuPage.
	 */
	public static int InfoIndex = -1;
	RelativeLayout R0,R1,R2,R3,R4,R5,R6,R7,R8;
	
	/**
	 * Title inside this fragment's own layout, refreshed by onCreateView and by picks in
	 * showPopupWindowhead1.
	 */
	public static TextView forum_title1;
	
	/**
	 * External title Button bound by UpdateProject; showPopupWindowhead and showPopupWindowhead2
	 * null-check it before syncing its text.
	 */
	public static Button forum_title;
	
	/**
	 * External title Button bound by UpdateProject1, synced the same way as forum_title.
	 */
	public static  Button forum_title2;
	
	/**
	 * Set true by UpdateProject, and isproject2 by UpdateProject1; neither method resets them.
	 */
	public static boolean isproject=false;
	
	public static boolean isproject2=false;
	
	RelativeLayout relat_title;
	
	
	ImageView imageView2;
	private ImageView searchIcon;
	/**
	 * The one list behind every project grid adapter here: a title click clears it, onFinish fills
	 * it and item clicks read it by position, so the grid shows whatever the latest load produced.
	 */
	private List<ProjectList> objs = new ArrayList<ProjectList>();
	RelativeLayout backButton;
	/**
	 * Set by UpdateProject, UpdateProject1 and picks in showPopupWindowhead1; the pick handlers of
	 * showPopupWindowhead and showPopupWindowhead2 read it to reach the examination and training
	 * handlers.
	 */
	APP app,app2;	
	MySelfActivity.StudyFragmentHandler studyHandler;
	private AppraisalActivity.AppFragmentHandler appraisalHandler;
	HeadMessageAdapter messageAdapter;
	
	View	view;
	
	/**
	 * Inflates the header, fills the back label from GameURL.BackName, hides the gift icon and
	 * sets the title, then hands several views to listener so the host Activity can wire them. It
	 * relies on onAttach having set listener, which the Fragment lifecycle does before
	 * onCreateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			 ViewGroup container,
			 Bundle savedInstanceState){
		 view=LayoutInflater.from(getActivity()).inflate(R.layout.handmessage, null);
		giftImage = (ImageView) view.findViewById(R.id.liwuimage);
		backNameText = (TextView) view.findViewById(R.id.imageView41);
		backNameText.setText(GameURL.BackName);
		giftImage.setVisibility(View.GONE);
	
		img = new int[] { R.drawable.list1, R.drawable.list2, R.drawable.list2,
				R.drawable.list3, R.drawable.list5, R.drawable.list4,
				R.drawable.list6, R.drawable.list7, R.drawable.list8,
				R.drawable.list9 };
		text = new String[] { "好友", "我关注的", "关注我的","找专家", "找达人",
				"找同部门", "找同岗位" };
		
		relat_title=(RelativeLayout) view.findViewById(R.id.relat_title);
		imageView2=(ImageView) view.findViewById(R.id.imageView2);
		searchIcon=(ImageView) view.findViewById(R.id.imageView5);
		backButton=(RelativeLayout) view.findViewById(R.id.imageView3);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Broadcasts MENU_LAYOUT with OPEN_LEFT_MENU_LAYOUT through the application context;
				// the receiver decides what that does.
				Intent intent = new Intent(MenuActivity.MENU_LAYOUT);
				intent.putExtra(MenuActivity.MENU_LAYOUT_STATE, MenuActivity.OPEN_LEFT_MENU_LAYOUT);
				LXH_Application.getApplication().sendBroadcast(intent); 

			}
		});
		RelativeLayout backLayout=(RelativeLayout) view.findViewById(R.id.brack);
		forum_title1=(TextView) view.findViewById(R.id.forum_title);
		// Cleared first, so the title stays blank when GameURL.List is empty and
		// GameURL.projectName is empty.
		forum_title1.setText("");
		
		// Title rule shared with UpdateProject and the pick handlers: with a non-empty list,
		// projectId1 0 shows the first entry's app name and any other id shows projectName; a
		// non-empty projectName below then overrides both. For example, projectId1 0 with an empty
		// projectName gives the first app name, while projectId1 0 with projectName "Y" ends as
		// "Y".
		if (GameURL.List(getActivity()).size() > 0) {
			if (GameURL.projectId1 == 0) {
				forum_title1.setText(GameURL.List(getActivity()).get(0)
						.getAppName());
			} else {
				forum_title1.setText(GameURL.projectName);
			}
		}
		
		if (!StrUtil.isEmpty(GameURL.projectName)) {
			forum_title1.setText(GameURL.projectName);
		}
		
		// This local Drawable hides the int[] field img for the rest of the method.
		Drawable img = getActivity().getResources().getDrawable(R.drawable.top_down);
		// setCompoundDrawables draws a drawable at its own bounds, so the 18dp by 10dp bounds must
		// be set first; the same pairing recurs wherever the arrow image is swapped.
		img.setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.common_measure_18dp), (int)getActivity().getResources().getDimension(R.dimen.common_measure_10dp));
		forum_title1.setCompoundDrawables(null, null, img, null);
		forum_title1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// onFinish only appends, so clearing here stops each opening from stacking a new
				// copy of the list on top of the old one.
				objs.clear();
				
				// Swaps the arrow to the up image while the popup is open; the dismiss listener
				// below swaps it back.
				Drawable img = getActivity().getResources().getDrawable(R.drawable.top_top);
				img.setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.common_measure_18dp), (int)getActivity().getResources().getDimension(R.dimen.common_measure_10dp));
				
				forum_title1.setCompoundDrawables(null, null, img, null);
				
				// showPopupWindowhead1 assigns a fresh popupWindow, so the dismiss listener must
				// be attached after this call or it would go to the previous popup.
				showPopupWindowhead1(getActivity(),relat_title, 0);
				
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						
						Drawable img = getActivity().getResources().getDrawable(R.drawable.top_down);
						img.setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.common_measure_18dp), (int)getActivity().getResources().getDimension(R.dimen.common_measure_10dp));
						forum_title1.setCompoundDrawables(null, null, img, null);
						
					}
				});
				
				// The grid is already on screen and empty when this request starts; its rows
				// appear once onFinish fills objs and notifies the adapter.
				String head_url = GameURL.URL
						+ "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token="
						+ GameURL.Token(getActivity()) + "&type=C";
				Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(HandMessage.this);
				// The id "type" is the key onFinish checks; onFinish ignores any other id.
				comm.load("type", head_url, "", "true", false);
				
			}
		});
		// These calls go to the static listener, which UpdateProject may have replaced with a
		// different MyHeadListener.
		listener.FindviewImageback((ImageView) view.findViewById(R.id.imageView4),backButton,backNameText);
		listener.ProjectByName(forum_title1,backLayout);
		listener.FindViewBack(backLayout);
		
		public_head_jia = (ImageView) view.findViewById(R.id.public_head_jia);
	
		public_head_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			// Opens the seven-row menu as a drop-down below the plus icon.
			showPopupWindow(getActivity(),public_head_jia, 0);

				
			}
			   
		   });
		
		listener.GoneVisibleSeek(searchIcon, backButton, public_head_jia, giftImage);
		
		return view; }
	
	
	
	
	/**
	 * 点击改变名字
	 * @param headListener
	 * @param activity
	 */
	public void UpdateProject(final MyHeadListener headListener,final Activity activity,final Button titleButton) {
		// Binds an external Button as the project title: it stores the Button and the listener in
		// statics, takes the study handler, applies the title rule and makes a click clear objs,
		// open showPopupWindowhead under the Button and reload the project list. Calling it again
		// rebinds forum_title and listener for every instance.
		forum_title=titleButton;
		isproject=true;
		this.listener = headListener;
		app = (APP) activity.getApplication();
		studyHandler = app.getStudyHandler();
		forum_title.setText("");
		
	
		// Same title rule as onCreateView, with a null list treated like an empty one.
		if (GameURL.List(activity)!= null&&GameURL.List(activity).size() > 0) {
			if (GameURL.projectId1 == 0) {
				forum_title.setText(GameURL.List(activity).get(0)
						.getAppName());
			} else {
				forum_title.setText(GameURL.projectName);
			}
		}
		if (!StrUtil.isEmpty(GameURL.projectName)) {
			forum_title.setText(GameURL.projectName);
		}
		Drawable img = activity.getResources().getDrawable(R.drawable.top_down);
		img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
		forum_title.setCompoundDrawables(null, null, img, null);
		forum_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// Clears objs of this instance, the same list that showPopupWindowhead's adapter
				// and onFinish use.
				objs.clear();
				
				Drawable img = activity.getResources().getDrawable(R.drawable.top_top);
				img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
				forum_title.setCompoundDrawables(null, null, img, null);
				
				// The Button itself is the anchor, and showPopupWindowhead also writes the picked
				// name into it.
				showPopupWindowhead(activity,forum_title, 0);
				
				// Attached after showPopupWindowhead because that call replaces popupWindow.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						
						Drawable img = activity.getResources().getDrawable(R.drawable.top_down);
						img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
						forum_title.setCompoundDrawables(null, null, img, null);
						
					}
				});
				
				
				String head_url = GameURL.URL
						+ "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token="
						+ GameURL.Token(activity) + "&type=C";
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(HandMessage.this);
				// The result reaches onFinish of this instance through HandMessage.this.
				comm.load("type", head_url, "", "true", false);
			}
		});
		
	}
	/**
	 * Same as UpdateProject, but for forum_title2, listener2 and popupWindow2, taking the handler
	 * from getAppraisalHandler.
	 */
	public void UpdateProject1(final MyHeadListener headListener,final Activity activity,final Button titleButton) {
		forum_title2=titleButton;
		isproject2=true;
		this.listener2 = headListener;
		// app is set here too, so the pick handler in showPopupWindowhead2 can reach the
		// examination and training handlers through it.
		app = (APP) activity.getApplication();
		appraisalHandler = app.getAppraisalHandler();
		forum_title2.setText("");
		// GameURL.List must return a non-null list here, because size() is called on it directly.
		if (GameURL.List(activity).size() > 0) {
			if (GameURL.projectId1 == 0) {
				forum_title2.setText(GameURL.List(activity).get(0)
						.getAppName());
			} else {
				forum_title2.setText(GameURL.projectName);
			}
		}
		if (!StrUtil.isEmpty(GameURL.projectName)) {
			forum_title2.setText(GameURL.projectName);
		}
		
		Drawable img = activity.getResources().getDrawable(R.drawable.top_down);
		img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
		forum_title2.setCompoundDrawables(null, null, img, null);
		
		forum_title2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				objs.clear();
				
				Drawable img = activity.getResources().getDrawable(R.drawable.top_top);
				img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
				forum_title2.setCompoundDrawables(null, null, img, null);
				
				// The second grid owns popupWindow2, so the dismiss listener below is attached to
				// it after it is created.
				showPopupWindowhead2(activity,forum_title2, 0);
				
				
				popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						
						Drawable img = activity.getResources().getDrawable(R.drawable.top_down);
						img.setBounds(0, 0, (int)activity.getResources().getDimension(R.dimen.common_measure_18dp), (int)activity.getResources().getDimension(R.dimen.common_measure_10dp));
						forum_title2.setCompoundDrawables(null, null, img, null);
						
					}
				});
				
				
				String head_url = GameURL.URL
						+ "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token="
						+ GameURL.Token(activity) + "&type=C";
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(HandMessage.this);
				comm.load("type", head_url, "", "true", false);
			}
		});
		
	}
	

	/**
	 * 搜索
	 * 
	 * @param context
	 * @param parent
	 * @param index 
	 */
	@SuppressWarnings("deprecation")
	public static String showPopupWindowSeek2(final Activity context, View parent,int index) { 
		  
		// Opens a full-screen search popup and returns edittextmessage at once, before the user
		// types. The returned value is therefore the encoded text of an earlier search submitted
		// here; this search's text reaches edittextmessage and LOADINFO only when the user submits
		// it later.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.myseek,
				null, false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Focusable and as large as the display, for example 1080 by 1920 pixels.
		final PopupWindow popupWindow = new PopupWindow(vPopupWindow,
				dm.widthPixels, dm.heightPixels, true);
		RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
		
		// The cast requires rl's parent in the myseek layout to be a LinearLayout; the top margin
		// pushes the row down by the height from getStatusBarHeight, or not at all when that
		// lookup returns 0.
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rl.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(context), 0, 0);
        searchLayout = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
		message = (EditText) vPopupWindow.findViewById(R.id.edittext);
		// Tapping searchLayout closes the popup without submitting anything.
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		message.requestFocus();
		message.requestFocusFromTouch();
		// The hint depends on the static seek; for example, seek 3 has no branch and falls through
		// to the last, generic hint.
		if (seek == 1) {
			message.setHint("请输入要搜索的好友");
		} else if (seek == 2) {
			message.setHint("请输入要搜索的课程");
		} else if (seek == 7) {
			message.setHint("请输入要搜索的考试");
		} else if (seek == 8) {
			message.setHint("请输入要搜索的训练营");
		} else if (seek == 9) {
			message.setHint("请输入要搜索问卷调查");
		} else if (seek == 4) {
			message.setHint("请输入要搜索的问题");
		} else if (seek == 5) {
			message.setHint("请输入要笔记");
		} else {
			message.setHint("输入要搜索的类容");
		}
		message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 判断actionId是否为搜索键或回车键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// IME_ACTION_SEARCH and IME_NULL, the id an Enter key press reports, are
					// handled the same way: empty input shows a toast and keeps the popup open,
					// otherwise the text is URL-encoded as UTF-8, the popup closes and LOADINFO
					// gets the trimmed raw text.
					if(StrUtil.isEmpty(message.getText().toString())){
						Toast.makeText(context, "你还没输入内容!!", 200).show();
					}else if (!StrUtil.isEmpty(message.getText().toString())) {
						try {
							// UTF-8 is always supported, so the catch is not reached in practice;
							// URLEncoder turns "a b" into "a+b".
							edittextmessage = URLEncoder.encode(message.getText()
									.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
						LOADINFO = message.getText().toString().trim();
					}
				} else if (actionId == EditorInfo.IME_NULL) {
					if(StrUtil.isEmpty(message.getText().toString())){
						Toast.makeText(context, "你还没输入内容!!", 200).show();
					}else if (!StrUtil.isEmpty(message.getText().toString())) {
						try {
							edittextmessage = URLEncoder.encode(message.getText()
									.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
						LOADINFO = message.getText().toString().trim();
					}

				} else {
					// Other actions return false so the default editor handling still runs.
					return false;
				}
				return true;
			}
		});
		// After 500 ms the keyboard is requested for message, which showAtLocation below has put
		// on screen by then; the Timer cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) message
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(message, 0);
				timer.cancel();
			}
		}, 500);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 int[] location = new int[2];
	 parent.getLocationOnScreen(location);
	 // y is the parent's top minus the popup height, which here is the full screen height; for
	 // example, a top of 200 on a 1920-pixel screen asks for y = -1720.
	 popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
	 location[1] - popupWindow.getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		return edittextmessage;

	}
	
	 /**
	  * Reads the internal status_bar_height dimension by reflection: it loads
	  * com.android.internal.R$dimen, reads the id field through a throwaway instance and converts
	  * the id with getDimensionPixelSize. Any failure, such as the class or field being
	  * unavailable, is printed and yields 0, so callers get no margin instead of an exception.
	  */
	 public static int getStatusBarHeight(Context context) {
	        int statusBarHeight = 0;
	        try {  
	            Class<?> c = Class.forName("com.android.internal.R$dimen");  
	            Object obj = c.newInstance();  
	            Field field = c.getField("status_bar_height");  
	            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());  
	            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);  
	        } catch (Exception e1) {  
	            e1.printStackTrace();  
	        }
	        return statusBarHeight;
	    }
	 
	 
	/**
	 * 搜索
	 * 
	 * @param context
	 * @param parent
	 * @param index 
	 */
	@SuppressWarnings("deprecation")
	public static void showPopupWindowSeek(final Activity context, View parent,int index) { 
		  
		// The same full-screen search popup as showPopupWindowSeek2, but a non-empty submission
		// goes straight to listener.MySeekMessage as UTF-8 URL-encoded text instead of being
		// returned; LOADINFO is still set and edittextmessage is not.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.myseek,
				null, false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final PopupWindow popupWindow = new PopupWindow(vPopupWindow,
				dm.widthPixels, dm.heightPixels, true);
		RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
		
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rl.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(context), 0, 0);
        searchLayout = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
		message = (EditText) vPopupWindow.findViewById(R.id.edittext);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		message.requestFocus();
		message.requestFocusFromTouch();
		if (seek == 1) {
			message.setHint("请输入要搜索的好友");
		} else if (seek == 2) {
			message.setHint("请输入要搜索的课程");
		} else if (seek == 7) {
			message.setHint("请输入要搜索的考试");
		} else if (seek == 8) {
			message.setHint("请输入要搜索的训练营");
		} else if (seek == 9) {
			message.setHint("请输入要搜索问卷调查");
		} else if (seek == 4) {
			message.setHint("请输入要搜索的问题");
		} else if (seek == 5) {
			message.setHint("请输入要笔记");
		} else {
			message.setHint("输入要搜索的类容");
		}
		message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 判断actionId是否为搜索键或回车键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(StrUtil.isEmpty(message.getText().toString())){
						Toast.makeText(context, "你还没输入内容!!", 200).show();
					}else if (!StrUtil.isEmpty(message.getText().toString())) {
						try {
							// Calls the static listener, the MyHeadListener last set by onAttach
							// or UpdateProject, so one must be set before the user submits.
							listener.MySeekMessage(URLEncoder.encode(message.getText()
									.toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
						LOADINFO = message.getText().toString().trim();
					}
				} else if (actionId == EditorInfo.IME_NULL) {
					if(StrUtil.isEmpty(message.getText().toString())){
						Toast.makeText(context, "你还没输入内容!!", 200).show();
					}else if (!StrUtil.isEmpty(message.getText().toString())) {
						try {
							listener.MySeekMessage(URLEncoder.encode(message.getText()
									.toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
						LOADINFO = message.getText().toString().trim();
					}

				} else {
					return false;
				}
				return true;
			}
		});
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) message
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(message, 0);
				timer.cancel();
			}
		}, 500);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 int[] location = new int[2];
	 parent.getLocationOnScreen(location);
	 popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
	 location[1] - popupWindow.getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

	}

	/**
	 * 个人资料
	 * 
	 * @param context
	 * @param parent
	 * @param index
	 */
	public  void showPopupWindows(Context context, View parent, int index) {
		// Shows the mypersonalfile panel below parent. The width is the screen width minus half of
		// it plus 50, so 1080 gives 1080 - 540 + 50 = 590 and 1081 gives 591 because the integer
		// half rounds down. Screen size comes from getActivity(), so the fragment must be
		// attached; the panel replaces popupWindow.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.mypersonalfile, null,
				false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels - dm.widthPixels/2 + 50,(int)getResources().getDimension(R.dimen.common_measure_410dp), true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

	}
	public  void showPopupWindow(final Activity context, View parent, int index) {
	
			// Builds the menu: the width is w - w/2 + 25, which is 565 on a 1080-pixel screen, the
			// height is the 453dp dimension, and it drops down under parent. Each of the seven
			// rows stores its index in InfoIndex and opens it through openMenuPage, which also
			// dismisses the menu.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vPopupWindow = inflater.inflate(R.layout.public_head_message, null,
					false);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels - dm.widthPixels/2 + 25,(int)context.getResources().getDimension(R.dimen.common_measure_453dp), true);

			menuItem1 = (RelativeLayout) vPopupWindow.findViewById(R.id.l1);
			menuItem2 = (RelativeLayout) vPopupWindow.findViewById(R.id.l2);
			menuItem3 = (RelativeLayout) vPopupWindow.findViewById(R.id.l3);
			menuItem4 = (RelativeLayout) vPopupWindow.findViewById(R.id.l4);
			menuItem5 = (RelativeLayout) vPopupWindow.findViewById(R.id.l5);
			menuItem6 = (RelativeLayout) vPopupWindow.findViewById(R.id.l6);
			menuItem7 = (RelativeLayout) vPopupWindow.findViewById(R.id.l7);

			menuItem1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 0;
					openMenuPage(context,HandMessage.InfoIndex);
					
				}
			});

			menuItem2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 1;
					openMenuPage(context,HandMessage.InfoIndex);
					
				}
			});
			
			menuItem3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 2;
					openMenuPage(context,HandMessage.InfoIndex);
				}
			});
			menuItem4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 3;
					openMenuPage(context,HandMessage.InfoIndex);
				}
			});
			
			// Rows l5 and l6 map to indexes 5 and 4, so l5 opens SeekSection and l6 opens
			// SeekIntelligent in openMenuPage.
			menuItem5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 5;
					openMenuPage(context,HandMessage.InfoIndex);
				}
			});
			
			menuItem6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 4;
					openMenuPage(context,HandMessage.InfoIndex);
				}
			});
			
			menuItem7.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HandMessage.InfoIndex = 6;
					openMenuPage(context,HandMessage.InfoIndex);
				}
			});

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(parent);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		

	}

	/**
	 * Opens the page for index unless Constant.MySelfId already equals it, in which case a toast
	 * says the page is already open. On a switch it records the index, runs BackNameById with
	 * GameURL.backNameId before starting the target, and finishes the current Activity when
	 * GameURL.isbackactivity is set. Indexes 0 to 6 map to MyFriendList, MyAttentionFriendisOff
	 * with type CARE, the same with ATTENTION, SeekExpert, SeekIntelligent, SeekSection and
	 * SeekQuarters; every one of these dismisses popupWindow, and any other index does nothing.
	 */
	private void openMenuPage(Activity context,int index) {
		switch (index) {
		case 0:
			if(Constant.MySelfId!=index){
				// Recorded before starting, so opening index 3 again while MySelfId still equals 3
				// only shows the toast.
				Constant.MySelfId=index;
		    Intent intent = new Intent(context,
					MyFriendList.class);
		    // May replace GameURL.BackName before the next screen starts; for example, a
		    // backNameId of 12 copies BackNames into it.
		    BackNameById(GameURL.backNameId);
			context.startActivity(intent);
			if(GameURL.isbackactivity){
				context.finish();
}		
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			// Dismisses whatever popupWindow holds now, normally the menu from showPopupWindow; it
			// runs on both branches.
			popupWindow.dismiss();
			break;
		case 1:// 我关注的人
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent1 = new Intent(context,
					MyAttentionFriendisOff.class);
			intent1.putExtra("type", "CARE");
			BackNameById(GameURL.backNameId);
			context.startActivity(intent1);
			if(GameURL.isbackactivity){
				context.finish();
			}
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		case 2:
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent3 = new Intent(context,
					MyAttentionFriendisOff.class);
			intent3.putExtra("type", "ATTENTION");
			BackNameById(GameURL.backNameId);
			context.startActivity(intent3);
			if(GameURL.isbackactivity){
				context.finish();
			}
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		case 3:
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent6 = new Intent(context, SeekExpert.class);
			BackNameById(GameURL.backNameId);
			context.startActivity(intent6);
			if(GameURL.isbackactivity){
				context.finish();
			}
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		case 4:
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent7 = new Intent(context, SeekIntelligent.class);
			BackNameById(GameURL.backNameId);
			context.startActivity(intent7);
			if(GameURL.isbackactivity){
				context.finish();
			}
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		case 5:
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent8 = new Intent(context, SeekSection.class);
			BackNameById(GameURL.backNameId);
			context.startActivity(intent8);
			if(GameURL.isbackactivity){
				context.finish();
}		
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		case 6:
			if(Constant.MySelfId!=index){
				Constant.MySelfId=index;
			Intent intent2 = new Intent(context, SeekQuarters.class);
			BackNameById(GameURL.backNameId);
			context.startActivity(intent2);
			if(GameURL.isbackactivity){
				context.finish();
}
			}else{
				Toast.makeText(context, "已经在本页面，不能切换", 2000).show();
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Casts the host Activity to MyHeadListener, so a host that does not implement it fails here
	 * with ClassCastException; onCreateView relies on this assignment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (MyHeadListener) activity;

	}
	
	/**
	 * 第一个adapter
	 * @param context
	 * @param parent
	 * @param index
	 */
	
public void showPopupWindowhead1(final Activity context, View parent,int index) {
		// Opens the project grid under parent for forum_title1: full width, and half the screen
		// height minus the 50dp dimension, for example 1920 / 2 - 150 = 810 pixels at 3x density.
		// The adapter is built over objs, which may still be empty while the caller's Comm request
		// is in flight.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.public_head, null,
				false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels/2-(int)context.getResources().getDimension(R.dimen.common_measure_50dp),true);
		public_head_gv = (GridView) vPopupWindow.findViewById(R.id.public_head_gv);
		headAdapter = new PublicHeadAdapter(context,objs,public_head_gv);
		
		public_head_gv.setAdapter(headAdapter);
		public_head_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The id -1 row is the entry onFinish appends when projectTotal exceeds 5; it
				// opens AllProject with request code 500, and the result goes to the context
				// Activity.
				if (objs.get(position).getId()==-1) {
					Intent intent=new Intent(context,AllProject.class);
					context.startActivityForResult(intent, 500);
					popupWindow.dismiss();
				
					
				}
				else{
				// Any other row becomes the global selection; the title and listener are then
				// updated, and the choice is persisted and passed on to the handlers.
				GameURL.projectId1=objs.get(position).getId();
				GameURL.projectName=objs.get(position).getAppName();
				
				app = (APP) context.getApplication();
				forum_title1.setText("");
				forum_title1.setText(objs.get(position).getAppName());
				
				
				// The id is passed as a decimal string, so 42 becomes "42".
				listener.ProjectIdOffName(objs.get(position).getId()+"", objs.get(position).getAppName());
				
				
				// commit writes synchronously; a failure is only printed, and GameURL has already
				// been updated by then.
				try {
					LXH_Application a= LXH_Application.getApplication();
					SharedPreferences sharedPre = LXH_Application.getApplication().getSharedPreferences("project", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit(); // 获取编辑器
					editor.putString("projectId.tmp", ""+ objs.get(position).getId());
					editor.putString("projectName.tmp", ""+ objs.get(position).getAppName() );
					editor.commit(); // 提交修改
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handlers are fetched from app at pick time and skipped when not registered;
				// each one that is present gets what = -11.
				ExaminationFragments.MyExaminationFragmenthandler examinationHandler=app.getExaminationHandler();
				if (examinationHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					examinationHandler.sendMessage(msg);
				}
				TrainingFragment.TrainingFragmentHandler trainingHandler=app.getTrainingHandler();
				if (trainingHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					trainingHandler.sendMessage(msg);
				}
				
				popupWindow.dismiss();
				}
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
	}
	/**
	 * 第二个adapter
	 * @param context
	 * @param button
	 * @param index
	 */
	
public void showPopupWindowhead2(final Activity context, final Button button,int index) {
		// The same grid as showPopupWindowhead1, but held in popupWindow2 and public_head_gv2 with
		// headAdapter2 and anchored under button. A pick also sends arg1 1 to
		// AppraisalActivity.appraisalHandler and arg1 0 with the name as obj to
		// MySelfActivity.studyHandler, then copies the title into forum_title and forum_title2
		// where they are bound.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.public_head, null,
				false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow2 = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels/2-(int)context.getResources().getDimension(R.dimen.common_measure_50dp),true);
		public_head_gv2 = (GridView) vPopupWindow.findViewById(R.id.public_head_gv);
		headAdapter2 = new PublicHeadAdapter(context,objs,public_head_gv2);
		
		public_head_gv2.setAdapter(headAdapter2);
		public_head_gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (objs.get(position).getId()==-1) {
					Intent intent=new Intent(context,AllProject.class);
					context.startActivityForResult(intent, 500);
					popupWindow2.dismiss();
				
					
				}
				else{
				GameURL.projectId1=objs.get(position).getId();
				GameURL.projectName=objs.get(position).getAppName();

				button.setText("");
				button.setText(objs.get(position).getAppName());
				
				Message appraisalMessage=new Message();
				appraisalMessage.arg1=1;
				if(AppraisalActivity.appraisalHandler!=null){
					AppraisalActivity.appraisalHandler.sendMessage(appraisalMessage);
				}
				Message studyMessage=new Message();
				studyMessage.arg1=0;
				studyMessage.obj=objs.get(position).getAppName();
				
				if (MySelfActivity.studyHandler!=null) {
					MySelfActivity.studyHandler.sendMessage(studyMessage);
				}
				// Re-applies the title rule to both bound titles. projectId1 and projectName were
				// just set from the pick, so a non-empty app name always ends as the text; only a
				// pick with an empty app name and id 0 falls back to the first list entry.
				if(GameURL.List(context).size()>0){
				if (GameURL.projectId1 == 0) {
					if (forum_title!=null) {
						forum_title.setText(GameURL.List(context).get(0)
								.getAppName());
					}
					if (forum_title2!=null) {
					forum_title2.setText(GameURL.List(context).get(0)
							.getAppName());
					}
				} else {
					if (forum_title!=null) {
					forum_title.setText(GameURL.projectName);
					}
					if (forum_title2!=null) {
					forum_title2.setText(GameURL.projectName);
					}
				}
				}
				if (!StrUtil.isEmpty(GameURL.projectName)) {
					if (forum_title!=null) {
						forum_title.setText(GameURL.projectName);
					}
					if (forum_title2!=null) {
					forum_title2.setText(GameURL.projectName);
					}
				}
				
				// app must already be set, by UpdateProject1 or another of its setters, before a
				// pick reaches this line.
				ExaminationFragments.MyExaminationFragmenthandler examinationHandler=app.getExaminationHandler();
				if (examinationHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					examinationHandler.sendMessage(msg);
				}
				TrainingFragment.TrainingFragmentHandler trainingHandler=app.getTrainingHandler();
				if (trainingHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					trainingHandler.sendMessage(msg);
				}
				try {
					LXH_Application a= LXH_Application.getApplication();
					SharedPreferences sharedPre = LXH_Application.getApplication().getSharedPreferences("project", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit(); // 获取编辑器
					editor.putString("projectId.tmp", ""+ objs.get(position).getId());
					editor.putString("projectName.tmp", ""+ objs.get(position).getAppName() );
					editor.commit(); // 提交修改
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				popupWindow2.dismiss();
				}
			}
		});
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAsDropDown(button);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.update();
		
	}
	
	

public void showPopupWindowhead(final Activity context, final Button button,int index) {	
		
		// Picker for the Button bound by UpdateProject, built on popupWindow and public_head_gv
		// like showPopupWindowhead1. A pick does what a pick in showPopupWindowhead2 does, except
		// that it persists before it messages the examination and training handlers, and it
		// dismisses popupWindow.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.public_head, null,
				false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels/2-(int)context.getResources().getDimension(R.dimen.common_measure_50dp),true);
		public_head_gv = (GridView) vPopupWindow.findViewById(R.id.public_head_gv);
		headAdapter = new PublicHeadAdapter(context,objs,public_head_gv);
		
		public_head_gv.setAdapter(headAdapter);
		public_head_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (objs.get(position).getId()==-1) {
					Intent intent=new Intent(context,AllProject.class);
					// Only this picker tags the AllProject request with TYPE "S"; the other two
					// send no extra.
					intent.putExtra("TYPE", "S");
					context.startActivityForResult(intent, 500);
					popupWindow.dismiss();
				
					
				}
				else{
				GameURL.projectId1=objs.get(position).getId();
				GameURL.projectName=objs.get(position).getAppName();
				button.setText("");
				button.setText(objs.get(position).getAppName());
				
				Message appraisalMessage=new Message();
				appraisalMessage.arg1=1;
				if(AppraisalActivity.appraisalHandler!=null){
					AppraisalActivity.appraisalHandler.sendMessage(appraisalMessage);
				}
				
				Message studyMessage=new Message();
				studyMessage.arg1=0;
				studyMessage.obj=objs.get(position).getAppName();
				
				if (MySelfActivity.studyHandler!=null) {
					MySelfActivity.studyHandler.sendMessage(studyMessage);
				}
				
				
				// Here a null GameURL.List is treated like an empty one.
				if(GameURL.List(context)!=null&&GameURL.List(context).size()>0){
				if (GameURL.projectId1 == 0) {
					
					if (forum_title!=null) {
					forum_title.setText(GameURL.List(context).get(0)
							.getAppName());
					}
					if (forum_title2!=null) {
				   forum_title2.setText(GameURL.List(context).get(0)
							.getAppName());
					}
				} else {
					if (forum_title!=null) {
					forum_title.setText(GameURL.projectName);
					}
					if (forum_title2!=null) {
					forum_title2.setText(GameURL.projectName);
					}
					}
				}
				if (!StrUtil.isEmpty(GameURL.projectName)) {
					
					if (forum_title!=null) {
					forum_title.setText(GameURL.projectName);
					}
					if (forum_title2!=null) {
					forum_title2.setText(GameURL.projectName);
					}
				}
				
				try {
					LXH_Application a= LXH_Application.getApplication();
					SharedPreferences sharedPre = LXH_Application.getApplication().getSharedPreferences("project", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit(); // 获取编辑器
					editor.putString("projectId.tmp", ""+ objs.get(position).getId());
					editor.putString("projectName.tmp", ""+ objs.get(position).getAppName() );
					editor.commit(); // 提交修改
				} catch (Exception e) {
					e.printStackTrace();
				}
				// app comes from UpdateProject, which must have run before a pick reaches this
				// line.
				ExaminationFragments.MyExaminationFragmenthandler examinationHandler=app.getExaminationHandler();
				if (examinationHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					examinationHandler.sendMessage(msg);
				}
				TrainingFragment.TrainingFragmentHandler trainingHandler=app.getTrainingHandler();
				if (trainingHandler!=null) {
					Message msg=new Message();
					msg.what=-11;
					trainingHandler.sendMessage(msg);
				}
				
				popupWindow.dismiss();
				}
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(button);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
	}

	 /**
	  * Callbacks the host supplies: onCreateView passes the header views in, and
	  * showPopupWindowSeek and showPopupWindowhead1 report results through it.
	  */
	 public interface MyHeadListener{ 
		 /**
		  * Receives the UTF-8 URL-encoded query; for example, "a b" arrives as "a+b".
		  */
		 public void MySeekMessage(String text);
		 /**
		  * Gets the picked id as a decimal string, together with its app name.
		  */
		 public void ProjectIdOffName(String id,String Name);
		 /**
		  * Gets the search icon, the back button, the plus icon and the gift image, in that order.
		  */
		 public void GoneVisibleSeek(ImageView public_search,RelativeLayout onclickback,ImageView head2,ImageView gift);
		 /**
		  * Gets imageView4, the back button and the back-name label.
		  */
		 public void FindviewImageback(ImageView image,RelativeLayout onclickback, TextView nami);
		 public void ProjectByName(TextView mnu,RelativeLayout menuIO);
		 public void FindViewBack(RelativeLayout menuIO);
	    }

	 /**
	  * Handles the project-list download. The string Comm returns for id "type" must hold
	  * projectTotal and projectList, and each entry must give img, addedInd, appName, id and name.
	  * Entries are inserted at index 0, so they end up reversed and ahead of any extra row: a list
	  * of A, B, C with a total of 6 gives C, B, A and then the row with id -1.
	  */
	 @Override
	public void onFinish(String id) {
			
			String str = Comm.getJSONObject(id, getActivity());

			// Any parse error is logged, objs is emptied, and the adapters are notified.
			try {
				if ("type".equals(id)) {
					JSONObject jo = new JSONObject(str);
					// projectList is read with getString and parsed again, so it may arrive either
					// as an array or as a string holding one.
					JSONArray js = new JSONArray(jo.getString("projectList"));
					
					
					// A total above 5 adds a row with id -1, which the pickers turn into an
					// AllProject launch; a total of exactly 5 adds none.
					if (jo.getInt("projectTotal")>5) {
						ProjectList moreItem=new ProjectList();
						moreItem.setId(-1);
						moreItem.setImg("");
						moreItem.setName("更多");
						moreItem.setAppName("更多");
						objs.add(moreItem);
					}
					
					if(js.length()>0){
						List<ProjectList> obj = new ArrayList<ProjectList>();
						
						for(int i=0;i<js.length();i++){
							
						 ProjectList p=new ProjectList();
						 JSONObject projectObject=js.getJSONObject(i);
						 p.setImg(projectObject.getString("img"));
						 p.setAddedInd(projectObject.getInt("addedInd"));
						 p.setAppName(projectObject.getString("appName"));
						 p.setId(projectObject.getInt("id"));
						 p.setName(projectObject.getString("name"));
						 // Inserting at the front reverses the server's order; the id -1 row, if
						 // added, stays last.
						 objs.add(0, p);
						 
						}
						
					}
					
					// Either adapter may be null if its grid was never opened on this instance;
					// both share objs, so each one present is told to redraw.
					if (headAdapter != null) {
						headAdapter.notifyDataSetChanged();
					}
					if(headAdapter2 != null){
						headAdapter2.notifyDataSetChanged();
					}
		
				}
			} catch (Exception e) {
				e.printStackTrace();
				objs.clear();
				if (headAdapter != null) {
					headAdapter.notifyDataSetChanged();
				}
				if (headAdapter2 != null) {
					headAdapter2.notifyDataSetChanged();
				}
			}
	
	 }


	@Override
	public void onProgress(int id, int percent) {
		
	}




	/**
	 * Left empty, so a failed load leaves objs as the title click cleared it and an open grid
	 * stays empty.
	 */
	@Override
	public void onError(String id, int errorCode) {
		
	}




	@Override
	public void onCancel(String id) {
		
	}




	/**
	 * Cached JSON is not used; the grid fills only through onFinish.
	 */
	@Override
	public void onReadCache(String id, String json) {
		
	}
	/**
	 * Copies GameURL.BackNames into GameURL.BackName when id is 1 or between 5 and 30 inclusive;
	 * 0, 2, 3, 4 and every other value leave BackName as it is. For example, 12 replaces it and 3
	 * does not. openMenuPage calls it with GameURL.backNameId before each page switch.
	 */
	public void BackNameById(int id){
		
		switch (id) {
		case 1:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 5:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 6:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 7:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 8:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 9:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 10:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 11:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 12:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 13:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 14:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 15:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 16:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 17:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 18:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 19:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 20:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 21:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 22:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 23:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 24:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 25:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 26:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 27:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 28:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 29:
			GameURL.BackName=GameURL.BackNames;
			break;
		case 30:
			GameURL.BackName=GameURL.BackNames;
			break;

		default:
			break;
		}
	}
}
