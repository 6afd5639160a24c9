/*
 * Binds a question-and-answers screen to a ListView, using one row layout for two kinds of item.
 * The item at position 0, when it is a KnowQuestionList, fills the question section; each
 * AnswerOfKnowQuestion fills the answer section, and the other section is hidden. Answer rows read
 * the knowQuestionList field, which is only set while position 0 is bound, so the question row
 * must be bound first. Tapping like or choose-best builds a request URL, stores the tapped answer
 * in a shared field and starts a Comm download tagged ZAN or AFFIRM. onFinish then parses the
 * reply, updates that answer and redraws the list.
 */
package com.norvedor.oppostudy.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.AnswerOfKnowQuestion;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the Comm.OnDownloadListener callbacks, only onFinish has a body; cache reads, progress,
 * errors and cancels are ignored, so a failed request leaves the list as it was.
 */
public class ASKInfoAdapter extends BaseAdapter implements Comm.OnDownloadListener {

    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * getCount and getItem read this list directly, so its order defines the rows, and index 0 is
     * expected to hold the question. After a caller replaces or edits it, notifyDataSetChanged
     * must still be called for the ListView to redraw.
     */
    private List<Object> itemList;
    private Context context;
    private Activity activity;
    /**
     * Holds the URL most recently built by a like or choose-best click; each click overwrites it
     * before handing it to Comm.load.
     */
    private String url;
    /**
     * Request ids passed to Comm.load; Comm hands the same id back to onFinish, which uses it to
     * tell a like reply from a best-answer reply.
     */
    private static String ZAN = "ZAN";
    private static String AFFIRM = "AFFIRM";
    /**
     * The answer whose request is in flight. Click handlers set it and onFinish reads it, so a
     * second tap before the first reply arrives replaces it, and the first reply is then applied
     * to the newer answer.
     */
    private AnswerOfKnowQuestion answerOfKnowQuestion;
    /**
     * Set only while position 0 is bound. Answer rows read it for the owner and status checks and
     * for the question id in the choose-best URL.
     */
    private KnowQuestionList knowQuestionList;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call. It only ever refers to the holder of the row currently
     * being bound.
     */
    private ViewHolder holder;

    /**
     * activity is used for Comm requests, Comm.getJSONObject and one UserLog lookup. context is
     * used for inflating, image loading, toasts and starting the image pager.
     */
    public ASKInfoAdapter(Activity activity, Context context, List<Object> itemList) {
        this.activity = activity;
        this.context = context;
        this.itemList = itemList;
        mInflater = LayoutInflater.from(context);
    }

    public List<Object> getItemList() {
        return itemList;
    }

    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    /**
     * Host callback that receives three kinds of value: the String "intent" from the answer
     * button, the Integer row position from the delete icon, and Boolean true after a best answer
     * is set. The receiver has to tell them apart by type.
     */
    private SimpleResultBack simpleResultBack;

    public SimpleResultBack getSimpleResultBack() {
        return simpleResultBack;
    }

    public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
        this.simpleResultBack = simpleResultBack;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the position is used as the id.
        return position;
    }

    /**
     * Reuses a recycled row when one is given. Every branch below first resets the visibility of
     * the views it controls, because a recycled row may still show state from a question or a
     * different answer.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        final Object object = getItem(position);

        // Lookups and WebView setup run only when a row is first inflated. Recycled rows get their
        // ViewHolder back from the tag and skip this work.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.askinfo_item, null);
            holder = new ViewHolder();
            holder.ll_knowquestion = (LinearLayout) convertView.findViewById(R.id.ll_knowquestion);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_username = (TextView) convertView.findViewById(R.id.iv_username);
            holder.iv_shuiyin = (ImageView) convertView.findViewById(R.id.iv_shuiyin);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.ll_pic_show = (RelativeLayout) convertView.findViewById(R.id.ll_pic_show);
            holder.iv_show1 = (ImageView) convertView.findViewById(R.id.iv_show1);
            holder.iv_show2 = (ImageView) convertView.findViewById(R.id.iv_show2);
            holder.iv_show3 = (ImageView) convertView.findViewById(R.id.iv_show3);
            holder.iv_show4 = (ImageView) convertView.findViewById(R.id.iv_show4);
            holder.iv_show5 = (ImageView) convertView.findViewById(R.id.iv_show5);
            holder.iv_show6 = (ImageView) convertView.findViewById(R.id.iv_show6);
            holder.iv_show7 = (ImageView) convertView.findViewById(R.id.iv_show7);
            holder.iv_show8 = (ImageView) convertView.findViewById(R.id.iv_show8);
            holder.iv_show9 = (ImageView) convertView.findViewById(R.id.iv_show9);

            holder.tv_createdate = (TextView) convertView.findViewById(R.id.tv_createdate);
            holder.tv_createdate_time = (TextView) convertView.findViewById(R.id.tv_createdate_time);
            holder.tv_rewardpoints = (TextView) convertView.findViewById(R.id.tv_rewardpoints);
            holder.ll_btn_answer = (LinearLayout) convertView.findViewById(R.id.ll_btn_answer);
            holder.ll_nolayout = (LinearLayout) convertView.findViewById(R.id.ll_nolayout);

            holder.ll_answerList = (LinearLayout) convertView.findViewById(R.id.ll_answerList);
            holder.iv_answer_head = (ImageView) convertView.findViewById(R.id.iv_answer_head);
            holder.iv_answer_username = (TextView) convertView.findViewById(R.id.iv_answer_username);
            holder.tv_answer_content = (TextView) convertView.findViewById(R.id.tv_answer_content);
            holder.tv_answer_createdate = (TextView) convertView.findViewById(R.id.tv_answer_createdate);
            holder.tv_answer_createdate_time = (TextView) convertView.findViewById(R.id.tv_answer_createdate_time);
            holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.ll_zan_layout = (LinearLayout) convertView.findViewById(R.id.ll_zan_layout);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.tv_zan_name = (TextView) convertView.findViewById(R.id.tv_zan_name);
            holder.iv_best_answer = (ImageView) convertView.findViewById(R.id.iv_best_answer);
            holder.bt_choose_answer = (Button) convertView.findViewById(R.id.bt_choose_answer);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.ll_answer_show = (RelativeLayout) convertView.findViewById(R.id.ll_answer_show);
            holder.iv_answer_show1 = (ImageView) convertView.findViewById(R.id.iv_answer_show1);
            holder.iv_answer_show2 = (ImageView) convertView.findViewById(R.id.iv_answer_show2);
            holder.iv_answer_show3 = (ImageView) convertView.findViewById(R.id.iv_answer_show3);
            holder.iv_answer_show4 = (ImageView) convertView.findViewById(R.id.iv_answer_show4);
            holder.iv_answer_show5 = (ImageView) convertView.findViewById(R.id.iv_answer_show5);
            holder.iv_answer_show6 = (ImageView) convertView.findViewById(R.id.iv_answer_show6);
            holder.iv_answer_show7 = (ImageView) convertView.findViewById(R.id.iv_answer_show7);
            holder.iv_answer_show8 = (ImageView) convertView.findViewById(R.id.iv_answer_show8);
            holder.iv_answer_show9 = (ImageView) convertView.findViewById(R.id.iv_answer_show9);
            //html标签
            holder.webView = (WebView) convertView.findViewById(R.id.webView);
            // Setting a WebViewClient keeps any navigation inside the WebView instead of handing
            // it to an external browser.
            holder.webView.setWebViewClient(new WebViewClient());
            holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            holder.webView.getSettings();
            // 取消横向滚动条
            holder.webView.setHorizontalScrollBarEnabled(false);
            holder.webView.setVerticalScrollBarEnabled(true);
            WebSettings webSettings = holder.webView.getSettings();
            // SINGLE_COLUMN, with zoom and wide viewport turned off, lays the HTML out to the row
            // width, and the horizontal scroll bar is disabled.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 关闭内置缩放工具
            holder.webView.getSettings().setBuiltInZoomControls(false);
            //设置是否支持适应比例
            holder.webView.getSettings().setUseWideViewPort(false);
            //不支持缩放
            holder.webView.getSettings().setSupportZoom(false);
            // Remote images referenced by the HTML are allowed to load.
            holder.webView.getSettings().setBlockNetworkImage(false);
            holder.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The answer-content WebView gets the same configuration as the question WebView
            // above.
            holder.webView_content = (WebView) convertView.findViewById(R.id.webView_content);
            holder.webView_content.setWebViewClient(new WebViewClient());
            holder.webView_content.getSettings().setPluginState(WebSettings.PluginState.ON);
            holder.webView_content.getSettings();
            // 取消横向滚动条
            holder.webView_content.setHorizontalScrollBarEnabled(false);
            holder.webView_content.setVerticalScrollBarEnabled(true);
            WebSettings webSettings_content = holder.webView_content.getSettings();
            webSettings_content.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 关闭内置缩放工具
            holder.webView_content.getSettings().setBuiltInZoomControls(false);
            //设置是否支持适应比例
            holder.webView_content.getSettings().setUseWideViewPort(false);
            //不支持缩放
            holder.webView_content.getSettings().setSupportZoom(false);
            holder.webView_content.getSettings().setBlockNetworkImage(false);
            holder.webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Store the holder in the tag so the recycled branch below can find the child views
            // again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The question layout is used only when a KnowQuestionList sits at position 0. Any other
        // item that is not an AnswerOfKnowQuestion falls through both branches and keeps whatever
        // the recycled row last showed.
        if (object instanceof KnowQuestionList && position == 0) {//提问
            holder.ll_knowquestion.setVisibility(View.VISIBLE);
            holder.ll_answerList.setVisibility(View.GONE);
            knowQuestionList = (KnowQuestionList) object;
            // The placeholder is shown when the answer list is null or empty, and hidden as soon
            // as there is at least one answer.
            if (knowQuestionList.getAnswerList() != null && knowQuestionList.getAnswerList().size() > 0) {
                holder.ll_nolayout.setVisibility(View.GONE);
            } else {
                holder.ll_nolayout.setVisibility(View.VISIBLE);
            }
            //头像
            ImageLoad.getInstance().displayImage(context, holder.iv_head, knowQuestionList.getImg(), R.drawable.class_head_bg, R.drawable.loading320x160, 1);
            //问答状态
            if (knowQuestionList.getKnowStatus().equals("SOLVED")) {
                // A question with status "SOLVED" shows the iv_shuiyin image and hides the answer
                // button. Any other status shows the button, which may still be hidden just below.
                holder.iv_shuiyin.setVisibility(View.VISIBLE);
                holder.ll_btn_answer.setVisibility(View.GONE);
            } else {
                holder.iv_shuiyin.setVisibility(View.GONE);
                holder.ll_btn_answer.setVisibility(View.VISIBLE);
                // The click does not open anything itself. It reports "intent" to the host
                // callback, if one is set, and sets the static flag GameURL.isPL.
                holder.ll_btn_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simpleResultBack != null) {
                            simpleResultBack.resultBack("intent");
                        }
                        GameURL.isPL = true;
                    }
                });
                // Compares the question's user id with the first value of GameURL.UserLog parsed
                // as an int. If that value is not numeric, parseInt throws here, outside any try
                // block.
                if (knowQuestionList.getUserid() == Integer.parseInt(GameURL.UserLog(context)[0])) {//提问者不能回答
                    holder.ll_btn_answer.setVisibility(View.GONE);
                }
            }
            holder.iv_username.setText(knowQuestionList.getUsername());
            holder.tv_title.setText(knowQuestionList.getText());


            // Reset to the plain-text view before choosing a format, because a recycled row may
            // have the WebView showing.
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            //判断内容是什么格式
            if (knowQuestionList.getAdditionaltext() != null && !"".equals(knowQuestionList.getAdditionaltext())) {
                // questionType 0 marks the extra text as HTML, which is rendered in the WebView
                // with a null base URL. Any other type is shown as text after TextUtil.ToDBC.
                if (knowQuestionList.getQuestionType() == 0) {
                    holder.webView.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.GONE);
                    holder.webView.loadDataWithBaseURL(null, knowQuestionList.getAdditionaltext(), "text/html", "utf-8", null);
                    // Hides the on-screen zoom buttons through reflection. See setZoomControlGoneX
                    // below.
                    setZoomControlGoneX(holder.webView.getSettings(), new Object[]{false});
                } else {
                    holder.webView.setVisibility(View.GONE);
                    holder.tv_content.setText(TextUtil.ToDBC(knowQuestionList.getAdditionaltext()));
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty text view's space in the layout.
                holder.tv_content.setVisibility(View.INVISIBLE);
            }

            if (knowQuestionList.getImgList() != null && knowQuestionList.getImgList().size() > 0) {

                // Builds the full list of absolute URLs once. Every thumbnail opens the pager with
                // the whole list and only the start index changes.
                final String[] urls = new String[knowQuestionList.getImgList().size()];

                for (int i = 0; i < knowQuestionList.getImgList().size(); i++) {

                    urls[i] = GameURL.URL + knowQuestionList.getImgList().get(i);

                }

                // All nine slots are hidden first, because the switch below only turns slots on
                // and a recycled row may still show more images.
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

                // Cases have no break, so each case falls through to the next. With three images,
                // case 3 shows iv_show3 with get(2) at index 2, then case 2 and case 1 handle
                // slots 2 and 1, and the break after case 1 ends it. Only sizes 1 to 9 have a
                // case.
                switch (knowQuestionList.getImgList().size()) {

                    case 9:
                        holder.iv_show9.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show9, GameURL.URL + knowQuestionList.getImgList().get(8), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show9.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 8);
                                // The flag is set because the context may not be an Activity, and
                                // starting an activity from such a context requires NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 8:
                        holder.iv_show8.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show8, GameURL.URL + knowQuestionList.getImgList().get(7), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show8.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 7);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 7:
                        holder.iv_show7.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show7, GameURL.URL + knowQuestionList.getImgList().get(6), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show7.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 6);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 6:
                        holder.iv_show6.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show6, GameURL.URL + knowQuestionList.getImgList().get(5), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show6.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 5);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 5:
                        holder.iv_show5.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show5, GameURL.URL + knowQuestionList.getImgList().get(4), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show5.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 4);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 4:
                        holder.iv_show4.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show4, GameURL.URL + knowQuestionList.getImgList().get(3), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show4.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 3);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 3:
                        holder.iv_show3.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show3, GameURL.URL + knowQuestionList.getImgList().get(2), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 2);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 2:
                        holder.iv_show2.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show2, GameURL.URL + knowQuestionList.getImgList().get(1), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    case 1:
                        holder.iv_show1.setVisibility(View.VISIBLE);
                        ImageLoad.getInstance().displayImage(context, holder.iv_show1, GameURL.URL + knowQuestionList.getImgList().get(0), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                        holder.iv_show1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                        // This is the only break; every larger case reaches it by falling through.
                        break;
                }
            } else {
                // No image list, or an empty one, hides the whole picture area.
                holder.ll_pic_show.setVisibility(View.GONE);
            }

            holder.tv_rewardpoints.setText(String.valueOf(knowQuestionList.getRewardpoints()));

            // Splits the creation date on a space. A value of the form "day time" gives two parts:
            // the whole string goes to DateTimeUtil.circleGetTime and the second part is shown as
            // the time. A value without a space is shown as is, and the time view is hidden.
            String[] date = knowQuestionList.getCreatedate().split(" ");
            if (date.length >= 2) {
                holder.tv_createdate.setText(DateTimeUtil.circleGetTime(knowQuestionList.getCreatedate()));
                holder.tv_createdate_time.setText(date[1]);
            } else {
                holder.tv_createdate.setText(knowQuestionList.getCreatedate());
                holder.tv_createdate_time.setVisibility(View.GONE);
            }
        } else if (object instanceof AnswerOfKnowQuestion) {//回答列表
            // Answer rows hide the question section and show the answer section. The content
            // WebView starts hidden and is turned back on only for HTML answers.
            holder.ll_knowquestion.setVisibility(View.GONE);
            holder.ll_answerList.setVisibility(View.VISIBLE);
            holder.webView_content.setVisibility(View.GONE);
            // Any exception while binding an answer is printed and the row is returned partly
            // bound. This includes a null knowQuestionList or a non-numeric user id.
            try {
                final AnswerOfKnowQuestion answerOfKnowQuestion = (AnswerOfKnowQuestion) object;
                // isCorrectInd equal to 1 marks the best answer, which shows the badge here and
                // blocks deletion further down.
                if (answerOfKnowQuestion.isCorrectInd() == 1) {
                    holder.iv_best_answer.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_best_answer.setVisibility(View.GONE);
                }
                // The choose-best button appears only when the current user asked the question,
                // the status is "PENDING", and the answer was written by someone else.
                if (knowQuestionList.getUserid() == Integer.parseInt(GameURL.UserLog(context)[0]) && "PENDING".equals(knowQuestionList.getKnowStatus())) {
                    if (answerOfKnowQuestion.getUserId() == Integer.parseInt(GameURL.UserLog(context)[0])) {//如果是自己的回答
                        holder.bt_choose_answer.setVisibility(View.GONE);
                    } else {
                        holder.bt_choose_answer.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.bt_choose_answer.setVisibility(View.GONE);
                }
                //头像
                ImageLoad.getInstance().displayImage(context, holder.iv_answer_head, GameURL.URL + answerOfKnowQuestion.getImg(), R.drawable.class_head_bg, R.drawable.class_head_bg, 2);
                holder.iv_answer_username.setText(answerOfKnowQuestion.getUserName());

                // Same format rule as the question text: type 0 is HTML in the WebView, and
                // anything else is plain text after TextUtil.ToDBC.
                if (answerOfKnowQuestion.getQuestionType() == 0) {
                    holder.webView_content.setVisibility(View.VISIBLE);
                    holder.tv_answer_content.setVisibility(View.GONE);
                    holder.webView_content.loadDataWithBaseURL(null, answerOfKnowQuestion.getText(), "text/html", "utf-8", null);
                    setZoomControlGoneX(holder.webView_content.getSettings(), new Object[]{false});
                } else {
                    holder.webView_content.setVisibility(View.GONE);
                    holder.tv_answer_content.setVisibility(View.VISIBLE);
                    holder.tv_answer_content.setText(TextUtil.ToDBC(answerOfKnowQuestion.getText()));
                }

                // Same date split as the question row. Unlike that row, the time view is
                // explicitly made visible again, because recycled rows may have hidden it.
                String[] date = answerOfKnowQuestion.getCreatedata().split(" ");
                if (date.length >= 2) {
                    holder.tv_answer_createdate.setText(DateTimeUtil.circleGetTime(answerOfKnowQuestion.getCreatedata()));
                    holder.tv_answer_createdate_time.setVisibility(View.VISIBLE);
                    holder.tv_answer_createdate_time.setText(date[1]);
                } else {
                    holder.tv_answer_createdate.setText(answerOfKnowQuestion.getCreatedata());
                    holder.tv_answer_createdate_time.setVisibility(View.GONE);
                }

                // Reset to the unliked icon first; the loop below switches it to the liked icon
                // only if the current user's id appears in the like list.
                holder.iv_zan.setImageResource(R.drawable.zan_8);
                // Assumes getZanDataList is never null. The count shown is the list size, not the
                // zanTotal value.
                if (answerOfKnowQuestion.getZanDataList().size() > 0) {
                    holder.tv_zan_num.setText(String.valueOf(answerOfKnowQuestion.getZanDataList().size()));//赞数
                    holder.ll_zan_layout.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    // Joins the likers' names with "、" between them. For two likers the result is
                    // the first name, the separator, then the second name, with no trailing
                    // separator.
                    for (int i = 0; i < answerOfKnowQuestion.getZanDataList().size(); i++) {
                        Zan zan = answerOfKnowQuestion.getZanDataList().get(i);
                        if (zan.getUserId() == Integer.parseInt(GameURL.UserLog(context)[0])) {//判断自己是否赞过
                            holder.iv_zan.setImageResource(R.drawable.zan_8s);
                        }
                        sb.append(zan.getUserName());
                        if (i != answerOfKnowQuestion.getZanDataList().size() - 1) {
                            sb.append("、");
                        }
                    }
                    holder.tv_zan_name.setText(sb.toString());
                } else {
                    holder.tv_zan_num.setText(String.valueOf(0));//赞数
                    holder.ll_zan_layout.setVisibility(View.GONE);
                }
                //回答图片
                if (answerOfKnowQuestion.getImgList() != null && answerOfKnowQuestion.getImgList().size() > 0) {

                    // Answer images follow the same scheme as the question images: a full URL
                    // array, all nine slots hidden, then a falling-through switch that turns on
                    // the first N slots.
                    final String[] urls = new String[answerOfKnowQuestion.getImgList().size()];

                    for (int i = 0; i < answerOfKnowQuestion.getImgList().size(); i++) {

                        urls[i] = GameURL.URL + answerOfKnowQuestion.getImgList().get(i);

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

                    // With five images, cases 5 through 1 run in turn; slot k shows get(k-1) and
                    // opens the pager at index k-1.
                    switch (answerOfKnowQuestion.getImgList().size()) {

                        case 9:
                            holder.iv_answer_show9.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show9, GameURL.URL + answerOfKnowQuestion.getImgList().get(8), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show9.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 8);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 8:
                            holder.iv_answer_show8.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show8, GameURL.URL + answerOfKnowQuestion.getImgList().get(7), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show8.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 7);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 7:
                            holder.iv_answer_show7.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show7, GameURL.URL + answerOfKnowQuestion.getImgList().get(6), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show7.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 6);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 6:
                            holder.iv_answer_show6.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show6, GameURL.URL + answerOfKnowQuestion.getImgList().get(5), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show6.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 5);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 5:
                            holder.iv_answer_show5.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show5, GameURL.URL + answerOfKnowQuestion.getImgList().get(4), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 4);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 4:
                            holder.iv_answer_show4.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show4, GameURL.URL + answerOfKnowQuestion.getImgList().get(3), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show4.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 3);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 3:
                            holder.iv_answer_show3.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show3, GameURL.URL + answerOfKnowQuestion.getImgList().get(2), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 2);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 2:
                            holder.iv_answer_show2.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show2, GameURL.URL + answerOfKnowQuestion.getImgList().get(1), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        case 1:
                            holder.iv_answer_show1.setVisibility(View.VISIBLE);
                            ImageLoad.getInstance().displayImage(context, holder.iv_answer_show1, GameURL.URL + answerOfKnowQuestion.getImgList().get(0), R.drawable.loading320x160, R.drawable.loading320x160, 2);
                            holder.iv_answer_show1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index", 0);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                            break;
                    }
                } else {
                    holder.ll_answer_show.setVisibility(View.GONE);
                }

                // The delete icon is shown only for the current user's own answers. Here the user
                // id is read through activity rather than context.
                if (answerOfKnowQuestion.getUserId() == Integer.parseInt(GameURL.UserLog(activity)[0])) {//自己的回答可删除
                    holder.iv_del.setVisibility(View.VISIBLE);
                    holder.iv_del.setOnClickListener(new OnClickListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onClick(View v) {
                            // For a non-best answer, the row position goes to the host callback,
                            // which performs the delete. A best answer only gets a toast, and
                            // nothing is removed.
                            if (answerOfKnowQuestion.isCorrectInd() != 1) {
                                if (simpleResultBack != null) {
                                    simpleResultBack.resultBack(position);
                                }
                            } else {
                                Toast.makeText(context, "不能删除最佳答案！", 2000).show();
                            }
                        }
                    });
                } else {
                    holder.iv_del.setVisibility(View.GONE);
                }

                // Sends a like toggle for this answer: the token, targetType "Q" and the answer id
                // as targetId. The reply arrives in onFinish tagged ZAN.
                holder.ll_zan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?"
                                + "token=" + GameURL.Token(context)
                                + "&targetType=Q"
                                + "&targetId=" + answerOfKnowQuestion.getId();
                        // Copies the row's final local into the shared field so onFinish knows
                        // which answer's like list to rebuild.
                        ASKInfoAdapter.this.answerOfKnowQuestion = answerOfKnowQuestion;
                        Comm comm = new Comm(activity);
                        comm.setOnDownloadListener(ASKInfoAdapter.this);
                        comm.load(ZAN, url, "", "true", false);
                    }
                });
                // Marks this answer as best for the question, sending the question id and the
                // answer id. The reply arrives in onFinish tagged AFFIRM.
                holder.bt_choose_answer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = GameURL.URL + "interfaceapi/know/knowquestion!setBestAnswer.action?"
                                + "token=" + GameURL.Token(context)
                                + "&id=" + knowQuestionList.getId()
                                + "&knowQueAnswerId=" + answerOfKnowQuestion.getId();
                        // Stored for symmetry with the like handler; the AFFIRM branch of onFinish
                        // does not read it.
                        ASKInfoAdapter.this.answerOfKnowQuestion = answerOfKnowQuestion;
                        Comm comm = new Comm(activity);
                        comm.setOnDownloadListener(ASKInfoAdapter.this);
                        comm.load(AFFIRM, url, "", "true", false);
                    }
                });
            } catch (Exception e) {
                // The exception is only printed; the row is returned with whatever was bound
                // before the failure.
                e.printStackTrace();
            }
        }

        // The same row instance is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /**
     * Caches child views of one row. A single holder type serves both item kinds, because both
     * sections live in the same layout.
     */
    private class ViewHolder {
        private LinearLayout ll_knowquestion, ll_nolayout;
        private RelativeLayout ll_pic_show, ll_answer_show;
        //提问列表
        private ImageView iv_head, iv_shuiyin, iv_show1, iv_show2, iv_show3, iv_show4, iv_show5, iv_show6, iv_show7, iv_show8, iv_show9;
        private TextView iv_username, tv_title, tv_content, tv_createdate, tv_createdate_time, tv_rewardpoints;
        private LinearLayout ll_btn_answer;
        //回答列表
        private LinearLayout ll_answerList;
        private ImageView iv_answer_head, iv_answer_show1, iv_answer_show2, iv_answer_show3, iv_answer_show4, iv_answer_show5, iv_answer_show6, iv_answer_show7, iv_answer_show8, iv_answer_show9;
        private TextView iv_answer_username, tv_answer_content, tv_answer_createdate, tv_answer_createdate_time;
        private LinearLayout ll_zan_layout, ll_zan;
        private TextView tv_zan_num, tv_zan_name;
        private ImageView iv_zan, iv_best_answer, iv_del;
        private Button bt_choose_answer;
        private WebView webView, webView_content;
    }

    /**
     * Handles both request kinds by id. A non-zero code shows a generic failure toast.
     * notifyDataSetChanged runs after every path, including exceptions, so rows redraw from the
     * current model.
     */
    @Override
    public void onFinish(String id) {//赞、设置最佳答案的提交结果
        try {
            // Passes the request id and the activity to Comm.getJSONObject to obtain the reply
            // text, which is then parsed as a JSON object.
            String json = Comm.getJSONObject(id, activity);
            JSONObject jObject = new JSONObject(json);
            int code = jObject.getInt("code");
            if (code == 0) {
                if (ZAN.equals(id)) {
                    // The returned value is discarded, but a missing key throws, which jumps to
                    // the catch before any model change or toast.
                    jObject.getBoolean("alreadyZan");
                    String codeDesc = jObject.getString("codeDesc");
                    // With no answer recorded, the reply is dropped. The early return still leaves
                    // the finally-less method, so notifyDataSetChanged at the end is skipped in
                    // this case.
                    if (answerOfKnowQuestion == null) {
                        return;
                    }
                    // The server's total replaces the stored count, and the old like list is
                    // cleared before it is rebuilt from zanList.
                    answerOfKnowQuestion.setZanTotal(jObject.getInt("zanTotal"));
                    answerOfKnowQuestion.getZanDataList().clear();
                    if (answerOfKnowQuestion.getZanTotal() > 0) {
                        JSONArray zanList = jObject.getJSONArray("zanList");
                        // Walks zanList from its last element to its first, so the rebuilt list is
                        // in reverse server order. For three entries the order is 2, 1, 0.
                        for (int i = zanList.length() - 1; i >= 0; i--) {
                            JSONObject object = (JSONObject) zanList.get(i);
                            Zan zan = new Zan();
                            zan.setUserId(object.getInt("id"));
                            zan.setUserName(object.getString("name"));
                            answerOfKnowQuestion.getZanDataList().add(zan);
                        }
                    }
                    // Shows the server's codeDesc text, which was read before the model was
                    // touched.
                    Toast.makeText(context, codeDesc, 2000).show();
                } else if (AFFIRM.equals(id)) {
                    // As above, the value is discarded, and a missing codeDesc key throws into the
                    // catch.
                    jObject.getString("codeDesc");
                    Toast.makeText(context, "设置最佳答案成功！", 2000).show();
                    // Passes Boolean true so the host can reload the screen with the new best
                    // answer.
                    if (simpleResultBack != null) {
                        simpleResultBack.resultBack(true);//刷新
                    }
                }
            } else {
                // Any code other than 0 is reported with one fixed message, whatever the request
                // type.
                Toast.makeText(context, "操作失败！", 2000).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redraws all rows so the like icon, count and names reflect the rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Cached responses are ignored; only fresh replies reach onFinish.
     */
    @Override
    public void onReadCache(String id, String json) {
    }

    @Override
    public void onProgress(int ticket, int progress) {

    }

    @Override
    public void onError(String id, int code) {

    }

    @Override
    public void onCancel(String id) {

    }

    /**
     * 隐藏webview中的缩放控件
     *
     * @param settings
     * @param args
     */
    public void setZoomControlGoneX(WebSettings settings, Object[] args) {
        Class<?> classType;
        Method[] methods;
        // Looks the method up by name on the runtime class of the settings object, so the call
        // compiles and runs even on platform versions whose WebSettings lacks
        // setDisplayZoomControls.
        classType = settings.getClass();
        try {
            // Builds the runtime class of each argument. The lookup below goes by name alone and
            // does not use this array.
            Class<?>[] argsClass = new Class[args.length];
            for (int i = 0, j = args.length; i < j; i++) {
                argsClass[i] = args[i].getClass();
            }

            // getMethods returns public methods, including inherited ones. If none is named
            // setDisplayZoomControls, the loop ends without changing anything.
            methods = classType.getMethods();

            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        // Always invokes with false, which autoboxes to Boolean, whatever the args
                        // array holds. A failure is printed and ignored.
                        methods[i].invoke(settings, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops at the first method with a matching name, so only one overload is ever
                    // invoked.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
