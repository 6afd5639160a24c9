/*
 * Turns a list of mixed items into rows for a question-and-answers screen. A KnowQuestionList at
 * position 0 becomes the question header, and each AnswerOfKnowQuestion becomes an answer row with
 * its author, plain or HTML text, up to nine thumbnails, like names, folded comments and action
 * buttons. getView inflates one row per position, keeps it in rowCache and rebinds that same view
 * on later calls instead of using convertView. Like and best-answer clicks store the clicked
 * answer in a field and start a Comm request tagged ZAN or AFFIRM with this adapter as listener;
 * onFinish then parses the response for that tag, updates the answer and refreshes the list.
 * Delete, comment and reply clicks go to the SimpleResultBack set by the caller, each with its own
 * kind of payload.
 */
package com.norvedor.oppostudy.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.image.ImageManager2;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.AnswerOfKnowQuestion;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.photoview.ImagePagerActivity;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方分享详细信息的listview适配器
 *
 */
public class MarketShareInfoAdapter extends BaseAdapter implements Comm.OnDownloadListener {

    /**
     * Built once from the constructor's context. It inflates both the row layout and each comment
     * line added under an answer.
     */
    private LayoutInflater mInflater;
    /**
     * Used to create Comm requests, to read responses in onFinish and for the user-id checks on
     * delete and comment clicks. The context field is used for images, toasts and starting the
     * image pager.
     */
    private Activity activity;
    /**
     * Shared by every getView call and overwritten at the start of each one. No click listener
     * reads it, so it only carries views between the steps of a single bind.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Backs getCount and getItem. getView reads the item at a position on every call, so a cached
     * row shows whatever object the list holds at that position now.
     */
    private List<Object> itemList;
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Receives the results of delete, comment, reply and best-answer actions, each sent as a
     * different kind of value.
     */
    private SimpleResultBack simpleResultBack;
    /**
     * One row view per position. A missing entry or a null entry makes getView inflate a fresh
     * row. Delete and own-comment clicks store null here so that the row is rebuilt on its next
     * bind. Nothing else removes entries.
     */
    private HashMap<Integer, View> rowCache = new HashMap<Integer, View>();
    
    /**
     * URL of the latest like or best-answer request. It is written in the click handler just
     * before the Comm load call that uses it.
     */
    private String url;
    
    /**
     * Answer whose like or best-answer request was started last. The click handler sets it before
     * the request, and onFinish reads it when the response arrives. Only one answer is held at a
     * time, the one from the latest click.
     */
    private AnswerOfKnowQuestion answerOfKnowQuestion;
    /**
     * Question bound at row 0. The best-answer click reads its id, so row 0 must have been bound
     * before that button is used.
     */
    private KnowQuestionList knowQuestionList;
    
    /**
     * Tag for like requests. Comm receives it in load and hands it back to onFinish, which
     * compares it to pick how to parse the response.
     */
    private static String ZAN = "ZAN";
    /**
     * Tag for best-answer requests, matched in onFinish in the same way as ZAN.
     */
    private static String AFFIRM = "AFFIRM";

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it are seen by
     * getCount and getItem.
     */
    public MarketShareInfoAdapter(Activity activity, Context context,
            List<Object> itemList) {
        super();
        this.activity = activity;
        this.context = context;
        this.itemList = itemList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * @return the itemList
     */
    public List<Object> getItemList() {
        // Returns the same list the adapter reads, so edits made through it change the rows after
        // the next refresh.
        return itemList;
    }

    /**
     * @param itemList the itemList to set
     */
    public void setItemList(List<Object> itemList) {
        // Replaces the list without clearing rowCache or calling notifyDataSetChanged. Cached rows
        // stay keyed by position and are rebound from the new list the next time getView runs for
        // them.
        this.itemList = itemList;
    }

    /**
     * @return the simpleResultBack
     */
    public SimpleResultBack getSimpleResultBack() {
        return simpleResultBack;
    }

    /**
     * @param simpleResultBack the simpleResultBack to set
     */
    public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
        // The delete, comment and best-answer handlers check this for null before calling it; the
        // reply handler calls it directly.
        this.simpleResultBack = simpleResultBack;
    }

    public int getCount() {
        // An empty list gives zero rows, so getView is never called.
        return itemList.size();
    }

    public Object getItem(int position) {
        // A row may hold either item type; getView decides what to show with instanceof.
        return itemList.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so ids move when items are inserted or removed.
        return position;
    }

    /**
     * Gets the cached row for this position, or inflates and stores a new one, and then binds it.
     * Visibilities and texts are set again on each call because the same view object comes back
     * every time. convertView is ignored.
     */
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        View view = null;
        // Cleared so this call never uses the previous call's holder. It is then set from the new
        // row or from the cached row's tag.
        holder = null;
        final Object object = getItem(position);
        // "ll_knowquestion" vs "ll_answerList" ,为了避免重用,只能用此方式解决.
        if (rowCache.get(position) == null) {
            // Inflated with a null parent. Every row holds both the question part and the answer
            // part, and binding hides whichever part is not needed.
            view = mInflater.inflate(R.layout.askinfo_item1,
                    null);
            holder = new ViewHolder();
            ((TextView) view.findViewById(R.id.tv_nolayout)).setText("暂时没有评论");
            holder.ll_knowquestion = (LinearLayout) view
                    .findViewById(R.id.ll_knowquestion);
            // 上部标题问题的布局
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.iv_username = (TextView) view.findViewById(R.id.iv_username);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.ll_pic_show = (RelativeLayout) view
                    .findViewById(R.id.ll_pic_show);
            // Nine fixed thumbnail slots for the question; the switch during binding shows only as
            // many as there are images.
            holder.iv_show1 = (ImageView) view.findViewById(R.id.iv_show1);
            holder.iv_show2 = (ImageView) view.findViewById(R.id.iv_show2);
            holder.iv_show3 = (ImageView) view.findViewById(R.id.iv_show3);
            holder.iv_show4 = (ImageView) view.findViewById(R.id.iv_show4);
            holder.iv_show5 = (ImageView) view.findViewById(R.id.iv_show5);
            holder.iv_show6 = (ImageView) view.findViewById(R.id.iv_show6);
            holder.iv_show7 = (ImageView) view.findViewById(R.id.iv_show7);
            holder.iv_show8 = (ImageView) view.findViewById(R.id.iv_show8);
            holder.iv_show9 = (ImageView) view.findViewById(R.id.iv_show9);
            holder.tv_createdate = (TextView) view
                    .findViewById(R.id.tv_createdate);
            // 日期
            holder.tv_createdate_time = (TextView) view
                    .findViewById(R.id.tv_createdate_time);
            holder.ll_nolayout = (LinearLayout) view
                    .findViewById(R.id.ll_nolayout);
            // 下部回复问题的布局
            holder.ll_answerList = (LinearLayout) view
                    .findViewById(R.id.ll_answerList);
            holder.iv_answer_head = (ImageView) view
                    .findViewById(R.id.iv_answer_head);
            holder.iv_answer_username = (TextView) view
                    .findViewById(R.id.iv_answer_username);
            holder.tv_answer_content = (TextView) view
                    .findViewById(R.id.tv_answer_content);
            holder.tv_answer_createdate = (TextView) view
                    .findViewById(R.id.tv_answer_createdate);
            // 日期
            holder.tv_answer_createdate_time = (TextView) view
                    .findViewById(R.id.tv_answer_createdate_time);
            // 赞
            holder.tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
            holder.ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
            // 回复
            holder.ll_answer_comments = (LinearLayout) view
                    .findViewById(R.id.ll_answer_comments);

            holder.tv_comments_num = (TextView) view
                    .findViewById(R.id.tv_comments_num);
            // 回复列表布局
            holder.ll_comments_layout = (LinearLayout) view
                    .findViewById(R.id.ll_comments_layout);
            holder.ll_reply_comments = (LinearLayout) view
                    .findViewById(R.id.ll_reply_comments);

            holder.tv_comments_more = (TextView) view
                    .findViewById(R.id.tv_comments_more);
            // Divider that binding shows only when an answer has comments.
            holder.view_h = view.findViewById(R.id.view_h);

            // 赞布局
            holder.ll_zan_layout = (LinearLayout) view
                    .findViewById(R.id.ll_zan_layout);
            holder.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);

            holder.tv_zan_name = (TextView) view.findViewById(R.id.tv_zan_name);
            // 最佳答案标识
            holder.iv_best_answer = (ImageView) view
                    .findViewById(R.id.iv_best_answer);
            // 选择最佳答案
            holder.bt_choose_answer = (Button) view
                    .findViewById(R.id.bt_choose_answer);
            // 删除回答
            holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
            // 回答的图片
            holder.ll_answer_show = (RelativeLayout) view
                    .findViewById(R.id.ll_answer_show);
            holder.iv_answer_show1 = (ImageView) view
                    .findViewById(R.id.iv_answer_show1);
            holder.iv_answer_show2 = (ImageView) view
                    .findViewById(R.id.iv_answer_show2);
            holder.iv_answer_show3 = (ImageView) view
                    .findViewById(R.id.iv_answer_show3);
            holder.iv_answer_show4 = (ImageView) view
                    .findViewById(R.id.iv_answer_show4);
            holder.iv_answer_show5 = (ImageView) view
                    .findViewById(R.id.iv_answer_show5);
            holder.iv_answer_show6 = (ImageView) view
                    .findViewById(R.id.iv_answer_show6);
            holder.iv_answer_show7 = (ImageView) view
                    .findViewById(R.id.iv_answer_show7);
            holder.iv_answer_show8 = (ImageView) view
                    .findViewById(R.id.iv_answer_show8);
            holder.iv_answer_show9 = (ImageView) view
                    .findViewById(R.id.iv_answer_show9);
            // html
            holder.webView = (WebView) view.findViewById(R.id.webView);
            // A plain WebViewClient keeps link clicks inside this WebView instead of passing them
            // to another app.
            holder.webView.setWebViewClient(new WebViewClient());
            holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            holder.webView.getSettings();
            holder.webView.setHorizontalScrollBarEnabled(false);// 水平不显示
            holder.webView.setVerticalScrollBarEnabled(true); // 垂直显示
            // 当WebView使用LayoutAlgorithm.SINGLE_COLUMN setting时，页面将限制宽度，以消除水平滚动。
            holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 是否启用内置缩放按钮
            holder.webView.getSettings().setBuiltInZoomControls(false);
            // 缩小屏幕
            holder.webView.getSettings().setUseWideViewPort(false);
            // With zoom off and the wide viewport off, the HTML is laid out to the view's own
            // width and cannot be zoomed. The on-screen zoom buttons are hidden separately by
            // setZoomControlGoneX after each load.
            holder.webView.getSettings().setSupportZoom(false);
            // Images referenced by the HTML may load over the network.
            holder.webView.getSettings().setBlockNetworkImage(false);
            holder.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            //html
            holder.webView_content = (WebView) view.findViewById(R.id.webView_content);
            // Set up the same way as the question WebView. This one shows an answer's HTML text.
            holder.webView_content.setWebViewClient(new WebViewClient());
            holder.webView_content.getSettings().setPluginState(WebSettings.PluginState.ON);
            holder.webView_content.getSettings();
            holder.webView_content.setHorizontalScrollBarEnabled(false);// 水平不显示
            holder.webView_content.setVerticalScrollBarEnabled(true); // 垂直显示
            // 当WebView使用LayoutAlgorithm.SINGLE_COLUMN setting时，页面将限制宽度，以消除水平滚动。
            holder.webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 是否启用内置缩放按钮
            holder.webView_content.getSettings().setBuiltInZoomControls(false);
            // 缩小屏幕
            holder.webView_content.getSettings().setUseWideViewPort(false);
            holder.webView_content.getSettings().setSupportZoom(false);
            holder.webView_content.getSettings().setBlockNetworkImage(false);
            holder.webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            
            // The tag lets a cached row give back its holder when it is taken from rowCache.
            view.setTag(holder);
            // Stored under this position, so later calls return this same view until its entry is
            // cleared.
            rowCache.put(position, view);
        } else {
            view = rowCache.get(position);
            // A cached row always carries the ViewHolder tag set at inflation.
            holder = (ViewHolder) view.getTag();
        }
        
            // Only position 0 is treated as the question header. The answer branch below runs for
            // an AnswerOfKnowQuestion at any position.
            if (object instanceof KnowQuestionList && position == 0) {
                holder.ll_knowquestion.setVisibility(View.VISIBLE);
                holder.ll_answerList.setVisibility(View.GONE);
                // The header has no divider. Answer rows set their own divider visibility.
                holder.view_h.setVisibility(View.GONE);
              //是否显示没有问题
                knowQuestionList = (KnowQuestionList) object;
                // The no-comments placeholder shows when the question's answer list is null or
                // empty.
                if(knowQuestionList.getAnswerList()!=null && knowQuestionList.getAnswerList().size()>0){
                    holder.ll_nolayout.setVisibility(View.GONE); 
                }else{
                    holder.ll_nolayout.setVisibility(View.VISIBLE);
                }
                // 上部标题问题的布局
                ImageLoad.getInstance().displayImage(context,
                        holder.iv_head, knowQuestionList.getImg(),
                        R.drawable.class_head_bg, R.drawable.class_head_bg, 1);
                holder.iv_username.setText(knowQuestionList.getUsername());
                holder.tv_title.setText(knowQuestionList.getText());
                // 内容
                holder.tv_content.setVisibility(View.VISIBLE);
                // 隐藏HTML格式
                holder.webView.setVisibility(View.GONE);
              //显示HTML格式内容
                if (knowQuestionList.getAdditionaltext() != null && !"".equals(knowQuestionList.getAdditionaltext())) {
                    // 0表示HTML文本';1,表示输入文本
                    if (knowQuestionList.getQuestionType() == 0) {
                        holder.webView.setVisibility(View.VISIBLE);
                        holder.tv_content.setVisibility(View.GONE);                        
                        // A null base URL leaves relative links and image paths in the HTML with
                        // nothing to resolve against, so only absolute URLs load.
                        holder.webView.loadDataWithBaseURL(null, knowQuestionList.getAdditionaltext(), "text/html","utf-8", null);
                        // Hides the WebView's on-screen zoom buttons where the platform has that
                        // setting.
                        setZoomControlGoneX(holder.webView.getSettings(),new Object[] { false });
                    } else {
                        holder.webView.setVisibility(View.GONE);
                        // The plain-text path passes the text through TextUtil.ToDBC before
                        // showing it.
                        holder.tv_content.setText(TextUtil.ToDBC(knowQuestionList.getAdditionaltext()));
                    }
                } else {
                    // INVISIBLE rather than GONE, so the content area keeps its space when the
                    // question has no extra text.
                    holder.tv_content.setVisibility(View.INVISIBLE);
                }

                // 隐藏图片
                if (knowQuestionList.getImgList() != null && knowQuestionList.getImgList().size() > 0){
                    // 图片List
                    final String[] urls = new String[knowQuestionList.getImgList().size()];
                    for (int i = 0; i < knowQuestionList.getImgList().size(); i++) {                    
                        urls[i] = GameURL.URL+ knowQuestionList.getImgList().get(i);
                    }
                    // All nine slots are hidden first so a rebound row does not keep thumbnails
                    // from an earlier bind.
                    holder.ll_pic_show.setVisibility(View.VISIBLE);
                    holder.iv_show1.setVisibility(View.GONE);
                    holder.iv_show2.setVisibility(View.GONE);
                    holder.iv_show3.setVisibility(View.GONE);
                    holder.iv_show4.setVisibility(View.GONE);
                    holder.iv_show5.setVisibility(View.GONE);
                    holder.iv_show6.setVisibility(View.GONE);
                    holder.iv_show7.setVisibility(View.GONE);
                    holder.iv_show8.setVisibility(View.GONE);
                    holder.iv_show9.setVisibility(View.GONE);
                    // The cases fall through. The switch enters at the image count and runs down
                    // to case 1, so 3 images show slots 3, 2 and 1 and then break. A count above
                    // nine matches default and shows no slot, though the picture area stays
                    // visible.
                    switch (knowQuestionList.getImgList().size()) {
                    case 9:
                        holder.iv_show9.setVisibility(View.VISIBLE);                        
                        ImageManager2.from(context).displayImage(holder.iv_show9,
                                GameURL.URL+knowQuestionList.getImgList().get(8),
                                R.drawable.loading320x160);
                        
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show9, knowQuestionList.getImgList().get(8),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        // Each thumbnail opens the pager on the full URL array at its own index,
                        // so slot nine starts at index 8.
                        holder.iv_show9.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 8);
                                // Starting an activity from a context that may not be an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 8:
                        holder.iv_show8.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show8, knowQuestionList.getImgList().get(7),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show8.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 7);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 7:
                        holder.iv_show7.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show7, knowQuestionList.getImgList().get(6),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show7.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 6);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 6:
                        holder.iv_show6.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show6, knowQuestionList.getImgList().get(5),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show6.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 5);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 5:
                        holder.iv_show5.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show5, knowQuestionList.getImgList().get(4),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show5.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 4);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 4:
                        holder.iv_show4.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show4, knowQuestionList.getImgList().get(3),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show4.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 3);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 3:
                        holder.iv_show3.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show3, knowQuestionList.getImgList().get(2),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show3.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 2);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 2:
                        holder.iv_show2.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show2, knowQuestionList.getImgList().get(1),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show2.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                    case 1:
                        holder.iv_show1.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context,
                                holder.iv_show1, knowQuestionList.getImgList().get(0),
                                R.drawable.loading320x160, R.drawable.loading320x160,
                                1);
                        holder.iv_show1.setOnClickListener(new View.OnClickListener() {
        
                            public void onClick(View v) {
                                Intent intent = new Intent(context,ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
        
                            }
                        });
                        // Case 1 is the only one that breaks, which ends the fall-through chain.
                        break;
        
                    default:
                        break;
                }
                } else {
                    // With no images the whole picture area is hidden.
                    holder.ll_pic_show.setVisibility(View.GONE);
                }
                // A create date containing a space splits into parts. For a value "A B", the time
                // line shows "B" and the date line shows DateTimeUtil.circleGetTime of the whole
                // value. Without a space, the raw value is shown and the time line is hidden.
                String[] date = knowQuestionList.getCreatedate().split(" ");
                if (date.length >= 2) {
                    holder.tv_createdate.setText(DateTimeUtil
                            .circleGetTime(knowQuestionList.getCreatedate()));
                    holder.tv_createdate_time.setText(date[1]);
                } else {
                    holder.tv_createdate.setText(knowQuestionList.getCreatedate());
                    holder.tv_createdate_time.setVisibility(View.GONE);
                }
            }else if (object instanceof AnswerOfKnowQuestion) {
                holder.ll_knowquestion.setVisibility(View.GONE);
                holder.ll_answerList.setVisibility(View.VISIBLE);
                // The HTML view starts hidden and is shown again only when the answer's type is 0.
                holder.webView_content.setVisibility(View.GONE);                        
               
                // An exception while binding an answer is printed, and the row is returned with
                // whatever was bound before it, for example when the like list or comment list is
                // null.
                try {
                    // This local hides the field of the same name. Listeners capture the local,
                    // and the like and best-answer clicks copy it into the field.
                    final AnswerOfKnowQuestion answerOfKnowQuestion = (AnswerOfKnowQuestion) object;
                  //判断是否是最佳答案
                    if (answerOfKnowQuestion.isCorrectInd()==1) {
                        holder.iv_best_answer.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_best_answer.setVisibility(View.GONE);
                    }
                     //隐藏“最佳答案”按钮
                    holder.bt_choose_answer.setVisibility(View.GONE);
                    // 回复问题的布局
                    ImageLoad.getInstance().displayImage(context,
                            holder.iv_answer_head, answerOfKnowQuestion.getImg(),
                            R.drawable.class_head_bg, R.drawable.class_head_bg, 1);
                    holder.iv_answer_username.setText(answerOfKnowQuestion
                            .getUserName());
                  
                    // As for the question, questionType 0 loads the text as HTML and any other
                    // value shows it as plain text.
                    if (answerOfKnowQuestion.getQuestionType() == 0) {
                        // 显示HTML格式
                        holder.webView_content.setVisibility(View.VISIBLE);                       
                        holder.tv_answer_content.setVisibility(View.GONE);
                        holder.webView_content.loadDataWithBaseURL(null, answerOfKnowQuestion.getText(), "text/html","utf-8", null);
                        setZoomControlGoneX(holder.webView_content.getSettings(),new Object[] { false });
                    } else {                        
                        holder.webView_content.setVisibility(View.GONE);
                        holder.tv_answer_content.setVisibility(View.VISIBLE);
                        holder.tv_answer_content.setText(TextUtil.ToDBC(answerOfKnowQuestion.getText()));
                    }
                    // A null or empty date gives an empty array, which takes the raw-text branch
                    // below.
                    String[] date = TextUtils.isEmpty(answerOfKnowQuestion.getCreatedata())
                            ? new String[0] : answerOfKnowQuestion.getCreatedata().split(" ");
                    if (date.length >= 2) {
                        holder.tv_answer_createdate.setText(DateTimeUtil
                                .circleGetTime(answerOfKnowQuestion.getCreatedata()));
                        // Visibility is set in both branches because the row view is reused from
                        // bind to bind.
                        holder.tv_answer_createdate_time.setVisibility(View.VISIBLE);
                        holder.tv_answer_createdate_time.setText(date[1]);
                    } else {
                        holder.tv_answer_createdate.setText(answerOfKnowQuestion
                                .getCreatedata());
                        // INVISIBLE keeps the time line's space in the layout.
                        holder.tv_answer_createdate_time.setVisibility(View.INVISIBLE);
                    }
                    holder.iv_zan.setImageResource(R.drawable.zan);
                    // 点赞列表
                    if (answerOfKnowQuestion.getZanDataList().size() > 0) {
                        holder.tv_zan_num.setText(String.valueOf(answerOfKnowQuestion
                                .getZanDataList().size()));
                        holder.ll_zan_layout.setVisibility(View.VISIBLE);
                        // 点赞名字
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < answerOfKnowQuestion.getZanDataList()
                                .size(); i++) {
                            Zan zan = answerOfKnowQuestion.getZanDataList().get(i);
                            // Element 0 of GameURL.UserLog is compared as text with the user id,
                            // so a value that is not a number simply does not match.
                            if (String.valueOf(zan.getUserId()).equals(GameURL
                                    .UserLog(context)[0])) {
                                holder.iv_zan.setImageResource(R.drawable.zan);
                            }
                            sb.append(zan.getUserName());
                            // No separator after the last name.
                            if (i != answerOfKnowQuestion.getZanDataList().size() - 1) {
                                sb.append("、");
                            }

                        }
                        holder.tv_zan_name.setText(sb.toString());
                    } else {
                        holder.tv_zan_num.setText(String.valueOf(0));
                        holder.ll_zan_layout.setVisibility(View.GONE);
                    }
                    // Same thumbnail scheme as the question: full URLs for the pager, stored paths
                    // for the thumbnails, and slots hidden first, then shown by a switch on the
                    // image count.
                    if (answerOfKnowQuestion.getImgList() != null && answerOfKnowQuestion.getImgList().size() > 0) {
                        // 图片List
                        final String[] urls = new String[answerOfKnowQuestion.getImgList().size()];
                        for (int i = 0; i < answerOfKnowQuestion.getImgList().size(); i++) {                    
                            urls[i] = GameURL.URL+ answerOfKnowQuestion.getImgList().get(i);
                        }
                        holder.ll_answer_show.setVisibility(View.VISIBLE);
                        holder.iv_answer_show1.setVisibility(View.GONE);
                        holder.iv_answer_show2.setVisibility(View.GONE);
                        holder.iv_answer_show3.setVisibility(View.GONE);
                        holder.iv_answer_show4.setVisibility(View.GONE);
                        holder.iv_answer_show5.setVisibility(View.GONE);
                        holder.iv_answer_show6.setVisibility(View.GONE);
                        holder.iv_answer_show7.setVisibility(View.GONE);
                        holder.iv_answer_show8.setVisibility(View.GONE);
                        holder.iv_answer_show9.setVisibility(View.GONE);
                        // Entered at the image count and falls through down to case 1. For
                        // example, 5 images show answer slots 5 to 1, and more than nine show
                        // none.
                        switch (answerOfKnowQuestion.getImgList().size()) {
                        case 9:
                            holder.iv_answer_show9.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show9,
                                    answerOfKnowQuestion.getImgList().get(8),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show9
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 8);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 8:
                            holder.iv_answer_show8.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show8,
                                    answerOfKnowQuestion.getImgList().get(7),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show8
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 7);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 7:
                            holder.iv_answer_show7.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show7,
                                    answerOfKnowQuestion.getImgList().get(6),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show7
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 6);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 6:
                            holder.iv_answer_show6.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show6,
                                    answerOfKnowQuestion.getImgList().get(5),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show6
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 5);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 5:
                            holder.iv_answer_show5.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show5,
                                    answerOfKnowQuestion.getImgList().get(4),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show5
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 4);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 4:
                            holder.iv_answer_show4.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show4,
                                    answerOfKnowQuestion.getImgList().get(3),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show4
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 3);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 3:
                            holder.iv_answer_show3.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(
                                    context,
                                    holder.iv_answer_show3,
                                    answerOfKnowQuestion
                                            .getImgList()
                                            .get(2),
                                    R.drawable.class_head_bg,
                                            R.drawable.loading320x160, 1);
                            holder.iv_answer_show3
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 2);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 2:
                            holder.iv_answer_show2.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show2,
                                    answerOfKnowQuestion.getImgList().get(1),
                                    R.drawable.loading320x160,
                                    R.drawable.loading320x160, 1);
                            holder.iv_answer_show2
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 1);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                        case 1:
                            holder.iv_answer_show1.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context,
                                    holder.iv_answer_show1,
                                    answerOfKnowQuestion.getImgList().get(0),
                                    R.drawable.class_head_bg,
                                            R.drawable.loading320x160, 1);
                            holder.iv_answer_show1
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        }
                                    });
                            // Ends the fall-through for answer thumbnails.
                            break;

                        default:
                            break;
                        }
                    } else {
                        // With no images the answer's picture area is hidden.
                        holder.ll_answer_show.setVisibility(View.GONE);
                    }

                    // 是删除按钮
                    if (String.valueOf(answerOfKnowQuestion.getUserId())
                            .equals(GameURL.UserLog(activity)[0])) {
                        // 显示删除按钮
                        holder.iv_del.setVisibility(View.VISIBLE);
                        // The delete button shows only when the answer's user id, as text, equals
                        // element 0 of GameURL.UserLog(activity).
                        holder.iv_del.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                // A best answer cannot be deleted. Any other answer sends its list
                                // position, cast to long, to the callback, and its cached row is
                                // cleared.
                                if (answerOfKnowQuestion.isCorrectInd() != 1) {
                                    if (simpleResultBack != null) {
                                        simpleResultBack.resultBack((long) position);
                                        // 清除缓存的视图,下次重新生成
                                        rowCache.put(position, null);
                                    }
                                } else {
                                    Toast.makeText(context, "不能删除最佳答案！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // 隐藏删除按钮
                        holder.iv_del.setVisibility(View.GONE);
                    }
                    // 点赞
                    holder.ll_zan.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The like request names the answer by its id with targetType Q and
                            // adds the token from GameURL.Token.
                            url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?" +
                                    "token=" + GameURL.Token(context)+ "&targetType=Q&targetId=" + answerOfKnowQuestion.getId();
                            // Recorded so that onFinish knows which answer to update when the ZAN
                            // response comes back.
                            MarketShareInfoAdapter.this.answerOfKnowQuestion = answerOfKnowQuestion;
                            // A new Comm is created for each click and reports to this adapter's
                            // onFinish with the ZAN tag.
                            Comm comm = new Comm(activity);
                            comm.setOnDownloadListener(MarketShareInfoAdapter.this);
                            comm.load(ZAN,url,"","true",false);
                        }
                    });

                    // Comments fold to five unless the answer is marked expanded. With 8 comments
                    // and isflag false, flag becomes true, initCount is 5 and the link offers 3
                    // more. With isflag true, or with 5 or fewer comments, initCount equals the
                    // list size and every comment shows.
                    int listSize = answerOfKnowQuestion.getComments().size();
                    boolean flag=false;
                    if(answerOfKnowQuestion.isflag()){
                        flag = false;
                    }else if(listSize>5){
                        flag=true;
                    }else{
                        flag=false;
                    }
                    final int initCount = flag ? 5 : listSize;
                    if (listSize > 0) {
                        holder.view_h.setVisibility(View.VISIBLE);
                        // The comment container is emptied before it is refilled because the row
                        // view is cached. Without this, each rebind would add the comments again.
                        holder.ll_reply_comments.setVisibility(View.VISIBLE);
                        // 每次都要更新一下控件大小
                        holder.ll_reply_comments.removeAllViews();
                        holder.ll_reply_comments
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                        if (flag) {
                            holder.tv_comments_more.setVisibility(View.VISIBLE);
                            // The label counts only the comments beyond the first five.
                            holder.tv_comments_more.setText("查看更多"+ (listSize - 5) + "条回复");
                        } else {
                            holder.tv_comments_more.setVisibility(View.GONE);
                        }
                        // Walks every comment but inflates one only if its index is below
                        // initCount or its own isflag is set, so a flagged comment past the fold
                        // still shows.
                        for (int i2 = 0; i2 < listSize; i2++) {

                            if (i2 < initCount
                                    || answerOfKnowQuestion.getComments()
                                            .get(i2).isflag()) {
                                View commentView = mInflater.inflate(
                                        R.layout.comments_item, null);
                                TextView tv_comment_content = (TextView) commentView.findViewById(R.id.tv_comment_content);
                                // Each value is escaped by htmlText before it goes into the font
                                // markup, so names or text containing < or & show as written
                                // instead of being parsed by Html.fromHtml. The whole markup then
                                // passes through TextUtil.ToDBC.
                                tv_comment_content
                                        .setText(Html
                                                .fromHtml(TextUtil.ToDBC("<font color=#3c739b>"
                                                + htmlText(answerOfKnowQuestion
                                                        .getComments().get(i2)
                                                        .getUser().getName())
                                                + "</font><font color=#999999> 回复 </font><font color=#3c739b>"
                                                + htmlText(answerOfKnowQuestion
                                                        .getComments().get(i2)
                                                        .getBeReplyUserName())
                                                + "：</font><font color=#333333>"
                                                + htmlText(answerOfKnowQuestion
                                                        .getComments().get(i2)
                                                        .getContent())
                                                + "</font></font><font color=#b5b5b5>&nbsp;&nbsp;&nbsp;&nbsp;"
                                                + htmlText(answerOfKnowQuestion
                                                        .getComments().get(i2)
                                                        .getCreateDate())
                                                + "</font>")));
                                // Copied to a final local so the listener captures this
                                // iteration's index.
                                final int index = i2;
                                // 回复
                                commentView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        // Only the comment's author triggers the callback: the
                                        // comment's user id must equal element 0 of
                                        // GameURL.UserLog parsed as an int. The payload is the row
                                        // position and the comment id, and the cached row is
                                        // cleared so it is rebuilt.
                                        if (simpleResultBack != null) {
                                            // 只处理自己的评论(修改和删除)
                                            if (answerOfKnowQuestion
                                                    .getComments().get(index)
                                                    .getUser().getId() == Integer
                                                    .parseInt(GameURL
                                                            .UserLog(activity)[0])) {
                                                int data[] = { position,answerOfKnowQuestion.getComments().get(index).getId() };
                                                simpleResultBack.resultBack(data);
                                                rowCache.put(position, null);
                                            }
                                        }
                                    }
                                });
                                // Added in list order, so the shown comments keep the order of
                                // getComments.
                                holder.ll_reply_comments.addView(commentView);
                            }
                        }
                      //查看更多评论点击
                        holder.tv_comments_more.setOnClickListener(new View.OnClickListener() {                            
                            @Override
                            public void onClick(View v) {
                                // Marks the answer expanded so the next bind shows all of its
                                // comments. The row cached in rowCache is rebound, not inflated again.
                                answerOfKnowQuestion.setIsflag(true);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // With no comments the divider and the more link are hidden.
                        holder.view_h.setVisibility(View.GONE);
                        holder.tv_comments_more.setVisibility(View.GONE);
                    }

                    // 回复按钮点击
                    holder.ll_answer_comments
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Sends only the answer id to the callback.
                                    simpleResultBack
                                            .resultBack(answerOfKnowQuestion
                                                    .getId());
                                }
                            });

                    // Shows the full comment count, whether or not the list is folded.
                    holder.tv_comments_num.setText(listSize+"");
                    
                    // "选为最佳答案"
                    holder.bt_choose_answer
                            .setOnClickListener(new View.OnClickListener() {

                                // Sends the id of the question last bound at row 0, from the
                                // knowQuestionList field, together with this answer's id.
                                public void onClick(View v) {
                                    // #/knowquestion!setBestAnswer.action
                                    url = GameURL.URL
                                            + "interfaceapi/know/knowquestion!setBestAnswer.action?"
                                            + "token="+ GameURL.Token(context)+ "&id="+knowQuestionList.getId()+
                                            "&knowQueAnswerId="+answerOfKnowQuestion.getId();
                                    // Recorded for onFinish in the same way as for likes, then
                                    // requested under the AFFIRM tag.
                                    MarketShareInfoAdapter.this.answerOfKnowQuestion = answerOfKnowQuestion;
                                    Comm comm = new Comm(activity);
                                    comm.setOnDownloadListener(MarketShareInfoAdapter.this);
                                    comm.load(AFFIRM,url,"","true",false);
                                }
                            });
                } catch (Exception e) {
                    // Printed only; the row keeps whatever was bound before the failure.
                    e.printStackTrace();
                }
            }
        // The same view object for this position on every call unless its cache entry was cleared.
        return view;
    }

    /**
     * Holds one row's views, looked up once at inflation and kept in the row's tag. It covers both
     * the question part and the answer part because every row inflates both.
     */
    private class ViewHolder {
        private LinearLayout ll_knowquestion;
        private ImageView iv_head;
        private TextView iv_username;
        private TextView tv_title;
        private TextView tv_content;
        /**
         * Question thumbnails in slot order: slot n shows image n-1 of the list.
         */
        private ImageView iv_show1;
        private ImageView iv_show2;
        private ImageView iv_show3;
        private ImageView iv_show4;
        private ImageView iv_show5;
        private ImageView iv_show6;
        private ImageView iv_show7;
        private ImageView iv_show8;
        private ImageView iv_show9;
        private TextView tv_createdate;
        private RelativeLayout ll_pic_show;
        private TextView tv_createdate_time;
        private LinearLayout ll_nolayout;
        private LinearLayout ll_answerList;
        private ImageView iv_answer_head;
        private TextView iv_answer_username;
        private TextView tv_answer_content;
        private TextView tv_answer_createdate;
        private TextView tv_answer_createdate_time;
        private TextView tv_zan_num;
        private LinearLayout ll_zan;
        private LinearLayout ll_answer_comments;
        private TextView tv_comments_num;
        private LinearLayout ll_comments_layout;
        private LinearLayout ll_reply_comments;
        private TextView tv_comments_more;
        /**
         * Divider between an answer and its comments.
         */
        private View view_h;
        // 赞
        private LinearLayout ll_zan_layout;
        private ImageView iv_zan;
        private TextView tv_zan_name;
        // 最佳答案标识
        private ImageView iv_best_answer;
        // 选择最佳答案
        private Button bt_choose_answer;
        // 删除回答按钮
        private ImageView iv_del;
        // 回答的图片显示
        private RelativeLayout ll_answer_show;
        /**
         * Answer thumbnails, in the same slot order as the question's.
         */
        private ImageView iv_answer_show1;
        private ImageView iv_answer_show2;
        private ImageView iv_answer_show3;
        private ImageView iv_answer_show4;
        private ImageView iv_answer_show5;
        private ImageView iv_answer_show6;
        private ImageView iv_answer_show7;
        private ImageView iv_answer_show8;
        private ImageView iv_answer_show9;
        // HTML内容
        private WebView webView;
        /**
         * WebView for an answer's HTML text; webView holds the question's HTML.
         */
        private WebView webView_content;
        
    }

    /**
     * Called by Comm with the tag given to load. It parses the response text that
     * Comm.getJSONObject returns for that tag. Code 0 means success and anything else shows a
     * failure toast. A ZAN success rebuilds the answer's like list; an AFFIRM success notifies the
     * callback. The list refreshes at the end, even after an exception, except when a ZAN response
     * arrives with no recorded answer.
     */
    public void onFinish(String id) {
        try{
            JSONObject jsonObject = new JSONObject(Comm.getJSONObject(id, activity));
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if(ZAN.equals(id)){                    
                    // Read before the answer check, so a response missing these keys throws and
                    // goes to the catch.
                    boolean alreadyZan = jsonObject.getBoolean("alreadyZan");
                    String codeDesc = jsonObject.getString("codeDesc");
                    
                    if(answerOfKnowQuestion==null)
                        return;
                    // The total comes from the response. The like list is cleared before it is
                    // rebuilt so old likes never remain.
                    answerOfKnowQuestion.setZanTotal(jsonObject.getInt("zanTotal"));
                    answerOfKnowQuestion.getZanDataList().clear();
                    // zanList is read only when zanTotal is positive; a total of 0 leaves the like
                    // list empty.
                    if (answerOfKnowQuestion.getZanTotal() > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("zanList");
                        // Walked from last to first, so the list ends up in reverse of the
                        // response's order: zanList [a, b, c] becomes c, b, a.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            Zan zan = new Zan();
                            // Each entry's id and name become the Zan's user id and user name.
                            zan.setUserId(object.getInt("id"));
                            zan.setUserName(object.getString("name"));                    
                            answerOfKnowQuestion.getZanDataList().add(zan);
                        }
                    }
                    // The response's codeDesc is shown as the toast text.
                    Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
                }else if(AFFIRM.equals(id)){
                    String codeDesc = jsonObject.getString("codeDesc");
                    // The best-answer success toast uses a fixed message, and the callback then
                    // receives true.
                    Toast.makeText(context, "设置最佳答案成功！", Toast.LENGTH_SHORT).show();
                    if (simpleResultBack != null) {
                        simpleResultBack.resultBack(true);
                    }
                }
            } else {
                // A non-zero code shows a generic failure toast for either tag.
                Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
            }
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        
        // Runs after success, failure or a parse error, so rows are rebound from the updated
        // answers.
        notifyDataSetChanged();
    }

    
    /**
     * Progress is ignored; no row shows the download state.
     */
    public void onProgress(int id, int percent) {
        
        
    }

    
    /**
     * Errors are ignored here, so nothing in the adapter reacts to them.
     */
    public void onError(String id, int errorCode) {
        
        
    }

    
    /**
     * Cancelling is ignored.
     */
    public void onCancel(String id) {
        
        
    }

    
    /**
     * Cached responses passed here are ignored.
     */
    public void onReadCache(String id, String s) {
        
        
    }
    
    /**
     * Converts any value to text with String.valueOf, so null becomes the word null, then escapes
     * HTML special characters so the text can sit inside the comment markup.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 通过反射隐藏WebView的缩放控件
     * @param settings
     */
    public void setZoomControlGoneX(WebSettings settings, Object[] arg) {
        Class<?> classType;
        Class<?>[] arg_classes;
        Method[] methods;

        // Looks up setDisplayZoomControls by name among the public methods of the settings
        // object's runtime class. When no such method exists, the loop finds nothing and the call
        // does nothing.
        classType = settings.getClass();
        try {
            // Builds the runtime class of each element of arg. A null element throws, and the
            // outer catch prints it.
            arg_classes = new Class[arg.length];

            for (int i = 0, j = arg.length; i < j; i++) {
                arg_classes[i] = arg[i].getClass();
            }

            methods = classType.getMethods();

            for (int i = 0; i < methods.length; i++) {
                // 这里是调用WebSettings＃setDisplayZoomControls（boolean enabled）方法
                if (methods[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        // Always passes false, which hides the zoom buttons. The first method with
                        // that name ends the search, whether the call works or throws.
                        methods[i].invoke(settings, new Object[] { false });
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Printed only; the WebView keeps its current zoom-button setting.
            e.printStackTrace();
        }
    }

}
