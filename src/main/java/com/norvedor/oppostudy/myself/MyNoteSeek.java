/*
 * Shows paged search results for the user's notes and lets the user search again from a
 * full-screen popup. setView reads the "message" extra, builds the title bar, wires the list and
 * pull-to-refresh view, then getData sends the first request through Comm. Replies come back
 * through onFinish and onError, keyed by a request id, and are parsed into the shared list that
 * MyNoteAdapter renders. The page counter is shared state: header refresh and every new search set
 * it to 1, footer load increments it, and a failed footer load rolls it back. Tapping a row opens
 * MyNoteDetails for that note.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.myself.adapter.MyNoteAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class MyNoteSeek extends LXH_FragmentActivity implements Comm.OnDownloadListener, HandMessage.MyHeadListener {
    /**
     * Request id that getData passes to Comm and that onFinish uses to read the stored reply. It
     * starts as "LOADINFO", but a popup search overwrites it with the trimmed typed text, so later
     * getData calls use that text as the id. Being static, it is shared by every instance of this
     * screen.
     */
    private static String LOADINFO = "LOADINFO";
    private String istype = "true";
    private MyNoteAdapter adapter;
    private Activity activity;
    private String url;
    private RelativeLayout rl_search;

    /**
     * Holder reused for each note parsed in onFinish; each loop pass assigns a new MyNotes before
     * adding it to the list.
     */
    private MyNotes n;
    /**
     * Search text appended as searchContent; URL-encoded by setView and the popup, but
     * MySeekMessage stores its argument as given.
     */
    private String message;
    private RelativeLayout brack;

    /**
     * Set once any reply with a non-negative code has been parsed; it decides searchResultFile
     * when a later "LOADINFO" reply is empty.
     */
    private boolean hasResponse;
    private int Nid;
    private int type = 0;
    /**
     * Created anew on each tap of the title-bar search icon; static, so the latest popup is shared
     * across instances.
     */
    static PopupWindow pw2 = null;
    static RelativeLayout searchCancel;

    public static int seek = -1;
    //这个是textView的值
    static String edittextmessage = "";
    //这个是textView布局
    static EditText searchEdit;
    /**
     * One-based page index sent to the server with rp=10, so page 2 asks for the second block of
     * ten notes.
     */
    private int page = 1;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;

    /**
     * The same instance is handed to the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private List<MyNotes> list = new ArrayList<MyNotes>();

    @Override
    public void setView() {

        APP.Add(this);
        activity = this;
        setAbContentView(R.layout.study_seek);
        // 获取搜索信息
        Intent intent = getIntent();
        // A missing or empty extra becomes "" so URLEncoder.encode below never gets null.
        message = intent.getStringExtra("message");
        if (StrUtil.isEmpty(message)) {
            message = "";
        }
        // 设置头部信息
        setHeadView();

        // 初始化控件
        findViewById();

        // Encoding runs after findViewById, so the no-data alert text built there shows the raw
        // search text, while the request URL gets the encoded form.
        try {
            message = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getData(true);
        adapter = new MyNoteAdapter(list, activity,false);
        mlv_articleListView.setAdapter(adapter);
    }

    /**
     * Builds the list URL from the current page and message and loads it under the LOADINFO
     * field's id. For example, page 2 with message "abc" ends in
     * "&rp=10&page=2&searchContent=abc". The cache flag is true only for the first load from
     * setView.
     */
    private void getData(boolean needShowCache) {
        Comm comm = new Comm(activity);
        comm.setOnDownloadListener(this);
        url = GameURL.URL + "interfaceapi/note/note!list.action?" +
                "token=" + GameURL.Token(activity) + "&rp=10&page=" + page + "&searchContent=" + message;
        comm.load(LOADINFO, url, "", "true", needShowCache);
    }

    private void findViewById() {
        // 帖子列表信息控件
        mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
        // 刷新控件
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);

        mAbPullToRefreshView.getHeaderView()
                .setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert));
        // 设置底部刷新控件样式
        mAbPullToRefreshView.getFooterView()
                .setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        // 列表的单击事件
        mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int cid = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked position indexes straight into list, so rows and list entries must
                // stay in the same order. The id goes to MyNoteDetails as a string extra.
                Nid = list.get(position).getId();

                Intent intent = new Intent(activity, MyNoteDetails.class);
                intent.putExtra("id", "" + Nid);
                startActivity(intent);
            }
        });
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting to page 1 makes onFinish clear the list before adding, so a pull-down
                // replaces results rather than appending. This request always uses the literal id
                // "LOADINFO", whatever the field holds.
                page = 1;
                url = GameURL.URL + "interfaceapi/note/note!list.action?" +
                        "token=" + GameURL.Token(activity) + "&rp=10&page=" + page + "&searchContent=" + message;
                Comm comm = new Comm(activity);
                comm.setOnDownloadListener(MyNoteSeek.this);
                comm.load("LOADINFO", url, "", "false", false);
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page advances before the request is sent. If it fails, onError sees the
                // "SEARCH" id and steps back, so after page 3 fails the next pull asks for page 3
                // again, not page 4.
                page++;

                url = GameURL.URL + "interfaceapi/note/note!list.action?" +
                        "token=" + GameURL.Token(activity) + "&rp=10&page=" + page + "&searchContent=" + message;
                Comm comm = new Comm(activity);
                comm.setOnDownloadListener(MyNoteSeek.this);
                comm.load("SEARCH", url, "", "false", false);
            }
        });
        //显示无数据情况
        mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有 " + message + " 相关的笔记\n点击屏幕刷新界面");
        mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
        mAbPullToRefreshView.setAlertTextSize(15);
    }


    // 返回
    @Override
    public void FindViewBack(RelativeLayout clicklistener) {
        clicklistener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared myselfId before closing; onKeyDown does the same for the
                // hardware back key.
                GameURL.myselfId = -1;
                finish();
            }
        });
    }

    // 修改搜索按钮
    @Override
    public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {
        // Title-bar callback from HandMessage that shows the image and back text and hides the
        // given layout.
        image.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
    }

    // 修改标题
    @Override
    public void ProjectByName(TextView tv, RelativeLayout r) {
        // Sets the title to "搜索结果" and removes its drawables and click handler, so tapping the
        // title does nothing here.
        tv.setVisibility(View.VISIBLE);
        tv.setText("搜索结果");
        tv.setCompoundDrawables(null, null, null, null);
        tv.setOnClickListener(null);
        r.setVisibility(View.VISIBLE);
    }

    // 获取项目ID
    @Override
    public void ProjectIdOffName(String id, String Name) {

    }

    // 搜索
    @Override
    public void MySeekMessage(String message) {
        // A new search restarts at page 1 so the reply replaces the list, and it skips the cache
        // so stale results are not shown.
        page = 1;
        this.message = message;
        istype = "true";
        getData(false);
    }

    ImageView seekIcon;

    // 显示搜索
    @Override
    public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage, ImageView set, ImageView renmai) {
        // The icon is kept in a field so the click handler can pass it to HandMessage as the
        // popup's anchor; HandMessage.seek is set to 5 before the popup opens.
        seekIcon = seek;
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandMessage.seek = 5;
                HandMessage.showPopupWindowSeek(MyNoteSeek.this, seekIcon, 0);
            }
        });
    }

    @Override
    public void onFinish(String id) {
        // Reads the reply stored under this id. On page 1 the list is cleared before parsing, so a
        // refresh or new search replaces old rows. Only a non-negative code leads to parsing
        // "noteList", and each entry is appended. For example, page 1 with 10 notes gives 10 rows,
        // page 2 with 4 gives 14, and an empty page 3 leaves 14.
        try {
            String json = Comm.getJSONObject(id, activity);
            if (!StrUtil.isEmpty(json)) {
                JSONObject js = new JSONObject(json);
                if (page == 1) {
                    list.clear();
                }
                int code = js.getInt("code");
                if (code >= 0) {
                    JSONArray jsonArray = new JSONArray(js.getString("noteList"));
                    hasResponse = true;
                    if (jsonArray.length() > 0) {
                        if (type == 1) {
                            type = 0;
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            n = new MyNotes();
                            n.setId(jsonObject.getInt("id"));
                            n.setContent(jsonObject.getString("content"));
                            n.setTitle(jsonObject.getString("title"));
                            n.setTargettype(jsonObject.getString("targettype"));
                            n.setCreatedate(jsonObject.getString("createdate"));
                            n.setZanTotal(jsonObject.getInt("zanTotal"));
                            n.setTargetId(jsonObject.getInt("targetid"));
                            n.setCollectTotal(jsonObject.getInt("collectTotal"));
                            list.add(n);
                        }
                        searchResultFile = false;
                    } else {
                        // An empty reply under the literal id "LOADINFO" sets searchResultFile to
                        // whether any earlier reply was parsed; an empty reply under another id
                        // leaves it unchanged.
                        if ("LOADINFO".equals(id)) {
                            if (hasResponse) {
                                searchResultFile = true;
                            } else {
                                searchResultFile = false;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error: a non-empty list hides the alert and redraws, an empty one
        // shows the alert. Both refresh indicators are finished because either a header or a
        // footer pull may have started this request.
        if (list.size() > 0) {
            mAbPullToRefreshView.onAlertViewVisibility(false);
            adapter.notifyDataSetChanged();
        } else {
            mAbPullToRefreshView.onAlertViewVisibility(true);
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {
        // Only footer loads use the "SEARCH" id, so only they undo their page increment; the page
        // > 1 check keeps the index from dropping below 1.
        if ("SEARCH".equals(id) && page > 1) {
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        // Same view update as onFinish, so rows loaded earlier stay visible after a failed
        // request.
        if (list.size() > 0) {
            mAbPullToRefreshView.onAlertViewVisibility(false);
            adapter.notifyDataSetChanged();
        } else {
            mAbPullToRefreshView.onAlertViewVisibility(true);
        }
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }

    TitleBar mAbTitleBar;

    /**
     * 设置头部信息
     */
    private void setHeadView() {
        // Sets up the green title bar: the logo acts as a back button, and the right side is
        // filled from top_regiht_seek, whose search icon opens the full-screen search popup.
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("搜索结果");
        mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));

        mAbTitleBar.setLogo(R.drawable.button_selector_backa);
        mAbTitleBar.setlogoViewH(200);
        mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        mAbTitleBar.setChildViewFillParent(true);

        new HandMessage();

        mAbTitleBar.addRightView(R.layout.top_regiht_seek);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        // logo点击事件
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(R.id.seek);
        // INVISIBLE rather than GONE, so the icon still takes up its place in the title bar.
        seek.setVisibility(View.INVISIBLE);
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.myseek, null, false);
                //获得屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Screen-wide and screen-high, and focusable so the EditText inside can take
                // keyboard input.
                pw2 = new PopupWindow(layout, dm.widthPixels, dm.heightPixels, true);
                RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rl);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
                // The top margin equals the status bar height, so the popup content starts below
                // the status bar.
                layoutParams.setMargins(0, HandMessage.getStatusBarHeight(MyNoteSeek.this), 0, 0);
                searchCancel = (RelativeLayout) layout.findViewById(R.id.relat);
                searchEdit = (EditText) layout.findViewById(R.id.edittext);


                searchCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw2.dismiss();
                    }
                });
                searchEdit.requestFocus();
                searchEdit.requestFocusFromTouch();
                //如果点了搜索
                searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (StrUtil.isEmpty(searchEdit.getText().toString())) {
                                Toast.makeText(MyNoteSeek.this, "你还没输入内容!!", 200).show();
                            } else {
                                try {
                                    // The typed text is URL-encoded before it becomes message.
                                    // Page resets to 1 so the reply replaces the list.
                                    edittextmessage = URLEncoder.encode(searchEdit.getText().toString(), "UTF-8");
                                    page = 1;
                                    message = edittextmessage;
                                    istype = "true";
                                    getData(false);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                pw2.dismiss();
                                // LOADINFO changes only after getData has run, so this request
                                // still uses the previous id, and later getData calls use the
                                // typed text as their id.
                                LOADINFO = searchEdit.getText().toString().trim();
                            }
                        } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            if (StrUtil.isEmpty(searchEdit.getText().toString())) {
                                Toast.makeText(MyNoteSeek.this, "你还没输入内容!!", 200).show();
                            } else {
                                try {
                                    edittextmessage = URLEncoder.encode(searchEdit.getText().toString(), "UTF-8");
                                    page = 1;
                                    message = edittextmessage;
                                    istype = "true";
                                    getData(false);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                pw2.dismiss();
                                // Same as the search-key branch: the request goes out under the
                                // old id, then the id becomes the typed text.
                                LOADINFO = searchEdit.getText().toString().trim();
                            }
                        } else
                            return false;
                        return true;
                    }
                });
                // Showing the keyboard waits 500 ms so the popup and its EditText are attached
                // first. The task cancels its own Timer, so it runs once.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        InputMethodManager inputManager =
                                (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchEdit, 0);
                    }
                }, 500);
                // Gives the popup a background, which PopupWindow relies on on older platform
                // versions for outside touches and the back key to close it.
                pw2.setBackgroundDrawable(new BitmapDrawable());
                //获得位置
                int[] location = new int[2];
                seek.getLocationOnScreen(location);
                // Shown with top gravity and offset from the icon's on-screen position. Outside
                // touches are enabled after showing, and update() applies that change to the
                // window already on screen.
                pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1] - pw2.getHeight());
                pw2.setOutsideTouchable(true);
                pw2.update();

            }
        });

    }

    //显示搜索结果
    private boolean searchResultFile;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears myselfId and closes the screen. False is returned for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameURL.myselfId = -1;
            finish();
        }
        return false;
    }
}
