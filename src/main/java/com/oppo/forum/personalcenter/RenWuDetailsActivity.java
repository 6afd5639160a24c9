/*
 * Shows one task's details and drives a single action button for it. setView reads the task id and
 * the list title `Name` from the launching Intent, sets up the title bar, requests the task under
 * the id "rwxq" and binds the views. When that reply arrives, onFinish fills the shared entity r
 * and the views, then rwpd picks the button's label and click action from `Name` and the task's
 * csc value. Each button click sends another request whose id (lqrw, lqjl or fqrw) routes its
 * reply to a matching branch of onFinish. That branch greys the button out only when the reply
 * carries the exact expected message.
 */
package com.oppo.forum.personalcenter;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.RenWuEntity;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RenWuDetailsActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
    /**
     * Session values (cookiepre, auth, saltkey) that are appended to every request URL built here.
     */
    private Variables userVariables;
    /**
     * Task id sent as the "id" query parameter; it is 0 until setView reads the Intent.
     */
    private int taskid;
    /**
     * Title passed in by the list screen; rwpd compares it with three exact strings, and any other
     * value leaves the button without a label or action.
     */
    private String Name;
    private RelativeLayout bt_submit;
    private TextView btn_tex;
    private WebView descWebView;
    private WebSettings settings;
    private TextView sqtj;
    private TextView groupText;
    private TextView explainText;
    private TextView title;
    private TextView rewardText;

    /**
     * Filled by the "rwxq" reply; rwpd reads its csc value, so it is only meaningful after that
     * reply has been parsed.
     */
    RenWuEntity r = new RenWuEntity();


    /**
     * Configures the title bar with a back control. Tapping back sets result code 100 before
     * finishing; the list screen reloads on its request code whatever the result code is.
     */
    private void settitleview(String title) {
        try {
            TitleBar titleBar = getTitleBar();
            titleBar.setTitleText(title);
            titleBar.setleftView(R.layout.forum_top_regiht_back);
            titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            titleBar.setChildViewFillParent(true);
            titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
                    Gravity.LEFT);

            LinearLayout left = titleBar.getLogoLayoutView();

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setResult(100);
                    finish();
                }
            });
        } catch (Resources.NotFoundException e) {
            MyLog.e("lsh", e.toString());
        }
    }

    @Override
    public void setView() {

        try {
            setAbContentView(R.layout.renwu_details);
            // If the extra is absent, the current field value (0 on first launch) is kept as the
            // default.
            taskid = getIntent().getIntExtra("taskid", taskid);
            Name = getIntent().getStringExtra("Name");
            userVariables = PublicModel.getUserEntity(RenWuDetailsActivity.this);
            settitleview(Name);

            // The request goes out before findview binds the views, and the "rwxq" branch of
            // onFinish writes into those views. The reply therefore has to be delivered after
            // setView has returned.
            getData();

            findview();
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }

    }

    /**
     * Builds the detail request from the session fields and the task id, so taskid 7 gives a URL
     * ending in "&id=7". The id "rwxq" is how onFinish recognises the reply. The fourth argument
     * is the flag that RenWuListActivity.getdata names showDialog.
     */
    public void getData() {

        String URL = "http://www.forum.example/api/app/index.php?module=task&do=view&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&id=" + taskid ;
        Comm c = new Comm(this);
        c.setOnDownloadListener(this);
        c.load("rwxq", URL, "", "true", false);
    }

    /**
     * removeJavascriptInterface exists only from API 11 (HONEYCOMB), which is why the annotation
     * is here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void findview() {
        try {
            /**初始化id*/
            title = (TextView) findViewById(R.id.title);
            explainText = (TextView) findViewById(R.id.context);
            rewardText = (TextView) findViewById(R.id.text1);
            descWebView = (WebView) findViewById(R.id.text2);
            descWebView.setVisibility(View.VISIBLE);
            // Removes any JavaScript bridge registered under this name before the description HTML
            // is loaded.
            descWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            descWebView.setWebViewClient(new WebViewClient());


            descWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            settings = descWebView.getSettings();
            descWebView.setHorizontalScrollBarEnabled(false);//水平不显示
            descWebView.setVerticalScrollBarEnabled(true); //垂直显示
            descWebView.getSettings().setBuiltInZoomControls(false); //设置是否支持缩放
            // With the wide viewport and zoom turned off, the HTML lays out at the view's own
            // width.
            descWebView.getSettings().setUseWideViewPort(false);
            descWebView.getSettings().setSupportZoom(false);
            // Lets images referenced in the description HTML load from the network.
            descWebView.getSettings().setBlockNetworkImage(false);

            groupText = (TextView) findViewById(R.id.text3);
            sqtj = (TextView) findViewById(R.id.sqtj);
            btn_tex = (TextView) findViewById(R.id.btn_tex);
            bt_submit = (RelativeLayout) findViewById(R.id.bt_submit);
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }


    /**
     * Chooses the button's look and action from `Name`, using r, so it must run after r is filled.
     * An in-progress task with csc "100" gets "领取奖励" (claim reward), and its click sends do=draw
     * under "lqjl". Any other csc value, such as "60", gets "放弃任务" (give up), and its click sends
     * do=delete under "fqrw".
     */
    public void rwpd() {
        try {
            // A newly listed task offers "立即申请" (apply now), which sends do=apply under the id
            // "lqrw".
            if (Name.equals("最新任务")) {
                btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_lqjl));
                btn_tex.setText("立即申请");
                btn_tex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://www.forum.example/api/app/index.php?module=task&do=apply&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&id=" + taskid;
                        Comm c = new Comm(RenWuDetailsActivity.this);
                        c.setOnDownloadListener(RenWuDetailsActivity.this);
                        c.load("lqrw", url, "", "true", false);
                    }
                });

            } else if (Name.equals("进行中的任务")) {
                // This is a string comparison, so the value must be exactly "100"; a value like
                // "100.0" falls through to the give-up branch.
                if ("100".equals(r.getCsc())) {
                    btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_lqjl));
                    btn_tex.setText("领取奖励");
                    btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_ffffff));
                    btn_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = "http://www.forum.example/api/app/index.php?module=task&do=draw&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&id=" + taskid;
                            Comm c = new Comm(RenWuDetailsActivity.this);
                            c.setOnDownloadListener(RenWuDetailsActivity.this);
                            c.load("lqjl", url, "", "true", false);
                        }
                    });
                } else {
                    btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_lqjl));
                    btn_tex.setText("放弃任务");
                    btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_ffffff));
                    btn_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = "http://www.forum.example/api/app/index.php?module=task&do=delete&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&id=" + taskid;
                            Comm c = new Comm(RenWuDetailsActivity.this);
                            c.setOnDownloadListener(RenWuDetailsActivity.this);
                            c.load("fqrw", url, "", "true", false);
                            // The result is set as soon as the give-up request is sent, before its
                            // reply arrives.
                            setResult(100);
                        }
                    });
                }
            } else if (Name.equals("已完成的任务")) {
                // A completed task gets no click listener, so the button only displays its state.
                btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_ylq));
                btn_tex.setText("已领取");
                btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_999999));
            }
        } catch (Resources.NotFoundException e) {
            MyLog.e("lsh", e.toString());
        }
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    /**
     * Fetches the reply body stored for this request id and dispatches on the id. Ids that match
     * no branch are ignored.
     */
    @Override
    public void onFinish(String id) {
        String str = Comm.getJSONObject(id, this);
        if ("rwxq".equals(id)) {
            try {
                JSONObject json = new JSONObject(str);
                int Status = json.getInt("Status");
                // Only a non-negative Status is handled; a negative one leaves the screen
                // unchanged without any message.
                if (Status >= 0) {
                    // "Data" holds JSON text whose "task" field is itself JSON text, so each level
                    // is parsed again. Every getString below throws if its key is missing, which
                    // ends in the parse-failure toast.
                    String task = new JSONObject(json.getString("Data")).getString("task");


                    r.setName(new JSONObject(task).getString("name"));
                    r.setDescription(new JSONObject(task).getString("description"));
                    r.setTaskid(new JSONObject(task).getInt("taskid"));
                    r.setViewmessage(new JSONObject(task).getString("viewmessage"));
                    r.setBonus(new JSONObject(task).getString("bonus"));
                    r.setCsc(new JSONObject(task).getString("csc"));
                    r.setReward(new JSONObject(task).getString("reward"));
                    r.setGrouprequired(new JSONObject(task).getString("grouprequired"));
                    r.setExplain(new JSONObject(task).getString("explain"));
                    r.setDesc(new JSONObject(task).getString("desc"));
                    // reward_desc is optional; when it is absent, r keeps whatever value it
                    // already had.
                    if (new JSONObject(task).has("reward_desc"))
                        r.setReward_desc(new JSONObject(task).getString("reward_desc"));

                    title.setText(r.getName());
                    explainText.setText(r.getExplain());
                    rewardText.setText(r.getReward_desc());
                    // A null base URL renders desc as standalone HTML, so relative links in it do
                    // not resolve against the forum.
                    descWebView.loadDataWithBaseURL(null, r.getDesc(), "text/html", "utf-8", null);
                    // An empty grouprequired leaves groupText showing its layout text.
                    if (!r.getGrouprequired().equals(""))
                        groupText.setText(r.getGrouprequired());
                    rwpd();


                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(RenWuDetailsActivity.this, "解析数据失败");
            }
        } else if ("lqrw".equals(id)) {
            try {
                // The outcome is read from Message.messagestr. Success is recognised only by an
                // exact match after trimming; any other text is just toasted, and the button stays
                // active so the user can try again.
                String messagestr = new JSONObject(new JSONObject(str).getString("Message")).getString("messagestr");

                if (messagestr.trim().equals("任务申请成功")) {
                    btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_ylq));
                    btn_tex.setText("申请成功");
                    btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_999999));
                    // Stops further taps, so the request cannot be sent twice after it has
                    // succeeded.
                    btn_tex.setClickable(false);
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                } else {
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                }
            } catch (JSONException e) {
                MyLog.e("lsh", e.toString());
            }

        } else if ("lqjl".equals(id)) {
            try {
                String messagestr = new JSONObject(new JSONObject(str).getString("Message")).getString("messagestr");

                // Success for claiming the reward is again a full-sentence match, so any change in
                // the server wording is treated as a failure.
                if (messagestr.trim().equals("恭喜您，任务已成功完成，您将收到奖励通知，请注意查收")) {
                    btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_ylq));
                    btn_tex.setText("已领取");
                    btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_999999));
                    btn_tex.setClickable(false);
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                } else {
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                }
            } catch (JSONException e) {
                MyLog.e("lsh", e.toString());
            }

        } else if ("fqrw".equals(id)) {
            try {
                String messagestr = new JSONObject(new JSONObject(str).getString("Message")).getString("messagestr");

                // The give-up branch likewise needs the exact server sentence before the button is
                // shown as "已放弃".
                if (messagestr.trim().equals("您已放弃该任务，您还可以继续完成其他任务或者申请新任务")) {
                    btn_tex.setBackground(getResources().getDrawable(R.drawable.btn_ylq));
                    btn_tex.setText("已放弃");
                    btn_tex.setTextColor(btn_tex.getResources().getColor(R.color.color_999999));
                    btn_tex.setClickable(false);
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                } else {
                    ToastUtil.showToast(RenWuDetailsActivity.this, messagestr);
                }
            } catch (JSONException e) {
                MyLog.e("lsh", e.toString());
            }

        }

    }

    /**
     * A failed request gives no feedback here; the button keeps its current state and listener.
     */
    @Override
    public void onError(String id, int errorCode) {

    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }

}
