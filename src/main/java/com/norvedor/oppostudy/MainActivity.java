/*
 * Hosts a four-tab bottom bar inside a fragment and shows each tab's content by launching an
 * activity through a LocalActivityManager and placing that activity's decor view in a frame
 * layout. A tab click records its number in HandMessage.seek. Unless checkId already marks that
 * tab as shown, the click resumes the manager and calls the matching builder. The builder clears
 * the frame, highlights its own icon and label, tells the menu activity's handler whether to track
 * a view pager, and embeds the activity. Four static badge views are updated from pushed counts by
 * the static pushHothandler and are nulled on destroy, so later messages skip them. Lifecycle
 * callbacks are forwarded to the manager so embedded activities follow the fragment.
 */
package com.norvedor.oppostudy;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.community.CommMainActivity;
import com.norvedor.oppostudy.community.CommunityActivity;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.practice.ExamMainActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;

public class MainActivity extends Fragment {
	LinearLayout lin_mytext,lin_study,lin_community;
	RelativeLayout lin_appraisal;
	/**
	 * Number of the tab on screen, or -1 before any tab is built; each click handler sets it to
	 * its own tab number after building and skips rebuilding when it already matches.
	 */
	private int checkId = -1;
	private View parentView;
	/**
	 * Owns the embedded tab activities; created in onCreateView, destroyed and set to null in
	 * onDestroy.
	 */
	private LocalActivityManager mLocalActivityManager;
	/**
	 * Holds the decor view of the embedded tab activity; each builder empties it first so only one
	 * tab's content is ever attached.
	 */
	private FrameLayout linear;
	/**
	 * Static so pushHothandler can reach the badges without an instance; null until findViews runs
	 * and again after onDestroy.
	 */
	public static TextView tv_zixuncount, tv_examcount, tv_appraisalcount, tv_questioncount;

	private ImageView lin_mytext_img;
	private ImageView lin_study_img;
	private ImageView lin_appraisal_img;
	private ImageView lin_community_img;
	
	private TextView lin_mytext_text;
	private TextView lin_study_text;
	private TextView lin_appraisal_text;
	private TextView lin_community_text;

	/**
	 * Application object that supplies the menu activity's handler and the view pagers checked by
	 * the tab builders.
	 */
	private APP app;
	/**
	 * Inflates with no parent, so the returned view is attached by the fragment machinery; views
	 * must be found before listeners are set and before the first tab is built.
	 */
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.main, null);
		
		app = (APP) getActivity().getApplication();
		
		APP.Add(getActivity());

		// Single mode (second argument true) keeps at most one embedded activity resumed at a
		// time.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		// Must run before any startActivity call on the manager, since the builders below rely on
		// a created manager.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		findViews();
		onChecklistener();
		// Shows the my tab first; getMySelfView sets checkId to 1, so a first click on that tab
		// does not rebuild it.
		getMySelfView();
		return parentView;
	}
	
	private void findViews(){
		linear = (FrameLayout) parentView.findViewById(R.id.linrar);
		lin_mytext = (LinearLayout) parentView.findViewById(R.id.lin_mytext);
		lin_study = (LinearLayout) parentView.findViewById(R.id.lin__study);
		lin_appraisal = (RelativeLayout) parentView.findViewById(R.id.lin__appraisal);
		lin_community = (LinearLayout) parentView.findViewById(R.id.lin__community);

		lin_mytext_img = (ImageView) parentView.findViewById(R.id.lin_mytext_img);
		lin_study_img = (ImageView) parentView.findViewById(R.id.lin__study_img);
		lin_appraisal_img = (ImageView) parentView.findViewById(R.id.lin__appraisal_img);
		lin_community_img = (ImageView) parentView.findViewById(R.id.lin__community_img);
		
		lin_mytext_text = (TextView) parentView.findViewById(R.id.lin_mytext_text);
		lin_study_text = (TextView) parentView.findViewById(R.id.lin__study_text);
		lin_appraisal_text = (TextView) parentView.findViewById(R.id.lin__appraisal_text);
		lin_community_text = (TextView) parentView.findViewById(R.id.lin__community_text);
		
		tv_zixuncount = (TextView) parentView.findViewById(R.id.tv_zixuncount);
		tv_examcount = (TextView) parentView.findViewById(R.id.tv_examcount);
		tv_appraisalcount = (TextView) parentView.findViewById(R.id.tv_appraisalcount);
		tv_questioncount = (TextView) parentView.findViewById(R.id.tv_questioncount);
	}
	
	private void onChecklistener(){
		// Each of the four listeners follows the same pattern: record the tab in HandMessage.seek,
		// then rebuild only if that tab is not already shown.
		lin_mytext.setOnClickListener(new View.OnClickListener() {
			//我的
			@Override
			public void onClick(View v) {
				HandMessage.seek = 1;
				if (checkId != 1) {
					// Resumes the manager before the builder starts or re-shows the tab's embedded
					// activity.
					mLocalActivityManager.dispatchResume();
					getMySelfView();
					checkId = 1;
				}
			}
		});
		lin_study.setOnClickListener(new View.OnClickListener() {
			//测评
			@Override
			public void onClick(View v) {
				HandMessage.seek = 2;
				if (checkId != 2) {
					mLocalActivityManager.dispatchResume();
					getStudyView();
					checkId = 2;
				}
			}
		});
		lin_appraisal.setOnClickListener(new View.OnClickListener() {
			//问吧
			@Override
			public void onClick(View v) {
				HandMessage.seek = 3;
				if (checkId != 3) {
					mLocalActivityManager.dispatchResume();
					getAppraisal();
					checkId = 3;
				}
			}
		});
		lin_community.setOnClickListener(new View.OnClickListener() {
			//动态
			@Override
			public void onClick(View v) {
				HandMessage.seek = 4;
				if (checkId != 4) {
					mLocalActivityManager.dispatchResume();
					getCommunityView();
					checkId = 4;
				}
				
				// Runs on every community click, even when the tab is already shown: empties
				// friendsList and hides the badge that pushHothandler's what == 2 branch fills
				// from that list.
				PushMessage.friendsList.clear();
				if(tv_appraisalcount != null){
					tv_appraisalcount.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Highlights the third tab and asks the menu activity to drop any tracked pager from its
	 * sliding menu's ignored views, then embeds CommunityActivity under the id "wenba".
	 */
	private void getAppraisal(){
		linear.removeAllViews();
		lin_mytext_img.setImageResource(R.drawable.bottom_tab_first);
		lin_mytext_text.setTextColor(getResources().getColor(R.color.color_333333));

		lin_study_img.setImageResource(R.drawable.bottom_tab_second);
		lin_study_text.setTextColor(getResources().getColor(R.color.color_333333));
		
		lin_appraisal_img.setImageResource(R.drawable.bottom_tab_third_sel);
		lin_appraisal_text.setTextColor(getResources().getColor(R.color.seekexpert));
		
		lin_community_img.setImageResource(R.drawable.bottom_tab_four);
		lin_community_text.setTextColor(getResources().getColor(R.color.color_333333));
		
		// The menu handler is set by MenuActivity.onCreate; without it the message step is skipped
		// and the tab is still built.
		if (app.getMenuHandler() != null){
			Message message = new Message();
			message.what = MenuActivity.DEL_MENU_LAYOUT;
			app.getMenuHandler().sendMessage(message);
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommunityActivity.class);
		linear.addView(mLocalActivityManager.startActivity("wenba",
				intent).getDecorView());
		checkId = 3;
	}
	
	/**
	 * Highlights the first tab and embeds MySelfActivity under the id "wode".
	 */
	private void getMySelfView() {
		linear.removeAllViews();
		lin_mytext_img.setImageResource(R.drawable.bottom_tab_first_sel);
		lin_mytext_text.setTextColor(getResources().getColor(R.color.seekexpert));
		
		lin_study_img.setImageResource(R.drawable.bottom_tab_second);
		lin_study_text.setTextColor(getResources().getColor(R.color.color_333333));
		
		lin_appraisal_img.setImageResource(R.drawable.bottom_tab_third);
		lin_appraisal_text.setTextColor(getResources().getColor(R.color.color_333333));

		lin_community_img.setImageResource(R.drawable.bottom_tab_four);
		lin_community_text.setTextColor(getResources().getColor(R.color.color_333333));
		// Sends ADD_MENU_LAYOUT only when this tab's pager exists, is past its first page and the
		// menu handler exists; for example, with the pager on item 0 no message is sent.
		if (app.getmViewPager1() != null && app.getmViewPager1().getCurrentItem() > 0 && app.getMenuHandler() != null){
			Message message = new Message();
			// The static must be set before sending, because the menu handler reads mFlagViewPager
			// when it dispatches the message.
			MenuActivity.mFlagViewPager = app.getmViewPager1();
			message.what = MenuActivity.ADD_MENU_LAYOUT;
			app.getMenuHandler().sendMessage(message);
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), MySelfActivity.class);
		linear.addView(mLocalActivityManager.startActivity("wode",
				intent).getDecorView());
		checkId = 1;
	}

	/**
	 * Highlights the second tab, may register its pager like the my tab, clears the exam badge and
	 * embeds ExamMainActivity under the id "cepin".
	 */
	private void getStudyView() {
		linear.removeAllViews();
		lin_mytext_img.setImageResource(R.drawable.bottom_tab_first);
		lin_mytext_text.setTextColor(getResources().getColor(R.color.color_333333));

		lin_study_text.setTextColor(getResources().getColor(R.color.seekexpert));
		lin_study_img.setImageResource(R.drawable.bottom_tab_second_sel);
		
		lin_appraisal_img.setImageResource(R.drawable.bottom_tab_third);
		lin_appraisal_text.setTextColor(getResources().getColor(R.color.color_333333));

		lin_community_img.setImageResource(R.drawable.bottom_tab_four);
		lin_community_text.setTextColor(getResources().getColor(R.color.color_333333));
		if (app.getmViewPager2() != null && app.getmViewPager2().getCurrentItem() > 0 && app.getMenuHandler() != null){
			Message message = new Message();
			MenuActivity.mFlagViewPager = app.getmViewPager2();
			message.what = MenuActivity.ADD_MENU_LAYOUT;
			app.getMenuHandler().sendMessage(message);
		}
		// Clears and hides the exam badge that pushHothandler's what == 1 branch shows.
		tv_examcount.setText("");
		tv_examcount.setVisibility(View.GONE);
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), ExamMainActivity.class);
		linear.addView(mLocalActivityManager.startActivity("cepin",
				intent).getDecorView());
		checkId = 3;
	}
	
	/**
	 * Highlights the fourth tab and embeds CommMainActivity under the id "dongtai"; the click
	 * handler, not this method, sets checkId to 4.
	 */
	private void getCommunityView(){
		linear.removeAllViews();
		lin_mytext_img.setImageResource(R.drawable.bottom_tab_first);
		lin_mytext_text.setTextColor(getResources().getColor(R.color.color_333333));
		
		lin_study_img.setImageResource(R.drawable.bottom_tab_second);
		lin_study_text.setTextColor(getResources().getColor(R.color.color_333333));
		
		lin_appraisal_img.setImageResource(R.drawable.bottom_tab_third);
		lin_appraisal_text.setTextColor(getResources().getColor(R.color.color_333333));

		lin_community_img.setImageResource(R.drawable.bottom_tab_four_sel);
		lin_community_text.setTextColor(getResources().getColor(R.color.seekexpert));
		
		if (app.getmViewPager4() != null && app.getmViewPager4().getCurrentItem() > 0 && app.getMenuHandler() != null){
			Message message = new Message();
			MenuActivity.mFlagViewPager = app.getmViewPager4();
			message.what = MenuActivity.ADD_MENU_LAYOUT;
			app.getMenuHandler().sendMessage(message);
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommMainActivity.class);
		linear.addView(mLocalActivityManager.startActivity("dongtai", intent).getDecorView());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards resume to the embedded activity so it follows the fragment's lifecycle.
		mLocalActivityManager.dispatchResume();
		// Resets shared navigation state in GameURL and Constant each time this fragment returns
		// to the front.
		GameURL.isbackactivity = false;
		Constant.MySelfId = -1;
		GameURL.backNameId = 1 ;
		GameURL.BackName = GameURL.BackNames;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards pause to the embedded activity, passing true as the finishing flag.
		mLocalActivityManager.dispatchPause(true);
	}
	
	@Override
	public void onDestroy() {
		// Static badges are nulled first so pushHothandler's null checks skip them once this
		// fragment is gone.
		tv_zixuncount = null;
		tv_appraisalcount = null;
		tv_examcount = null;
		tv_questioncount = null;
		// Destroys the embedded activities before the manager reference is dropped.
		mLocalActivityManager.dispatchDestroy(true);
		mLocalActivityManager = null;
		parentView = null;
		super.onDestroy();
	}
	/**
	 * Maps message codes to badges: 1 shows examList's size, 2 shows friendsList's size and 3
	 * shows questionList's size, each in its own badge view. For example, three queued exam items
	 * show "3"; an empty list hides the badge. Each branch does nothing while its badge is null.
	 */
	public static Handler pushHothandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				if(tv_examcount != null)
				{
					if(PushMessage.examList.size()>0)
					{
						// Concatenating with an empty string turns the int size into the badge
						// text.
						tv_examcount.setText(""+PushMessage.examList.size());
						tv_examcount.setVisibility(View.VISIBLE);
					}else
					{
						tv_examcount.setText("");
						tv_examcount.setVisibility(View.GONE);
					}
					
				}
			}else if(msg.what == 2)
			{
				if(tv_appraisalcount != null)
				{
					if(PushMessage.friendsList.size()>0)
					{
						tv_appraisalcount.setText(""+PushMessage.friendsList.size());
						tv_appraisalcount.setVisibility(View.VISIBLE);
					}else
					{
						tv_appraisalcount.setVisibility(View.GONE);
					}
				}
			}else if(msg.what == 3)
			{
				if(tv_questioncount != null)
				{
					if(PushMessage.questionList.size()>0)
					{
						tv_questioncount.setText(""+PushMessage.questionList.size());
						tv_questioncount.setVisibility(View.VISIBLE);
					}else
					{
						tv_questioncount.setVisibility(View.GONE);
					}
				}
			}

		}
	};

}
