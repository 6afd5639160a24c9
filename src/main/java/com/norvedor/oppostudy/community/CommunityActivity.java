/*
 * Shows a paged, pull-to-refresh list of questions and lets the user filter it by search type or
 * category, search it, ask a new question, open one, or delete one of their own. setView builds
 * the screen, registers handlers with the application and GameURL, and makes the first getdata
 * call. getdata sends two requests, one for a page of questions and one for the category list, and
 * their answers return through the OnDownloadListener callbacks keyed by the ids LOAD_DATA,
 * DEL_DATA and SEARCH_AskingClassify. The fields page, searchType and knowledgeid form the query,
 * so every filter change, refresh or returned child screen adjusts them before calling getdata.
 * listItems is shared with the adapter, and each callback changes it and then notifies the
 * adapter.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.OForumMainActivity;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessage.MyHeadListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.SearchListActivity;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.community.adapter.ASKFragmentAdapter;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.ListDialogadapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as download listener, header listener and adapter callback, so popups, list
 * rows and network responses all end in resultBack or onFinish on this object.
 */
public class CommunityActivity extends LXH_FragmentActivity implements MyHeadListener, SimpleResultBack,
        OnDownloadListener {
    /**
     * Request ids handed to Comm.load; onFinish, onError, onCancel and onReadCache compare the id
     * they receive against LOAD_DATA, DEL_DATA and SEARCH_AskingClassify to tell which request
     * answered.
     */
    private static String LOAD_DATA = "LOAD_DATA";
    private static String DEL_DATA = "DEL_DATA";
    private static String SEARCH_DATA = "SEARCH_DATA";
    private static String SEARCH_AskingClassify = "AskingClassify";
    private ASKFragmentAdapter askadapter;
    private String message = null;
    /**
     * Backing list shared with ASKFragmentAdapter. It is typed as Object, so click and delete code
     * checks instanceof before casting. It is cleared for page 1 loads and on filter changes, and
     * appended to for later pages.
     */
    private List<Object> listItems = new ArrayList<Object>();
    /**
     * One-based page number sent as the page parameter. A footer pull increments it before the
     * request, and a failed, cancelled or negative-code LOAD_DATA steps it back, so the same page
     * is asked for next time. Example: page 2 is loaded, a footer pull sets 3, the request errors,
     * and page returns to 2.
     */
    private int page = 1;
    /**
     * Registered with APP in setView so other screens can post to this activity; onDestroy clears
     * it from APP only while APP still holds this instance.
     */
    private MycommunityHandler handler;
    private int selPosition = -1;
    /**
     * Id of the question whose delete response is awaited, -1 when none.
     */
    private int selId = -1;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;
    private RelativeLayout rl_ask_question;
    private Dialog ab;
    /**
     * Obtained from APP in setView and possibly null, so every send checks it first; what=1 is
     * sent on each resume and what=2 when the avatar area is tapped.
     */
    private Handler menuHandler; // 菜单handler
    private LayoutInflater inflater;
    private String istype = "true";
    private LinearLayout rl_top1;

    private LinearLayout ll_shuaixuan;
    private LinearLayout ll_quanbu;

    /**
     * Fixed search-type choices built in findView; resultBack maps their positions 0 to 5 to
     * searchType strings.
     */
    private List<Rank> ranks = new ArrayList<Rank>();
    /**
     * Category choices rebuilt from every SEARCH_AskingClassify response, with an id 0 entry
     * first; flags mark the entry whose id equals knowledgeid.
     */
    private List<Rank> categoryRanks = new ArrayList<Rank>();
    private ListDialogadapter categoryAdapter;

    /**
     * Popup contents inflated once in findView and reused as the content of each new PopupWindow
     * opened from ll_quanbu and ll_shuaixuan.
     */
    private View searchTypeDialogView;
    private View categoryDialogView;

    /**
     * Indicators under the two filter tabs: the tab whose popup is open gets the accent color, and
     * both go back to transparent on dismiss or after a selection.
     */
    ImageView img_new;
    ImageView img_new1;

    private int checkid;
    private boolean isPrepared;
    private DisplayMetrics dm;
    private ImageView imageVi;
    /**
     * Category filter sent as knowledgeid. It starts at 0, the value of the first "all" entry in
     * categoryRanks.
     */
    private int knowledgeid;
    /**
     * One of ALL, MYPROVIDE, MYANSWER, PENDING, SOLVED or AMY. findView sets it to ALL, resultBack
     * changes it, and search intents pass it on as SearchType.
     */
    private String searchType;

    /**
     * Receives messages posted through the handler registered with APP. what 100 reloads page 1
     * with the dialog flag set. Any other what expects an Intent in obj carrying KnowQuestionId
     * and ReplyTotal, and updates that question's reply count in place.
     */
    public class MycommunityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                try {
                    if (msg.what == 100) {
                        page = 1;
                        getdata("true", false);
                    } else {
                        Intent data = (Intent) msg.obj;
                        int KnowQuestionId = data.getIntExtra("KnowQuestionId", -1);
                        String ReplyTotal = data.getStringExtra("ReplyTotal");
                        // Only a non-empty ReplyTotal changes anything; the loop stops at the
                        // first question with a matching id, and if none matches the list is left
                        // as it was.
                        if (ReplyTotal != null && !"".equals(ReplyTotal)) {
                            for (int i = 0; i < listItems.size(); i++) {
                                KnowQuestionList k = (KnowQuestionList) listItems.get(i);
                                if (k.getId() == KnowQuestionId) {
                                    k.setReplyTotal(ReplyTotal);
                                    break;
                                }
                            }
                            askadapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    MyLog.e("lsh", e.toString());
                }

            }
        }

    }

    Activity activity;
    CircleImageView leftuserimg;

    /**
     * Resets the static navigation values shared with other screens, asks the menu handler to
     * update with what=1, and reloads the avatar from APP.users each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            // These statics are shared across screens, so they are set on every resume rather than
            // once in setView.
            Constant.MySelfId = -1;
            GameURL.backNameId = 26;
            GameURL.isbackactivity = false;
            if (menuHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                menuHandler.sendMessage(msg);
            }
            if (leftuserimg != null) {
                ImageLoad.getInstance().displayImage(this, leftuserimg, APP.users.getImg(), R.drawable.userlogin,
                        R.drawable.userlogin, 1);
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Removes headHandler from GameURL.mHandlers. APP's community handler is cleared only when it
     * is still this instance, so a handler registered by another CommunityActivity is left in
     * place.
     */
    @Override
    protected void onDestroy() {
        GameURL.mHandlers.remove(headHandler);
        APP app = (APP) getApplication();
        if (app.getMycommunityHandler() == handler) {
            app.setMycommunityHandler(null);
        }
        super.onDestroy();
    }

    /**
     * Added to GameURL.mHandlers in setView. Any message dispatched to it reloads the avatar,
     * whatever its what or obj. Because dispatchMessage is overridden, the reload follows even
     * messages that carry their own callback.
     */
    private Handler headHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            ImageLoad.getInstance().displayImage(CommunityActivity.this, leftuserimg, APP.users.getImg(),
                    R.drawable.userlogin, R.drawable.userlogin, 1);
        }
    };

    /**
     * Inflates the search-type popup once with its submit row hidden. The activity is passed to
     * ListDialogadapter as its callback, and a tap is handled in resultBack while checkid is 0.
     */
    private void loadSearchTypeDialog() {
        try {
            searchTypeDialogView = LayoutInflater.from(activity).inflate(R.layout.askdialog3, null);
            ListView listview = (ListView) searchTypeDialogView.findViewById(R.id.listView1);
            LinearLayout layout = (LinearLayout) searchTypeDialogView.findViewById(R.id.ll_submit);
            layout.setVisibility(View.GONE);
            listview.setAdapter(new ListDialogadapter(CommunityActivity.this, ranks, CommunityActivity.this));
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Keeps categoryAdapter in a field so onFinish can notify it after categoryRanks is rebuilt;
     * until the first category response arrives the list is empty.
     */
    private void loadCategoryDialog() {
        try {
            categoryDialogView = LayoutInflater.from(activity).inflate(R.layout.askdialogshaixuan, null);

            ListView lv_shaixuan = (ListView) categoryDialogView.findViewById(R.id.lv_shaixuan);
            categoryAdapter = new ListDialogadapter(CommunityActivity.this, categoryRanks, CommunityActivity.this);
            lv_shaixuan.setAdapter(categoryAdapter);

        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Builds the six search types with the first one selected, inflates both filter popups, wires
     * the filter tabs, the ask button, pull-to-refresh and list clicks, then creates the adapter
     * over listItems. setView calls it before the first getdata, so the adapter and pull view
     * exist before any download callback uses them.
     */
    private void findView() {
        try {

            // Order matters: resultBack maps the tapped position, not the Rank id, to searchType,
            // so position 0 must stay ALL and position 5 AMY.
            ranks.add(new Rank(0, "全部问题", true));
            ranks.add(new Rank(1, "我的问题", false));
            ranks.add(new Rank(2, "我的回答", false));
            ranks.add(new Rank(3, "待解决", false));
            ranks.add(new Rank(4, "已解决", false));
            ranks.add(new Rank(5, "@我的", false));

            // Screen size is read once; both filter popups are sized to the full width and height
            // taken from it.
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            loadSearchTypeDialog();
            loadCategoryDialog();

            img_new = (ImageView) this.findViewById(R.id.img_new);
            img_new1 = (ImageView) this.findViewById(R.id.img_new1);
            img_new.setBackgroundResource(R.color.transparent);
            img_new1.setBackgroundResource(R.color.transparent);
            rl_top1 = (LinearLayout) this.findViewById(R.id.rl_top1);

            ll_quanbu = (LinearLayout) findViewById(R.id.ll_quanbu);
            ll_shuaixuan = (LinearLayout) findViewById(R.id.ll_shuaixuan);
            imageVi = (ImageView) findViewById(R.id.imageVi);

            ll_shuaixuan.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Setting checkid to 1 makes resultBack treat the tapped position as a
                    // category in categoryRanks.
                    checkid = 1;
                    // Focusable and full-screen, shown below rl_top1; stored in pw so a later
                    // selection can close it.
                    pw = new PopupWindow(categoryDialogView, dm.widthPixels, dm.heightPixels, true);

                    pw.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            img_new.setBackgroundResource(R.color.transparent);
                            img_new1.setBackgroundResource(R.color.transparent);
                        }
                    });
                    // PopupWindow handles outside touches and the back key only when it has a
                    // background on older platform versions, so an empty BitmapDrawable is set
                    // before showing.
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    pw.showAsDropDown(rl_top1);
                    pw.setOutsideTouchable(true);
                    pw.update();
                    // Highlights the category indicator and clears the search-type one; the
                    // dismiss listener above clears both.
                    img_new.setBackgroundResource(R.color.transparent);
                    img_new1.setBackgroundResource(R.color.color_47B488);
                }
            });
            // Same flow as the category tab, for the search-type list and the first indicator.
            ll_quanbu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkid = 0;
                    pw = new PopupWindow(searchTypeDialogView, dm.widthPixels, dm.heightPixels, true);

                    pw.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            img_new.setBackgroundResource(R.color.transparent);
                            img_new1.setBackgroundResource(R.color.transparent);
                        }
                    });
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    pw.showAsDropDown(rl_top1);
                    pw.setOutsideTouchable(true);
                    pw.update();
                    img_new.setBackgroundResource(R.color.color_47B488);
                    img_new1.setBackgroundResource(R.color.transparent);
                }
            });

            rl_ask_question = (RelativeLayout) this.findViewById(R.id.rl_ask_question);
            rl_ask_question.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Title and BackName are static values read by the next screen; request code
                    // 100 makes onActivityResult reload page 1 whatever the result code.
                    GameURL.Title = "提问";
                    GameURL.BackName = "";
                    Intent intent = new Intent(activity, AskingQuestionsActivity.class);
                    startActivityForResult(intent, 100);
                }
            });
            mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
            mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
            mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
            mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));

            mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                    this.getResources().getDrawable(R.drawable.progress_circular));
            mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                    this.getResources().getDrawable(R.drawable.progress_circular));

            // 设置下拉刷新监听器
            mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(AbPullToRefreshView view) {
                    // Pull-down restarts at page 1 without the dialog; getLoadDataJson clears
                    // listItems only when the response arrives, so the old rows stay visible until
                    // then.
                    page = 1;
                    getdata("false", false);
                }
            });

            // 设置加载更多监听器
            mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
                @Override
                public void onFooterLoad(AbPullToRefreshView view) {
                    // New rows are appended because getLoadDataJson clears the list only when page
                    // is 1.
                    page++;
                    getdata("false", false);
                }
            });

            mlv_articleListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Request code 300 makes onActivityResult copy the returned reply count into
                    // this question.
                    if (listItems.get(position) instanceof KnowQuestionList) {
                        KnowQuestionList knowQuestionList = (KnowQuestionList) listItems.get(position);
                        Intent intent = new Intent(activity, ASKInfoActivity.class);
                        GameURL.BackName = "";
                        GameURL.Title = "问题详情";
                        intent.putExtra("KnowQuestionList", knowQuestionList);
                        startActivityForResult(intent, 300);
                    }
                }
            });

            mlv_articleListView.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    if (listItems.get(position) instanceof KnowQuestionList) {
                        final KnowQuestionList knowQuestionList = (KnowQuestionList) listItems.get(position);
                        // Only the author's own questions get the delete dialog: the first element
                        // of GameURL.UserLog is parsed as the user id and compared with the
                        // question's userid. The listener returns true in every case, so a long
                        // press never also fires a click.
                        if (knowQuestionList.getUserid() == Integer
                                .parseInt(GameURL.UserLog(CommunityActivity.this.activity)[0])) {
                            // The position of the pressed row is kept. -1 means no delete is
                            // pending.
                            selPosition = position;
                            final Dialog deleteDialog = new Dialog(CommunityActivity.this.activity, R.style.myDialogTheme);
                            View deleteDialogView = LayoutInflater.from(CommunityActivity.this.activity).inflate(
                                    R.layout.attentionfriendsortadapterdialog, null);
                            ((TextView) deleteDialogView.findViewById(R.id.tv_title)).setText("删除");
                            ((TextView) deleteDialogView.findViewById(R.id.tv_main_context)).setText("确定要删除吗？");

                            // fuo only closes the dialog; shi sends the delete request and then
                            // closes it.
                            LinearLayout fuo = (LinearLayout) deleteDialogView.findViewById(R.id.xjph_localList);
                            LinearLayout shi = (LinearLayout) deleteDialogView.findViewById(R.id.xjph_localList2);
                            fuo.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    deleteDialog.dismiss();
                                }
                            });
                            shi.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    // The question id is sent with the user's token; DEL_DATA
                                    // routes the answer to the delete branch of onFinish.
                                    String url = GameURL.URL
                                            + "interfaceapi/know/knowquestion!deleteMobileKnowQuestion.action?token="
                                            + GameURL.Token(activity) + "&id=" + knowQuestionList.getId();
                                    // The id is kept before the request so onFinish removes the
                                    // row by id, which still works if the list was reloaded and
                                    // positions moved meanwhile.
                                    selId = knowQuestionList.getId();
                                    Comm comm = new Comm(activity);
                                    comm.setOnDownloadListener(CommunityActivity.this);
                                    comm.load(DEL_DATA, url, "", "true", false);
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.setContentView(deleteDialogView);
                            deleteDialog.show();
                        }
                    }
                    return true;
                }
            });

            // The alert view is the empty state; the callbacks switch it on or off depending on
            // whether listItems has rows.
            mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有问题\n点击屏幕刷新界面");
            mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
            mAbPullToRefreshView.setAlertTextSize(15f);

            // The adapter works on listItems itself, so every change made here is followed by
            // notifyDataSetChanged. resultBack treats a null result as a request to open the ask
            // screen.
            askadapter = new ASKFragmentAdapter(activity, activity, listItems);
            askadapter.setSimpleResultBack(this);
            mlv_articleListView.setAdapter(askadapter);
            // Default filter used by the first request from setView.
            searchType = "ALL";

        } catch (NotFoundException e1) {
            MyLog.e("lsh", e1.toString());
        }

    }

    /**
     * Sends two requests with the same flags: page `page` of 10 questions filtered by searchType
     * and knowledgeid, then the category catalog with knlId 0. needShowCache is true only on the
     * first load from setView. Example: page 2, searchType PENDING and knowledgeid 7 give
     * ...&searchType=PENDING&page=2&rp=10&knowledgeid=7. Every reload also rebuilds categoryRanks
     * from the second response.
     */
    private void getdata(String isShowDialog, boolean needShowCache) {
        String url = GameURL.URL + "interfaceapi/know/knowquestion!getMobileKnowQuestionList.action?token="
                + GameURL.Token(activity) + "&searchType=" + searchType + "&page=" + page + "&rp=" + 10
                + "&knowledgeid=" + knowledgeid;
        MyLog.e("zh", url);
        Comm c = new Comm(activity);
        c.setOnDownloadListener(this);
        c.load(LOAD_DATA, url, "", isShowDialog, needShowCache);
        url = GameURL.URL + "interfaceapi/know/knowquestion!getKnlCatalog.action?token=" + GameURL.Token(this)
                + "&knlId=0";
        MyLog.e("zh", url);
        Comm c1 = new Comm(activity);
        c1.setOnDownloadListener(this);
        c1.load(SEARCH_AskingClassify, url, "", isShowDialog, needShowCache);
    }

    /**
     * Turns the knowQuestionList array into KnowQuestionList rows, each with the img, id and name
     * of its nested user object. Page 1 replaces the list and later pages append. An empty array
     * shows the empty-state alert only when no rows remain, so an empty later page keeps the rows
     * already shown. A JSON error partway through keeps the rows added before it and is only
     * logged.
     */
    private void getLoadDataJson(JSONObject jsonObject) throws JSONException {
        try {
            if (page == 1) {
                listItems.clear();
            }
            // Read with getString and parsed again, which org.json accepts whether the field holds
            // an array or a string containing one.
            JSONArray js = new JSONArray(jsonObject.getString("knowQuestionList"));
            JSONObject jo;
            KnowQuestionList kq;
            if (js.length() > 0) {
                mAbPullToRefreshView.onAlertViewVisibility(false);
                for (int k = 0; k < js.length(); k++) {
                    jo = js.getJSONObject(k);
                    kq = new KnowQuestionList();
                    kq.setId(jo.getInt("id"));
                    kq.setRewardpoints(jo.getInt("rewardpoints"));
                    kq.setText(jo.getString("text"));
                    kq.setReplyTotal(jo.getString("replyTotal"));
                    kq.setCreatedate(jo.getString("createdate"));
                    kq.setKnowStatus(jo.getString("knowStatus"));
                    // The row's user object replaces the question object here, so every question
                    // field has to be read above this line.
                    jo = jo.getJSONObject("user");
                    kq.setImg(jo.getString("img"));
                    kq.setUserid(jo.getInt("id"));
                    kq.setUsername(jo.getString("name"));
                    listItems.add(kq);
                }
                mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (listItems.size() > 0) {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                } else {
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                }
            }
        } catch (JSONException e) {
            MyLog.e("lsh", e.toString());
        }
    }

    @Override
    public void FindViewBack(RelativeLayout clicklistener) {

    }

    @Override
    public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {
        image.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);

    }

    @Override
    public void ProjectByName(TextView tv, RelativeLayout r) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(this.getResources().getString(R.string.app_name));
        tv.setCompoundDrawables(null, null, null, null);
        tv.setOnClickListener(null);
        r.setVisibility(View.VISIBLE);
    }

    RelativeLayout searchCancel;
    EditText searchEdit;
    /**
     * pw is shared by the filter popups and the search popup. resultBack dismisses whichever one
     * is showing.
     */
    PopupWindow pw = null;
    public static int seek = -1;
    /**
     * edittextmessage and LOADINFO are static, so the last trimmed search text outlives this
     * instance; the search popup writes both.
     */
    static String edittextmessage = "";
    public static String LOADINFO = "";

    ImageView iv;

    @Override
    public void ProjectIdOffName(String id, String Name) {

    }

    /**
     * Opens search results for the given text with the current searchType; request code 200
     * reloads page 1 on return only when the result carries an Intent.
     */
    @Override
    public void MySeekMessage(String message) {

        GameURL.BackName = "";
        GameURL.Title = "搜索结果";
        Intent intent = new Intent(activity, SearchListActivity.class);
        intent.putExtra("SearchListType", "SEARCHlIST_ASK");
        intent.putExtra("SearchType", searchType);
        intent.putExtra("message", message);
        startActivityForResult(intent, 200);
    }

    /**
     * Keeps the header's search icon in iv and replaces its click listener: a tap sets
     * HandMessage.seek to 4 and shows HandMessage's search popup anchored on that icon.
     */
    @Override
    public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage, ImageView set, ImageView renmai) {
        iv = seek;
        seek.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HandMessage.seek = 4;
                HandMessage.showPopupWindowSeek(CommunityActivity.this, CommunityActivity.this.iv, 0);

            }
        });

    }

    /**
     * A null result opens the ask screen, as the ask button does. An Integer is a tapped position
     * in the list chosen by checkid. Any choice clears the list, returns to page 1, reloads with
     * the dialog flag, closes the open popup and clears both indicators. Example: checkid 0 and
     * position 3 set searchType to PENDING before the reload.
     */
    @Override
    public void resultBack(Object obj) {

        try {
            if (obj == null) { // 提问跳转
                GameURL.Title = "提问";
                GameURL.BackName = "";
                Intent intent = new Intent(activity, AskingQuestionsActivity.class);
                startActivityForResult(intent, 100);
            } else if (obj instanceof Integer) {
                int position = (Integer) obj;
                // checkid records which popup was opened last. 0 means the position indexes ranks
                // (search type), and 1 means it indexes categoryRanks (category).
                if (checkid == 0) {
                    ranks.get(position).setFlag(true);
                    switch (position) {
                        case 0:// 全部问题
                            searchType = "ALL";
                            break;
                        case 1:// 我的问题
                            searchType = "MYPROVIDE";
                            break;
                        case 2:// 我的回答
                            searchType = "MYANSWER";
                            break;
                        case 3:// 待解决
                            searchType = "PENDING";
                            break;
                        case 4:// 已解决
                            searchType = "SOLVED";
                            break;
                        case 5:// @我的
                            searchType = "AMY";
                            break;
                        default:
                            break;
                    }

                } else {
                    // The tapped Rank's flag decides the filter: a flagged entry filters by its
                    // id, and an unflagged one falls back to 0. Example: a category with id 7 and
                    // flag true sends knowledgeid=7.
                    knowledgeid = categoryRanks.get(position).getId();

                    if (categoryRanks.get(position).isFlag()) {
                        knowledgeid = categoryRanks.get(position).getId();
                    } else {
                        knowledgeid = 0;
                    }
                }
                // Clearing the list and resetting page makes the response replace the rows rather
                // than append to them.
                listItems.clear();

                page = 1;
                getdata("true", false);
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
                img_new.setBackgroundResource(R.color.transparent);
                img_new1.setBackgroundResource(R.color.transparent);
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Reads the response text Comm.getJSONObject gives for this id and branches on the id; a code
     * of 0 or more counts as success for every request. The lines after the try run even after a
     * parse error, so the adapter is refreshed and both pull indicators stop.
     */
    @Override
    public void onFinish(String id) {
        String str = Comm.getJSONObject(id, activity);
        try {
            JSONObject j = new JSONObject(str);
            int code = j.getInt("code");
            if (code >= 0) {
                if (LOAD_DATA.equals(id)) {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                    getLoadDataJson(j);
                } else if (DEL_DATA.equals(id)) {
                    // codeDesc holds a JSON string in its own right, and its msg field is the text
                    // shown in the toast.
                    String codeDesc = j.getString("codeDesc");
                    codeDesc = new JSONObject(codeDesc).getString("msg");
                    // Only the first row with the pending id is removed; if none matches, just the
                    // toast is shown. Both markers go back to -1 either way.
                    if (selId != -1) {
                        for (int i = 0; i < listItems.size(); i++) {
                            if (listItems.get(i) instanceof KnowQuestionList
                                    && ((KnowQuestionList) listItems.get(i)).getId() == selId) {
                                listItems.remove(i);
                                break;
                            }
                        }
                    }
                    selPosition = -1;
                    selId = -1;
                    Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                } else if (SEARCH_AskingClassify.equals(id)) {
                    // Rebuilds categoryRanks from childKnlList with an id 0 entry first. Any entry
                    // whose id equals the current knowledgeid is flagged, so the popup shows the
                    // active filter after each reload. Example: with knowledgeid 0 only the first
                    // entry is flagged, unless the server also returns id 0.
                    JSONArray jsonArray = j.getJSONArray("childKnlList");
                    categoryRanks.clear();
                    JSONObject object;
                    Rank rank;
                    rank = new Rank();
                    rank.setId(0);
                    rank.setName("全部");

                    if (rank.getId() == knowledgeid) {
                        rank.setFlag(true);
                    }
                    categoryRanks.add(rank);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = (JSONObject) jsonArray.get(i);
                        rank = new Rank();
                        rank.setId(object.getInt("id"));
                        rank.setName(object.getString("name"));

                        if (rank.getId() == knowledgeid) {
                            rank.setFlag(true);
                        }
                        categoryRanks.add(rank);
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed page beyond the first is stepped back so the next footer pull asks for
                // it again; with no rows left the empty-state alert is shown.
                if (LOAD_DATA.equals(id) && page > 1) {
                    page--;
                }
                if (LOAD_DATA.equals(id) && listItems.size() == 0) {
                    listItems.clear();
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                }
            }

        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
        // These lines follow the try, so the refresh and load-more spinners stop even when parsing
        // failed.
        askadapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();

    }

    @Override
    public void onProgress(int id, int percent) {

    }

    /**
     * Same LOAD_DATA handling as the negative-code branch of onFinish; errors from the delete or
     * category requests only stop the pull indicators.
     */
    @Override
    public void onError(String id, int errorCode) {
        try {
            if (LOAD_DATA.equals(id)) {
                if (page > 1) {
                    page--;
                }
                if (listItems.size() == 0) {
                    listItems.clear();
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                    askadapter.notifyDataSetChanged();
                } else {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                }
            }
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Handles a cancelled request the same way onError handles a failed one.
     */
    @Override
    public void onCancel(String id) {
        try {

            if (LOAD_DATA.equals(id)) {
                if (page > 1) {
                    page--;
                }
                if (listItems.size() == 0) {
                    listItems.clear();
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                    askadapter.notifyDataSetChanged();
                } else {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                }
            }
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Fills the list from cached text, for LOAD_DATA only, with the same page rule as network
     * data: page 1 replaces and later pages append. Cache text that fails to parse shows the
     * empty-state alert.
     */
    @Override
    public void onReadCache(String id, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code >= 0) {
                if (LOAD_DATA.equals(id)) {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                    getLoadDataJson(jsonObject);
                }
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
            mAbPullToRefreshView.onAlertViewVisibility(true);
        }
        askadapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * Request 100 from the ask screen always reloads page 1; 200 from search results reloads only
     * when an Intent comes back. 300 from question details copies the returned reply count into
     * the matching row, as MycommunityHandler does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if ((requestCode == 200 && data != null) || requestCode == 100) {
                page = 1;
                getdata("true", false);
            } else if (requestCode == 300) {
                int KnowQuestionId = data.getIntExtra("KnowQuestionId", -1);
                String ReplyTotal = data.getStringExtra("ReplyTotal");
                if (ReplyTotal != null && !"".equals(ReplyTotal)) {
                    KnowQuestionList k;
                    for (int i = 0; i < listItems.size(); i++) {
                        k = (KnowQuestionList) listItems.get(i);
                        if (k.getId() == KnowQuestionId) {
                            k.setReplyTotal(ReplyTotal);
                            break;
                        }
                    }
                    askadapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Sets the layout, registers headHandler and this activity's handler, builds the views, and
     * loads page 1 with cache allowed; after that it configures the title bar and wires its
     * avatar, forum switch and search icon.
     */
    @Override
    public void setView() {
        try {
            setAbContentView(R.layout.askfragment);
            // 注册刷新头像的handler
            GameURL.mHandlers.add(headHandler);
            APP app = (APP) this.getApplication();
            menuHandler = app.getMenuHandler();
            handler = new MycommunityHandler();
            app.setMycommunityHandler(handler);
            this.activity = this;
            // activity must be assigned before findView and getdata, because loadSearchTypeDialog and
            // loadCategoryDialog inflate through LayoutInflater.from(activity) and every request and intent
            // in this class is built from it.
            findView();
            page = 1;
            // The only getdata call that passes true for needShowCache.
            getdata("true", true);

            TitleBar mAbTitleBar = getTitleBar();
            mAbTitleBar.setTitleText(R.string.app_name);
            mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
            mAbTitleBar.setleftView(R.layout.top_regiht_back);
            mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            mAbTitleBar.setChildViewFillParent(true);
            mAbTitleBar.addRightView(R.layout.top_regiht_seek_qiehuan);
            mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
            LinearLayout leftimg = (LinearLayout) mAbTitleBar.getLogoLayoutView();
            leftuserimg = (CircleImageView) leftimg.findViewById(R.id.img_left_userimg);

            leftuserimg.setUseDefaultStyle(false);
            ImageLoad.getInstance().displayImage(this, leftuserimg, APP.users.getImg(), R.drawable.userlogin,
                    R.drawable.userlogin, 1);
            // Tapping the avatar area sends what=2 to the menu handler when APP provides one.
            leftimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (menuHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        menuHandler.sendMessage(msg);
                    }
                }
            });
            LinearLayout click = (LinearLayout) mAbTitleBar.getRightLayout();
            ImageView seek = (ImageView) click.findViewById(R.id.seek);
            RelativeLayout home_qiehuan = (RelativeLayout) click.findViewById(R.id.home_qiehuan);
            // Starts the forum screen and finishes this one when GameURL.isShowForum is set;
            // otherwise it only shows a toast.
            home_qiehuan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameURL.isShowForum) {
                        Intent i = new Intent(CommunityActivity.this, OForumMainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(CommunityActivity.this, "敬请期待...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Opens a full-screen search popup over the search icon. A new PopupWindow replaces
            // pw, so the cancel button or resultBack closes this one. The keyboard is raised 500
            // ms later by a one-shot Timer.
            seek.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View vPopupWindow = inflater.inflate(R.layout.myseek, null, false);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    pw = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels, true);
                    RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
                    searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);
                    searchCancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                        }
                    });
                    // Focus is taken before the timer runs so showSoftInput has a focused field to
                    // target.
                    searchEdit.requestFocus();
                    searchEdit.requestFocusFromTouch();
                    searchEdit.setHint("输入要搜索的问题");
                    searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean flag = false;
                            // Both actions start a search, and returning true consumes the key.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 键盘搜索键
                                // Empty input shows a toast and leaves the popup open; the key is
                                // still consumed.
                                if (StrUtil.isEmpty(searchEdit.getText().toString())) {
                                    Toast.makeText(CommunityActivity.this, "你还没输入内容!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The trimmed text is stored in the static fields and sent as
                                    // message; request code 200 reloads page 1 if the results
                                    // screen returns an Intent.
                                    edittextmessage = searchEdit.getText().toString().trim();
                                    GameURL.BackName = "";
                                    GameURL.Title = "搜索结果";
                                    Intent intent = new Intent(activity, SearchListActivity.class);
                                    intent.putExtra("SearchListType", "SEARCHlIST_ASK");
                                    intent.putExtra("SearchType", searchType);
                                    intent.putExtra("message", edittextmessage);
                                    startActivityForResult(intent, 200);
                                    pw.dismiss();
                                    LOADINFO = searchEdit.getText().toString().trim();
                                }
                                flag = true;
                            } else if (actionId == EditorInfo.IME_NULL) {
                                if (StrUtil.isEmpty(searchEdit.getText().toString())) {
                                    Toast.makeText(CommunityActivity.this, "你还没输入内容!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        // This path passes the trimmed text too.
                                        edittextmessage = searchEdit.getText().toString().trim();
                                        GameURL.BackName = "";
                                        GameURL.Title = "搜索结果";
                                        Intent intent = new Intent(activity, SearchListActivity.class);
                                        intent.putExtra("SearchListType", "SEARCHlIST_ASK");
                                        intent.putExtra("SearchType", searchType);
                                        intent.putExtra("message", edittextmessage);
                                        startActivityForResult(intent, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pw.dismiss();
                                    LOADINFO = searchEdit.getText().toString().trim();
                                }
                                flag = true;
                            }

                            return flag;
                        }
                    });

                    // The task runs on the Timer's own thread after 500 ms, and timer.cancel
                    // inside it ends that thread after the single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(searchEdit, 0);
                            timer.cancel();
                        }
                    }, 500);
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    // The popup is placed at the icon's x and at its y minus the popup height,
                    // which here is the full screen height. Example: an icon at y 60 on a
                    // 1920-pixel screen gives y = 60 - 1920 = -1860.
                    int location[] = new int[2];
                    // 获取控件在屏幕的位置
                    seek.getLocationOnScreen(location);
                    pw.showAtLocation(seek, Gravity.NO_GRAVITY, location[0], location[1] - pw.getHeight());
                    pw.setOutsideTouchable(true);
                    pw.update();
                }
            });
        } catch (NotFoundException e1) {
            MyLog.e("lsh", e1.toString());
        }

    }
}
