/*
 * Shows a paged list of comments on one target, whose id and type come from the launching Intent,
 * and lets the user add a comment, reply to one, or toggle a like on one. Every server call goes
 * through a new Comm with this activity as listener, and the string tag given to load is what
 * onFinish and onError switch on to decide how to merge the result into commentList and refresh
 * the adapter. Tapping a row saves the row, its position and its like label, then opens a popup
 * whose reply and like actions read static fields (review_w, window, zanStatus), so the popup must
 * be shown before those actions run. Text for new comments and replies comes back from a
 * TypeForum_item_pl screen through onActivityResult, branched on result code 100 for a comment and
 * 200 for a reply.
 */
package com.norvedor.oppostudy.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.StudyComment;
import com.norvedor.oppostudy.entity.StudyCommentList;
import com.norvedor.oppostudy.entity.StudyCommentZan;
import com.norvedor.oppostudy.entity.UserReview;
import com.norvedor.oppostudy.myself.TypeForum_item_pl;
import com.norvedor.oppostudy.study.adapter.CommentAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity implements OnDownloadListener, OnClickListener, OnItemClickListener, OnItemLongClickListener{
	private Integer targetid;
	private String targettype;
	
	private List<StudyComment> commentList=new ArrayList<StudyComment>();
	private LinearLayout hfly,plly;
	/**
	 * Static so the static popup and like helpers can replace it; each request builds a new Comm
	 * and registers the listener again before calling load.
	 */
	private static Comm comms;
	static String token;
	
	/**
	 * Listing URL, rebuilt whenever page changes; with page=3 and rp=10 it asks for the third
	 * block of ten comments.
	 */
	private String selectReview;
	/**
	 * Row index of the last tapped comment; the like and reply results write to this position, so
	 * it must still point at the same comment when they arrive.
	 */
	private int postion;
    private static final int REVIEW_INDEX = 1;
    private CommentAdapter reviewAdapter;
    private static final int REVIEW_ZAN = 2;
    private static final int REVIEW_PL = 4;
    private StudyCommentList trainingReview;
    private StudyComment review;
    Intent datas;
    String str;
    private Intent intent;
    private RelativeLayout tra_review_img;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private int page = 1;
    /**
     * Popup label for the like action, chosen in onItemClick from the row's alreadyZan flag: one
     * text when it is 1, the other otherwise.
     */
    public static String zanStatus;
    private TextView zanSum;
    private static StudyCommentZan reviewZan;
    private static PopupWindow window;
    private static Dialog dialog;
    /**
     * Comment the popup acts on; showPopupWindow sets it, and the reply branch of onActivityResult
     * reads its ids. A plId result overwrites it with the newly saved comment before REVIEW_PL
     * inserts it.
     */
    private static StudyComment review_w;
    private static EditText dialog_hf_et;
    static int plId=0;
    private SharedPreferences sp;
    private Button review_head_back;
    private RelativeLayout review_head_backrl;
    private boolean backOK;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	setContentView(R.layout.study_comment_list);
        	// Token read from the "tokens" preferences; with nothing stored it is the empty string
        	// and is still sent as token= in every URL.
        	sp=getSharedPreferences("tokens", Activity.MODE_PRIVATE);   //实例化sharepreferences
     	   	token=sp.getString("token1", "");
     	   	// Views and listeners are wired before the Intent is read, so an Intent without extras
     	   	// throws at getExtras() and is caught below, leaving an empty screen with no request
     	   	// sent.
     	   	findById();
     	   	intent=getIntent();
     	   		targetid = intent.getExtras().getInt("targetid");
     	   		targettype = intent.getExtras().getString("targettype");
     		selectReview=GameURL.URL+"interfaceapi/comment/comment!list.action"+"?token="+token+"&targettype="+targettype+"&targetid="+targetid+"&page="+page+"&rp=10";
     		comms=new Comm(CommentActivity.this);
     		comms.setOnDownloadListener(CommentActivity.this);
     		// First page load; the tag "selectReview" is what onFinish and onError match to treat
     		// the response as list data.
     		comms.load("selectReview",selectReview, "", "true", true);
     		GameURL.isPL=false;
        }catch(Exception e){
     	   	e.printStackTrace();
     	   								}
     }

    private void findById()  {
    	try{
    		//获取布局控件ID
        	tra_review_img=(RelativeLayout)findViewById(R.id.tra_review_img);
        	mListView=(ListView)findViewById(R.id.mListView);
        	mAbPullToRefreshView=(AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
        	mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
    		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
    		  mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
                  @Override
                  public void onHeaderRefresh(AbPullToRefreshView view) {
                	  	// Pull-down restarts at page 1 so onFinish clears commentList before
                	  	// adding the fresh page instead of appending duplicates.
                	  	page=1;
                  		selectReview=GameURL.URL+"interfaceapi/comment/comment!list.action"+"?token="+token+"&targettype="+targettype+"&targetid="+targetid+"&page="+page+"&rp=10";
                  		comms=new Comm(CommentActivity.this);
                  		comms.setOnDownloadListener(CommentActivity.this);
                  		comms.load("selectReview",selectReview, "", "false", false);
                  }
              });

              mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
                  @Override
                  public void onFooterLoad(AbPullToRefreshView view) {
                	  // Pull-up asks for the next page; if that request fails, onError steps page
                	  // back, so a failed load of page 4 returns page to 3 and the next pull
                	  // retries page 4.
                	  page++;
                	  selectReview=GameURL.URL+"interfaceapi/comment/comment!list.action"+"?token="+token+"&targettype="+targettype+"&targetid="+targetid+"&page="+page+"&rp=10";
                  		comms=new Comm(CommentActivity.this);
                  		comms.setOnDownloadListener(CommentActivity.this);
                  		comms.load("selectReview",selectReview, "", "false", false);
                  }
              });
    		 mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
              mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
              
    		tra_review_addpl=(EditText)findViewById(R.id.tra_review_pl);
    		// A null key listener stops keyboard input, so the field only acts as a button that
    		// opens the comment composer through onClick.
    		tra_review_addpl.setKeyListener(null);
    		tra_review_addpl.setOnClickListener(this);
    		review_head_backrl=(RelativeLayout)findViewById(R.id.rl_brack);
    		review_head_backrl.setOnClickListener(this);
    		initView();
    		
    	}catch(Resources.NotFoundException e){
    		e.printStackTrace();
    	}
    }

	private EditText tra_review_addpl;
    
    
    public void initView(){  
		// The adapter is built on commentList itself, so later results only change that list and
		// call notifyDataSetChanged.
		reviewAdapter = new CommentAdapter( commentList,this,REVIEW_INDEX);
		mListView.setAdapter(reviewAdapter);
		mListView.setOnItemClickListener(CommentActivity.this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// Saves the tapped comment and position in instance fields; a later like result
			// updates this comment's flag and the count stored at this position.
			review=(StudyComment) reviewAdapter.getItem(position);
			if(review.getAlreadyZan()==1){
				zanStatus="取消赞";
			}else{
				zanStatus="赞一个";
			}
			postion=position;
			zanSum=(TextView)view.findViewById(R.id.review_max);
			// This activity serves as context, click listener, activity and download listener; str
			// is null, so pl_Zan always sends the like request from this screen.
			showPopupWindow(review,view,this,this,this,this,token,null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void pl_Zan(final Activity activity,final OnDownloadListener listener,final String tokens,final String str){
		// Like request against review_w's id with target type M; the response under "zanId"
		// carries the new total and whether the user now likes it.
		String zanUrl=GameURL.URL+"interfaceapi/zan/zan!zanContent.action?targetId="+review_w.getId()+"&targetType=M&token="+tokens;
		// A non-empty str skips the request, but the popup is dismissed either way.
		if(StrUtil.isEmpty(str)){
			comms=new Comm(activity);
			comms.setOnDownloadListener(listener);
			comms.load("zanId", zanUrl, "", "true", false);
		}
		window.dismiss();
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			// Tapping the read-only comment field opens the composer in type A; the composer's
			// result code, not the request code 100 used here, decides in onActivityResult whether
			// a comment or a reply is saved.
			case R.id.tra_review_pl:
				Intent intent = new Intent(this,TypeForum_item_pl.class);
				intent.putExtra("title", "写评论");
				intent.putExtra("conten", "添加评论...");
				intent.putExtra("type", "A");
				startActivityForResult(intent, 100);
				break;
			case R.id.pl_reply:
				Intent intents = new Intent(this,TypeForum_item_pl.class);
				intents.putExtra("title", "回复");
				intents.putExtra("conten", "添加回复...");
				intents.putExtra("type", "B");
				startActivityForResult(intents, 100);
				break;
			// The header back button returns result 160 without the str extra, unlike the hardware
			// back key.
			case R.id.rl_brack:
				Intent intent1=new Intent();
				setResult(160, intent1);
				this.finish();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns 160 with the text of the last comment written here, null if none,
		// then still passes the event to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
			datas=new Intent();
			datas.putExtra("str", str);
			setResult(160, datas);
			this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   try{
			   // Result 100 carries a new top-level comment, and empty text sends nothing. The
			   // text is URL-encoded before it is appended so that spaces or an & in it cannot
			   // break the query string.
			   if(100==resultCode){
				   str=data.getStringExtra("str");
				   if(!StrUtil.isEmpty(str)){
					   GameURL.isPL=true;
					   String plUrl=GameURL.URL+"interfaceapi/comment/comment!save.action"+"?token="+token+"&targettype="+targettype+"&targetid="+targetid+"&content="+URLEncoder.encode(str);
					   comms=new Comm(CommentActivity.this);
					   comms.setOnDownloadListener(this);
					   comms.load("plId", plUrl, "", "true", false);
				   }	
			   }else if(200==resultCode){
				   String str=data.getStringExtra("str");
				   if(!StrUtil.isEmpty(str)){
					   String hfUrl=GameURL.URL+"interfaceapi/comment/comment!save.action"+"?becommentuserid="+review_w.getBeCommentUserId()+"&content="+URLEncoder.encode(str)
							   		+"&parentid="+review_w.getId()+"&targetid="+review_w.getTargetId()
							   		+"&targettype="+targettype+"&token="+token;
					    
						comms=new Comm(CommentActivity.this);
						comms.setOnDownloadListener(this);
						comms.load("hfId", hfUrl, "", "true", false);
				        
				   }
			   }
		   	}catch(Exception e){
		   		e.printStackTrace();
		   	}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
    protected void onDestroy() {
        // Both are static; clearing window as well drops the last popup and its inflated view when
        // the activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (window != null) {
            window.dismiss();
            window = null;
        }
        super.onDestroy();
    }
	

	/**
	 * Opens the composer in reply mode with request code 200, the same Intent the popup's reply
	 * action builds.
	 */
	public void hfTz() {
		final Intent intents = new Intent(CommentActivity.this,TypeForum_item_pl.class);
		intents.putExtra("title", "回复");
		intents.putExtra("conten", "添加回复...");
		intents.putExtra("type", "B");
		startActivityForResult(intents, 200);
	}
	@SuppressLint("WrongViewCast")
	public static void showPopupWindow(StudyComment review,View parent,Context context,OnClickListener clickListener,final Activity activity,final OnDownloadListener listener,final String token,final String str){	
		try{
			// Stored statically before the listeners are made, because the reply branch of
			// onActivityResult and pl_Zan read review_w rather than this argument.
			review_w=review;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);  
	        View view = inflater.inflate(R.layout.popupwindow, null);  
	        TextView pl_reply=(TextView)view.findViewById(R.id.pl_reply);
	        TextView zan=(TextView)view.findViewById(R.id.pl_zan);
	        // Shows whatever zanStatus holds, so the caller must set it first, as onItemClick
	        // does.
	        zan.setText(zanStatus);
	        pl_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intents = new Intent(activity,TypeForum_item_pl.class);
					intents.putExtra("title", "回复");
					intents.putExtra("conten", "添加回复...");
					intents.putExtra("type", "B");
					activity.startActivityForResult(intents, 200);	
				}
			});
	        zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pl_Zan(activity, listener, token, str);
				}
			});
	        // The popup is 60% of the row's width and as tall as the row; a row 500 by 120 pixels
	        // gives a popup 300 by 120.
	        window = new PopupWindow(view,(int)(parent.getWidth()*0.6),parent.getHeight());
	        int[] cord= new int[2];
	        parent.getLocationInWindow(cord);
	        // Offsets of 5 and 50 pixels from the row's window position; with CENTER_HORIZONTAL
	        // gravity, x is measured from the horizontal centre rather than the left edge.
	        int x = cord[0]+5;
	        int y = cord[1]+50;
	        
	        // A background together with focus lets the popup close on an outside touch or the
	        // back key.
	        window.setBackgroundDrawable(new BitmapDrawable());  
	        window.setFocusable(true);  
	        window.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFinish(String id) {
		 try {
             Gson gson = new Gson();
             if (id.equals("selectReview")) {// 评论列表接口获取数据
                 trainingReview = gson.fromJson(Comm.getJSONObject(id, this), StudyCommentList.class);
                 if (trainingReview.getCommentList() != null) {
                     // Page 1 replaces the list and later pages append, so page 2 adds up to ten
                     // more after the first ten.
                     if (page == 1) {
                         commentList.clear();
                     }
                     commentList.addAll(trainingReview.getCommentList());
                     // Gives trainingReview the accumulated list, which the like and reply
                     // branches then index by postion.
                     trainingReview.setCommentList(commentList);
                     reviewAdapter.notifyDataSetChanged();
                     // The empty-state view shows only when no comment has been gathered.
                     if(commentList.size()==0){
                    	 tra_review_img.setVisibility(View.VISIBLE);
                     }else{
                    	 tra_review_img.setVisibility(View.GONE);
                     }
                     // Both spinners are stopped whichever gesture started the load.
                     mAbPullToRefreshView.onHeaderRefreshFinish();
                     mAbPullToRefreshView.onFooterLoadFinish();
                 } else {
                	 mAbPullToRefreshView.onHeaderRefreshFinish();
                	 mAbPullToRefreshView.onFooterLoadFinish();
                	 Toast.makeText(this, "没有数据", 2000).show();
                 }
             } else if (id.equals("zanId")) {// 赞接口获取数据
                 reviewZan = gson.fromJson(Comm.getJSONObject(id, this), StudyCommentZan.class);
                 if (window != null) {
                     window.dismiss();
                 }
                 // Writes the server's new total into the row at postion; the like flag below goes
                 // on the review object saved in onItemClick.
                 if (trainingReview.getCommentList() != null) {
                	 trainingReview.getCommentList().get(postion).setPraisecount(reviewZan.getZanTotal());
                 }
                 if(reviewZan.isAlreadyZan()){
                	 review.setAlreadyZan(1);
                 }else{
                	 review.setAlreadyZan(0);
                 }
                 plId=1;
                 reviewAdapter.notifyDataSetChanged();
             } else if (id.equals("plId")) {// 评论接口获取数据
                 // The plId response is the saved comment; it replaces review_w and the handler
                 // puts it at the top of the list.
                 review_w = gson.fromJson(Comm.getJSONObject(id, this), StudyComment.class);
                 plId=1;
                 mHandler.sendEmptyMessage(REVIEW_PL);
             }else if(id.equals("hfId")){
                 UserReview userReview = gson.fromJson(Comm.getJSONObject(id, this), UserReview.class);
                 plId=1;
                 if (window != null) {
                     window.dismiss();
                 }
            	 Toast.makeText(this, "回复成功", 1000).show();
            	 // The reply is appended to the tapped comment's reply list only when that list
            	 // exists; a null list shows the failure toast instead.
            	 if(trainingReview.getCommentList() != null){
            		 List<UserReview> replyList = trainingReview.getCommentList().get(postion).getReplyList();
            		 // A comment that came without replies has an empty reply list, so the reply is
            		 // added to it.
            		 if (replyList!=null) {
            			 replyList.add(userReview);
            		 }else{
            			 Toast.makeText(this, "回复失败", 2000).show();
            		 }
            	 }
            	 reviewAdapter.notifyDataSetChanged();
             }
		 }catch (Exception e) {
             e.printStackTrace();
             mAbPullToRefreshView.onHeaderRefreshFinish();
             mAbPullToRefreshView.onFooterLoadFinish();
         }
         
     backOK = true;
			
	}

	@Override
	public void onProgress(int id, int percent) {
		
		
	}

	@Override
	public void onError(String id, int errorCode) {
		// Only a failed list request rolls back the page counter, and never below 1, so a failed
		// refresh of page 1 stays at 1.
		if ("selectReview".equals(id) && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
		
		
	}

	@Override
	public void onReadCache(String id, String json) {
		
		
	}

	/**
	 * Runs on the main thread; REVIEW_INDEX rebuilds the adapter, and REVIEW_PL puts review_w at
	 * index 0, hides the empty-state view, hands the list to the adapter and redraws.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REVIEW_INDEX:
                        initView();
                        break;
                    case REVIEW_PL:
                    	Toast.makeText(CommentActivity.this, "评论成功", 1000).show();
                    	// Raises the shared GameURL.mypinglun counter by one for each comment
                    	// saved here.
                    	GameURL.mypinglun++;
                    	commentList.add(0,review_w);
                    	if(commentList.size()==0){
                       	 	tra_review_img.setVisibility(View.VISIBLE);
                        }else{
                        	tra_review_img.setVisibility(View.GONE);
                        }
                    	reviewAdapter.setCommentList(commentList);
                        reviewAdapter.notifyDataSetChanged();
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

}
