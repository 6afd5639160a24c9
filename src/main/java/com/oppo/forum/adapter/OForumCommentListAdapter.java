/*
 * Shows a thread's replies as list rows and handles the network actions those rows start. getView
 * binds each CommentListEntity to a recycled row: author, floor, support count, the HTML message
 * in a WebView, an image grid and an inline list of sub-comments. The support button and the
 * load-more strip start Comm requests whose listeners, built by listenerFor, store the row
 * position in index before delegating to onFinish or onError. onFinish parses the JSON reply,
 * edits the entity list in place and redraws. The static mappage map holds the next sub-comment
 * page per row position.
 */
package com.oppo.forum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.AppUtil;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.CommentListEntity;
import com.oppo.forum.entity.Comment_Item;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.photoview.ImagePagerActivity;
import com.oppo.forum.util.NoScrollGridView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;
import com.norvedor.oppostudy.util.ImageLoad;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OForumCommentListAdapter extends BaseAdapter implements Comm.OnDownloadListener  {
	private List<CommentListEntity> list;
	private Activity context;
	/**
	 * Supplies the cookiepre, auth and saltkey values added to every request's query string.
	 */
	Variables userVariables;
	/**
	 * The value "FeedbackActivity" hides the support button; any other value shows it.
	 */
	private String typeactivity;
	private List<Integer> itemsHeight;
    /**
     * Keeps the caller's list reference, so onFinish's in-place edits also change the caller's
     * data.
     */
    public OForumCommentListAdapter(List<CommentListEntity> list,Activity context,Variables userVariables,String typeactivity,List<Integer> itemsHeight){
    	this.list=list;
    	this.context=context;
    	this.userVariables=userVariables;
    	this.typeactivity=typeactivity;
    	this.itemsHeight=itemsHeight;
    }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentItem holder;
		// Views are looked up once per inflated row and cached in the tag, so the support button's
		// visibility is fixed when the row is created, not on each bind.
		if(convertView==null){
		   holder=new CommentItem();
		   convertView=LayoutInflater.from(context).inflate(R.layout.forum_commentlistadapter, null);
		   holder.review_item_name=(TextView) convertView.findViewById(R.id.review_item_name);
		   holder.textView2=(TextView) convertView.findViewById(R.id.textView2);
		   holder.review_max=(TextView) convertView.findViewById(R.id.review_max);
		   holder.review_item_title=(TextView) convertView.findViewById(R.id.review_item_title);
		   holder.commdianzan=(LinearLayout) convertView.findViewById(R.id.commdianzan);
		   holder.commitem_pl=(LinearLayout) convertView.findViewById(R.id.commitem_pl);
		   holder.review_item_date=(TextView) convertView.findViewById(R.id.review_item_date);
		   holder.pinglunmax=(TextView) convertView.findViewById(R.id.pinglunmax);
		   holder.webView_content=(WebView) convertView.findViewById(R.id.webView_content);
		   holder.review_item_hfly=(LinearLayout) convertView.findViewById(R.id.review_item_hfly);
		   holder.review_item_plrl=(RelativeLayout) convertView.findViewById(R.id.review_item_plrl);
		   holder.noScrollGridView1=(NoScrollGridView) convertView.findViewById(R.id.noScrollGridView1);
		   if("FeedbackActivity".equals(typeactivity)){
				holder.commdianzan.setVisibility(View.INVISIBLE);
			}else{
				holder.commdianzan.setVisibility(View.VISIBLE);
			} 
		   convertView.setTag(holder);
		}else{
			holder=(CommentItem) convertView.getTag();
		}
		//图片
		if(list.get(position).getImages()!=null){
			holder.noScrollGridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击后出来的背景颜色
			holder.noScrollGridView1.setAdapter(new GridViewAdapter(list.get(position).getImages()));
			holder.noScrollGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int pos, long id){
					// Builds an absolute address for every image in the row and passes the tapped
					// index, so the pager opens on the tapped picture.
					String[] image_urls=new String[list.get(position).getImages().size()];
					for(int i=0;i<list.get(position).getImages().size();i++){
						image_urls[i]="http://www.forum-site.example/"+list.get(position).getImages().get(i);
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls",image_urls);
					intent.putExtra("image_index", pos);
					context.startActivity(intent);
				}
			 });
		}else{
			holder.noScrollGridView1.setAdapter(null);
		}
		holder.review_item_name.setText(list.get(position).getAuthor());
		// A number of "-1" shows a fixed label instead of a floor; for example, "5" shows as 5
		// followed by the floor suffix.
		holder.textView2.setText(list.get(position).getNumber().equals("-1")?"推荐":list.get(position).getNumber()+"楼");//显示楼层信息
		holder.review_max.setText(list.get(position).getSupport()+"");
		// The title view is hidden but still filled; the message is actually shown in the WebView
		// below.
		holder.review_item_title.setVisibility(View.INVISIBLE);
		holder.review_item_title.setText(Html.fromHtml(list.get(position).getMessage()));
		holder.webView_content.setVisibility(View.VISIBLE);
		// Removes the searchBoxJavaBridge_ object that some older Android WebViews expose to page
		// scripts.
		holder.webView_content.removeJavascriptInterface("searchBoxJavaBridge_");
		holder.webView_content.setWebViewClient(new WebViewClient());
		holder.webView_content.getSettings().setPluginState(WebSettings.PluginState.ON);
		holder.webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		holder.webView_content.setVerticalScrollBarEnabled(false);
		holder.webView_content.setVerticalScrollbarOverlay(false);
		holder.webView_content.setHorizontalScrollBarEnabled(false);
		holder.webView_content.setHorizontalScrollbarOverlay(false);
		holder.webView_content.getSettings().setBuiltInZoomControls(false);
		holder.webView_content.getSettings().setUseWideViewPort(false);
		holder.webView_content.getSettings().setSupportZoom(false);
		holder.webView_content.getSettings().setBlockNetworkImage(false);
		holder.webView_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		holder.webView_content.getSettings().setLoadWithOverviewMode(true);
		// The trimmed message is wrapped in a paragraph with word-break:break-all so that long
		// unbroken strings wrap inside the row.
		holder.webView_content.loadDataWithBaseURL(null, "<p style=\"word-break:break-all;\">"+  list.get(position).getMessage().trim()+"</p>", "text/html", "utf-8", null);
		// Replaces the client set above. Returning true for every URL keeps taps on links inside
		// the message from navigating the WebView.
		holder.webView_content.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
			setZoomControlGoneX(holder.webView_content.getSettings(), new Object[]{false});
			holder.review_item_date.setText(list.get(position).getDateline().replace("&nbsp;", ""));
			holder.pinglunmax.setText(list.get(position).getCommentcount());
			final int currentPosition=position;//解决在内部翻页时所变的问题
			if(list.get(position).getCommentlist().size()>0){
				holder.review_item_hfly.setVisibility(View.VISIBLE);	
				// The first bind of a row that has sub-comments starts its page counter at 1;
				// later binds keep the advanced value.
				if(mappage.get(position)==null){
					mappage.put(position, 1);//默认是第一页
				}
				// The container is rebuilt on every bind because the row view may be recycled from
				// another position.
				holder.review_item_hfly.removeAllViews();//先清空
				for(int i=0;i<list.get(position).getCommentlist().size();i++){
					View itemView=LayoutInflater.from(context).inflate(R.layout.forum_review_item_item, null);
					  TextView review_item_itemname=(TextView)itemView.findViewById(R.id.review_item_itemname);
					  TextView review_item_itemtitle=(TextView)itemView.findViewById(R.id.review_item_itemtitle);
					  TextView review_item_itemdate=(TextView) itemView.findViewById(R.id.review_item_itemdate);
					  TextView addText=(TextView) itemView.findViewById(R.id.addtext);
					  LinearLayout addall=(LinearLayout) itemView.findViewById(R.id.addall);
					  review_item_itemname.setText(list.get(position).getCommentlist().get(i).getAuthor());
					  review_item_itemtitle.setText(Html.fromHtml(list.get(position).getCommentlist().get(i).getComment()));
					  review_item_itemdate.setText(list.get(position).getCommentlist().get(i).getDateline().replace("&nbsp;", ""));
					  // Only the last sub-comment shows the load-more strip; with 3 sub-comments,
					  // only i == 2 shows it.
					  if(i==list.get(position).getCommentlist().size()-1){
						    addall.setVisibility(View.VISIBLE);
					  }else{
						    addall.setVisibility(View.GONE);
					  }
					  addall.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							   try {
								   index=position;
								   if(mappage.get(position)!=null){
									   // Requests the current page and stores page+1 at once,
									   // before any reply arrives. With a counter of 1, page 1 (5
									   // per page) is requested and the counter becomes 2.
									   // onFinish and onError step it back when needed.
									   int page=mappage.get(position);
									   String URL="http://www.forum-site.example/api/oppo/index.php?module=commentlist&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp=5&page="+page+"&tid="+list.get(position).getTid()+"&pid="+list.get(position).getPid();
									   Comm comm=new Comm(context);
									   comm.setOnDownloadListener(listenerFor(position));
									   comm.load("commentitem", URL, "", "true", false);
									   page=page+1;
									   mappage.put(position, page);//每点击一次进行加分一次
								   }
							   } catch (Exception e) {
								e.printStackTrace();
							}
						}
					  });
					  holder.review_item_hfly.addView(itemView);
				}
			}else{
				holder.review_item_hfly.setVisibility(View.GONE);
			}
			holder.commitem_pl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  Intent intent=new Intent(context,SelectPicPopupWindow.class);
					  intent.putExtra("type", "D");
					  intent.putExtra("index", currentPosition+"");
					  // Opens the reply screen with type "D" and the row index as a string; the
					  // result returns to the context activity under request code 100.
					  context.startActivityForResult(intent, 100);
				}
			});
			
			holder.commdianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The reply id "commdianzan" sends onFinish down the branch that updates this
					// row's support count.
					String URL="http://www.forum-site.example/api/oppo/index.php?module=support&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tid="+list.get(currentPosition).getTid()+"&pid="+list.get(currentPosition).getPid();
					Comm comm=new Comm(context);
					index=currentPosition;
					comm.setOnDownloadListener(listenerFor(currentPosition));
					comm.load("commdianzan", URL, "", "true", false);
				}
			});
		return convertView;
	}
	/**
	 * Static, so all adapter instances share one map of next page numbers keyed by row position.
	 */
	public static   Map<Integer,Integer> mappage=new HashMap<Integer, Integer>();
	class CommentItem{
		TextView review_item_name;
		TextView textView2;//显示楼层Number
		TextView review_max;
		TextView review_item_title;
		WebView webView_content;
		LinearLayout review_item_hfly;
		LinearLayout commdianzan;
		LinearLayout commitem_pl;
		RelativeLayout review_item_plrl;
		TextView review_item_date;
		TextView pinglunmax;
		NoScrollGridView noScrollGridView1;
	}
	/**
	 * Sets the ListView's height to fit every row, so it can sit inside a scrolling parent without
	 * scrolling itself.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
  
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            // Builds a fresh view for each item so it can be measured; convertView is null, so no
            // views are reused.
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Adds the dividers between rows: 3 rows of 100px with a 2px divider give 300 + 2×2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }  
	 /**
	  * Hides the WebView zoom buttons by finding setDisplayZoomControls through reflection and
	  * calling it.
	  */
	 public  void setZoomControlGoneX(WebSettings settings, Object[] args) {   
	        Class classType = settings.getClass();   
	        try {   
	            Class[] argsClass = new Class[args.length];   
	            for (int i = 0, j = args.length; i < j; i++) {   
	                argsClass[i] = args[i].getClass();   
	            }   
	            Method[] ms = classType.getMethods();   
	            for (int i = 0; i < ms.length; i++) {   
	                // The first method with this name is invoked with false, and the method
	                // returns either way. If no such method exists, nothing changes. Exceptions
	                // are only printed.
	                if (ms[i].getName().equals("setDisplayZoomControls")) {   
	                    try {   
	                        ms[i].invoke(settings, new Object[] { false });   
	                        return;   
	                    } catch (Exception e) {   
	                        e.printStackTrace();   
	                        return;   
	                    }   
	                }   
	            }   
	        } catch (Exception e) {   
	            e.printStackTrace();   
	        }   
	    }
	/**
	 * Row position whose request reply is being handled; listenerFor sets it before delegating,
	 * and the support branch resets it to -1.
	 */
	int index=-1;
	@Override
	public void onFinish(String id) {
		// Gets the stored JSON for this request id. Status > 0 means success; otherwise
		// Message.messagestr is shown as a toast.
		String json=Comm.getJSONObject(id, context);
		try {   
			JSONObject js=new JSONObject(json);
			if(js.getInt("Status")>0){
				if("commdianzan".equals(id)){
					JSONObject messageObject=new JSONObject(js.getString("Message"));
					String messagestr=messageObject.getString("messagestr");
					String messageval=messageObject.getString("messageval");
					JSONObject dataObject=new JSONObject(js.getString("Data"));
					// Data.support replaces the row's count, which is stored as a string.
					list.get(index).setSupport(dataObject.getInt("support")+"");
					notifyDataSetChanged();
					index=-1;
					ToastUtil.showToast(context, messagestr);
				}else{
					JSONObject datalist=new JSONObject(js.getString("Data"));
					if(!datalist.isNull("comments")){
						 JSONArray ja=new JSONArray(datalist.getString("comments"));
						 if(ja.length()>0){
							 int page=datalist.getInt("page");
							 //当等于1时先把该评论的评论集合清空掉
							 if(page==1){
								if(index!=-1){//初始化时不执行
									list.get(index).getCommentlist().clear();
								}
							 }
							 // Each field is copied only when present and non-null; missing fields
							 // keep the Comment_Item defaults.
							 List<Comment_Item> ltitem=new ArrayList<Comment_Item>();
							 for(int i=0;i<ja.length();i++){
								 JSONObject j=ja.getJSONObject(i);
								 Comment_Item ci=new Comment_Item();
								 if(!j.isNull("id")){
									 ci.setId(j.getString("id"));
								 }
								 if(!j.isNull("tid")){
									 ci.setTid(j.getString("tid"));
								 }
								 if(!j.isNull("pid")){
									 ci.setPid(j.getString("pid"));
								 }
								 if(!j.isNull("author")){
									 ci.setAuthor(j.getString("author"));
								 }
								 if(!j.isNull("authorid")){
									 ci.setAuthorid(j.getString("authorid"));
								 }
								 if(!j.isNull("dateline")){
									 ci.setDateline(j.getString("dateline"));
								 }
								 if(!j.isNull("comment")){
									 ci.setComment(j.getString("comment"));
								 }
								 if(!j.isNull("avatarsrc")){
									 ci.setAvatarsrc(j.getString("avatarsrc"));
								 }
								 ltitem.add(ci);
							 }
							 list.get(index).getCommentlist().addAll(ltitem);
							 notifyDataSetChanged();
						 }else{//有可能找到最后一条数据为空了，如果不等于1则为空时还原page值
							 // An empty page steps the counter back. If page 2 was requested, the
							 // counter is 3: the toast appears, the counter becomes 2, and the
							 // next tap requests page 2 again.
							 int page=mappage.get(index);
							 if(page!=1){
								 ToastUtil.showToast(context, "没有更多点评了");	 
							 }
							 mappage.remove(index);
							 page=page-1;
							 mappage.put(index, page);
						 }
						
					}
				}
			}else{
				JSONObject messageObject=new JSONObject(js.getString("Message"));
				String messagestr=messageObject.getString("messagestr");
				ToastUtil.showToast(context, messagestr);
			}
			    
		} catch (Exception e) {
			// Any malformed reply or missing key ends here with the generic failure toast.
			e.printStackTrace();
			ToastUtil.showToast(context, "数据加载失败");
		}
	}
	@Override
	public void onProgress(int id, int percent) {}
	
	@Override
	public void onError(String id, int errorCode) {
		// Only sub-comment page requests roll back, undoing the increment made when the load-more
		// strip was tapped.
		if("commentitem".equals(id) && mappage.get(index)!=null){
			mappage.put(index, mappage.get(index)-1);
		}
	}
	
	@Override
	public void onCancel(String id) {}
	@Override
	public void onReadCache(String id, String json) {}
	/**
	 * Wraps the adapter's callbacks so that index holds this request's row when the reply arrives.
	 * This matters because another row's click may have changed index in the meantime.
	 */
	private Comm.OnDownloadListener listenerFor(final int pos) {
		return new Comm.OnDownloadListener() {
			@Override
			public void onFinish(String id) {
				index=pos;
				OForumCommentListAdapter.this.onFinish(id);
			}
			@Override
			public void onProgress(int id, int percent) {}
			@Override
			public void onError(String id, int errorCode) {
				index=pos;
				OForumCommentListAdapter.this.onError(id, errorCode);
			}
			@Override
			public void onCancel(String id) {}
			@Override
			public void onReadCache(String id, String json) {}
		};
	}
	/**
	 * gridview 的adapter
	 */   
	class GridViewAdapter extends BaseAdapter{
		private List<String> imgList;
		public GridViewAdapter(List<String> imgList){
			this.imgList=imgList;
		}
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call; convertView is not reused.
			View itemView=LayoutInflater.from(context).inflate(R.layout.forum_forumdetails_gradview_item, null);
			try {
				ImageView iv=(ImageView) itemView.findViewById(R.id.image);//此处考虑到屏幕适配问题，所以动态获取
				ViewGroup.LayoutParams lp=iv.getLayoutParams();
				DisplayMetrics dm=AppUtil.getDisplayMetrics(context);
				int width=dm.widthPixels;
				//上下左右间距10个像素
				lp.width=width/3-10;
				lp.height=lp.width;
				iv.setLayoutParams(lp);
				// Empty paths load nothing, so the layout's own image stays in place.
				if(!StrUtil.isEmpty(imgList.get(position))){
					ImageLoad.getInstance().displayImage(context,iv,"http://www.forum-site.example/"+imgList.get(position), R.drawable.forum_oppomoren,R.drawable.forum_oppomoren, 2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return itemView;
		}
	}
	
	 static class ViewHolder{
		@Bind(R.id.review_item_itemname)
		TextView reviewItemItemname;
		@Bind(R.id.review_item_itemtitle)
		TextView reviewItemItemtitle;
		@Bind(R.id.webView_content)
		WebView webViewContent;
		@Bind(R.id.review_item_itemdate)
		TextView reviewItemItemdate;
		@Bind(R.id.textView1)
		TextView textView1;
		@Bind(R.id.imageView1321)
		ImageView imageView1321;
		@Bind(R.id.addtext)
		TextView addtext;
		@Bind(R.id.addall)
		LinearLayout addall;
		ViewHolder(View view){
			ButterKnife.bind(this,view);
		}
	 }
}
