/*
 * Runs a one-to-one private-message chat screen against a forum web API. setView binds the views,
 * reads the other user's uid, name and avatar from the Intent, and requests the newest page of the
 * conversation. Every Comm request reports back to onFinish or onReadCache under a request-id
 * string, and parserJsonData uses that id to fill the shared message list, recompute the page
 * counter or update the block state (memberState). Sending is optimistic: fillMessage appends a
 * local message first, then sendMessageData posts it and fills in or removes that same object when
 * the reply arrives. Four face pagers feed faceHandler, which either inserts an inline image into
 * the input box or sends a face as a message right away.
 */
package com.oppo.forum.published;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.AppUtil;
import com.lxh.util.utils.FileUtil;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.ForumChatMessage;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.published.adapter.FragmentPagerAdapter;
import com.oppo.forum.published.adapter.MessageAdapter;
import com.oppo.forum.util.MyEditText;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Comm.OnDownloadListener so that every Comm.load started here (history, block,
 * unblock, clear) ends in onFinish or onReadCache with the id it was started with.
 */
public class MessageActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
    /**
     * The REQUEST_ strings are the ids passed to Comm.load. parserJsonData matches them with
     * equals to choose a branch.
     */
    private static String REQUEST_CHATMSG = "REQUEST_CHATMSG";
    private static String REQUEST_SENDMSG = "REQUEST_SENDMSG";
    private static String REQUEST_Shield = "REQUEST_Shield";
    private static String REQUEST_DELShield = "REQUEST_DELShield";
    private static String REQUEST_delete_pm = "REQUEST_delete_pm";
    /**
     * The MSG_ values are compared against the "messageval" field of the JSON object held in the
     * response's "Message" string.
     */
    private static String MSG_send_pm_success = "send_pm_success";
    private static String MSG_no_send_touid = "no_send_touid";
    private static String MSG_isblacklist = "isblacklist";
    @Bind(R.id.mListView1)
    ListView mListView1;
    @Bind(R.id.rl_opertion)
    RelativeLayout rlOpertion;
    @Bind(R.id.rl_message)
    RelativeLayout rlMessage;
    @Bind(R.id.et_message)
    MyEditText etMessage;
    @Bind(R.id.tv_sendmessage)
    TextView tvSendmessage;
    /**
     * Holds the last trimmed input with newlines turned into <br/> tags, exactly as it was handed
     * to fillMessage.
     */
    private String messageFlag;
    /**
     * Shared scratch value: fillMessage sets it to 1 and parserJsonData sets it to 2 just before
     * copying it into a message.
     */
    private int messageState;//消息类型  1发送  2接受
    private MessageAdapter messageAdapter;
    Variables userVariables;
    private String uname;
    private String uid;
    @Bind(R.id.iv_face)
    ImageView ivFace;
    /**
     * True while the face panel (relatnot) is shown. onClick, the list touch listener and
     * showSoftInput flip it together with the panel's visibility.
     */
    private boolean faceShowState = false;
    @Bind(R.id.relatnot)
    RelativeLayout relatnot;
    @Bind(R.id.vp_face)
    ViewPager vpFace;
    /**
     * Total message count from the history response. parserJsonData turns it into pageCount.
     */
    private int messageCount;//消息条数
    /**
     * The single backing list of messageAdapter. Every add, remove or clear is followed by
     * notifyDataSetChanged so the ListView stays in step.
     */
    private List<ForumChatMessage> mForumChatMessageList = new ArrayList<ForumChatMessage>();
    /**
     * The page number the next getData sends. It is 0 before the first response, and
     * parserJsonData then moves it to the next older page after each history response.
     */
    private int page = 0;//分页页数
    private int pageCount;//总页数
    @Bind(R.id.mAbPullToRefreshView)
    AbPullToRefreshView mAbPullToRefreshView;
    TitleBar titleBar;
    /**
     * Set from the history response's member status and by the block/unblock replies. It gates
     * sending in fillMessage and picks the popup's block label.
     */
    private int memberState = 1;  //-2 被屏蔽，-1 你已屏蔽对方，1 正常
    /**
     * Kept as a field so that the popup's item click handlers can dismiss it.
     */
    private PopupWindow pw;
    @Bind(R.id.vp_face_newo)
    ViewPager vpFaceNewo;
    @Bind(R.id.vp_face_o)
    ViewPager vpFaceO;
    @Bind(R.id.vp_face_li)
    ViewPager vpFaceLi;
    @Bind(R.id.iv_face_comm)
    ImageView ivFaceComm;
    @Bind(R.id.iv_face_newo)
    ImageView ivFaceNewo;
    @Bind(R.id.iv_face_o)
    ImageView ivFaceO;
    @Bind(R.id.iv_face_li)
    ImageView ivFaceLi;
    @Bind(R.id.ll_face_choose)
    LinearLayout llFaceChoose;
    /**
     * One adapter per face set. Each is created with the shared faceHandler and a type from 1 to
     * 4, the same numbers changeFace uses to pick which pager to show.
     */
    FragmentPagerAdapter faceItemAdapter;
    FragmentPagerAdapter faceItemNewOAdapter;
    FragmentPagerAdapter faceItemOAdapter;
    FragmentPagerAdapter faceItemLiAdapter;
    /**
     * The current user's avatar source, taken from the Intent and handed to MessageAdapter.
     */
    private String myimg;
    @Bind(R.id.ll)
    LinearLayout ll;
    /**
     * currentIndex and dots are the two-dot page indicator state that initDots and setCurrentDot
     * share.
     */
    private int currentIndex;// 当前页卡编号
    private ImageView[] dots;

    /**
     * The order matters: the layout must be set before binding, binding before initView and
     * setLinstener touch the views, and the adapter must be attached before getData's results
     * notify it.
     */
    @Override
    public void setView() {

        try {
            setAbContentView(R.layout.forum_messageactivity);

            ButterKnife.bind(this);
            // The user entity supplies the session values (cookiepre, auth, saltkey) that every
            // request URL carries, plus the sender's uid, name and avatar.
            userVariables = PublicModel.getUserEntity(this);
            uname = this.getIntent().getStringExtra("uname");
            uid = this.getIntent().getStringExtra("uid");
            myimg = this.getIntent().getStringExtra("myimg");

            settitleview(uname);


            initView();
            setLinstener();
            messageAdapter = new MessageAdapter(this, mForumChatMessageList, userVariables, myimg);

            mListView1.setAdapter(messageAdapter);
            // Scrolls to the last row so the newest message is in view.
            mListView1.setSelection(mForumChatMessageList.size() - 1);
            // The first history request uses page 0, shows a dialog and allows cached data, so
            // onReadCache may fill the list before the network reply arrives.
            getData("true", true);
        } catch (Exception e) {
            // Any setup failure is only logged, which can leave the screen partly initialised.
            MyLog.e("lsh", e.toString());
        }

    }

    /**
     * Builds the history URL from the session values, the other user's uid and the current page.
     * showDialog is a string flag passed straight to Comm, and the reply returns through this
     * activity's listener methods under REQUEST_CHATMSG.
     */
    private void getData(String showDialog, boolean showCache) {
        String url = "http://www.forum.example//api/forum/index.php?module=mypm&subop=view&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
                + "&saltkey=" + userVariables.getSaltkey() + "&touid=" + uid+"&page="+page;
        Comm comm = new Comm(this);
        comm.setOnDownloadListener(this);
        comm.load(REQUEST_CHATMSG, url, "", showDialog, showCache);
    }

    /**
     * 发送消息
     *
     * @param text
     */
    private void sendMessageData(String text) {
        // Must be called right after fillMessage appends, because it takes the last list element.
        // Keeping that object in a final local lets the callbacks update or remove exactly this
        // message even if the list changes in between.
        final ForumChatMessage sentMessage = mForumChatMessageList.get(mForumChatMessageList.size() - 1);

        String url = "http://www.forum.example//api/forum/index.php?module=mypm&op=send&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
                + "&saltkey=" + userVariables.getSaltkey() + "&touid=" + uid;
        RequestParams p = new RequestParams();
        p.put("message", text);
        LXH_HttpClient h = new LXH_HttpClient();
        // The post goes through its own LXH_HttpClient handler, not Comm, so its reply never
        // reaches parserJsonData.
        h.post(url, p, new LXH_HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject j = new JSONObject(content);
                    int code = j.getInt("Status");
                    // A negative Status, or a messageval matching none of the three cases, leaves
                    // the optimistic message in the list as it is.
                    if (code >= 0) {
                        JSONObject jm = new JSONObject(j.getString("Message"));
                        String messageval = jm.getString("messageval");
                        if (MSG_send_pm_success.equals(messageval)) {  //成功

                            // The server values replace the local placeholders: pmid was the list
                            // size and dateline was the device time. The current memberState is
                            // also stamped onto the message.
                            ForumChatMessage forumChatMessage = sentMessage;
                            JSONObject data = new JSONObject(j.getString("Data"));
                            forumChatMessage.setPmid(data.getInt("pmid"));
                            forumChatMessage.setTouid(data.getInt("touid"));
                            forumChatMessage.setDateline(data.getString("dateline"));
                            forumChatMessage.setMemberState(memberState);
                            messageAdapter.notifyDataSetChanged();


                        } else if (MSG_no_send_touid.equals(messageval)) { //没有指定发送消息的用户
                            ToastUtil.showToast(MessageActivity.this, "没有指定发送消息的用户");
                            mForumChatMessageList.remove(sentMessage);
                            messageAdapter.notifyDataSetChanged();
                        } else if (MSG_isblacklist.equals(messageval)) {  //你被对方屏蔽
                            ToastUtil.showToast(MessageActivity.this, "您被对方屏蔽");
                            mForumChatMessageList.remove(sentMessage);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    removeUnsentMessage(sentMessage);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                removeUnsentMessage(sentMessage);
            }
        });
    }

    /**
     * Shared by the parse-error path and onFailure. It drops the pending message, refreshes the
     * list and tells the user the send failed.
     */
    private void removeUnsentMessage(ForumChatMessage message) {
        mForumChatMessageList.remove(message);
        messageAdapter.notifyDataSetChanged();
        ToastUtil.showToast(MessageActivity.this, "消息发送失败");
    }

    private void setLinstener() {
        try {

            ivFace.setOnClickListener(this);
            // Touching the list closes both the face panel and the keyboard. Returning false lets
            // the ListView still scroll and handle the touch.
            mListView1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (faceShowState) {
                        faceShowState = false;
                        relatnot.setVisibility(View.GONE);
                    }
                    AppUtil appUtil = new AppUtil();
                    appUtil.closeSoftInput(MessageActivity.this);
                    return false;
                }
            });
            //focus 监听
            etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Gaining focus goes through showSoftInput, which only acts when the face
                    // panel is open. Losing focus always closes the keyboard.
                    if (hasFocus) {
                        showSoftInput();
                    } else {
                        AppUtil appUtil = new AppUtil();
                        appUtil.closeSoftInput(MessageActivity.this);
                    }


                }
            });
            //点击输入框显示键盘
            etMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showSoftInput();
                    // Returns false so the edit text still receives the touch, places the cursor
                    // and takes focus.
                    return false;
                }
            });
            //发送消息
            tvSendmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, "hi\nthere " becomes "hi<br/>there", so the line breaks reach
                    // the server as HTML.
                    messageFlag = etMessage.getText().toString().trim();
                    messageFlag = messageFlag.replaceAll("\n", "<br/>");
                    fillMessage(messageFlag);
                }
            });


        } catch (Exception e1) {
            MyLog.e("lsh", e1.toString());
        }
    }

    /**
     * Appends a local message, scrolls to it, posts it, and then clears the input. The face
     * handler also calls it directly with face text.
     */
    private void fillMessage(String text) {

        try {
            // Sending is allowed while the state is normal (1) or when you have blocked the other
            // user (-1). State -2 shows a toast, and any other value does nothing.
            if (memberState == 1 || memberState == -1) {
                // An empty string, for example input that was only spaces before trimming, sends
                // nothing and leaves the input as it is.
                if (text.length() > 0) {
                    messageState = 1;
                    // The date and the time are separated by a non-breaking space (U+00A0), not a
                    // normal space.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\u00A0HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String dateTime = formatter.format(curDate);
                    ForumChatMessage forumChatMessage = new ForumChatMessage();
                    forumChatMessage.setMessageState(messageState);
                    // Placeholder id equal to the list size before adding, so with 7 messages
                    // already shown the new one gets pmid 7 until the server reply replaces it.
                    forumChatMessage.setPmid(mForumChatMessageList.size());
                    // A non-numeric member uid or target uid throws here, before the add, so
                    // nothing is appended or sent and the input is kept.
                    forumChatMessage.setAuthorid(Integer.parseInt(userVariables.getMember_uid()));
                    forumChatMessage.setAuthor(userVariables.getMember_username());
                    forumChatMessage.setAvatorsrc(userVariables.getMember_avatar());
                    forumChatMessage.setTouid(Integer.parseInt(uid));
                    forumChatMessage.setMessage(text);
                    forumChatMessage.setDateline(dateTime);
                    mForumChatMessageList.add(forumChatMessage);
                    messageAdapter.notifyDataSetChanged();
                    mListView1.setSelection(mForumChatMessageList.size() - 1);
                    // sendMessageData picks up the last list element, so it has to follow the add
                    // with no other list change in between.
                    sendMessageData(text);
                    etMessage.getText().clear();
                }


            } else if(memberState == -2){  //被对方屏蔽
                ToastUtil.showToast(this, "抱歉，受对方的隐私设置影响，您目前没有权限进行本操作");
            }
        } catch (NumberFormatException e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Only shows the keyboard when the face panel was open, closing the panel first. With the
     * panel already closed it does nothing.
     */
    private void showSoftInput() {
        try {
            if (faceShowState) {
                faceShowState = false;
                relatnot.setVisibility(View.GONE);
                AppUtil appUtil = new AppUtil();
                appUtil.showSoftInput(MessageActivity.this);

            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    private void initView() {
        try {
            // Runs before setLinstener, so clearing focus here does not reach the focus listener.
            etMessage.clearFocus();
            // Footer loading is off. Older messages come only from pulling the header.
            mAbPullToRefreshView.setLoadMoreEnable(false);
            mAbPullToRefreshView.getHeaderView()
                    .setHeaderCirculaProgressColor(
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert));
            mAbPullToRefreshView.getFooterView()
                    .setHeaderCirculaProgressColor(
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert),
                            getResources()
                                    .getColor(
                                            R.color.seekexpert));
            mAbPullToRefreshView
                    .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                        @Override
                        public void onHeaderRefresh(AbPullToRefreshView view) {
                            // A page above 0 means older pages remain, so they are fetched without
                            // a dialog or cache. At 0 there is nothing older, so the spinner is
                            // simply stopped.
                            if (page > 0) {
                                getData("false", false);
                            } else {
                                mAbPullToRefreshView.onHeaderRefreshFinish();
                            }
                        }
                    });
            mAbPullToRefreshView
                    .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                        @Override
                        public void onFooterLoad(
                                AbPullToRefreshView abPullToRefreshView) {

                        }
                    });
            // All four face pagers are set up now. changeFace later decides which one is visible.
            initFace();
            initFaceNewO();
            initFaceO();
            initFaceLi();
            ivFaceComm.setOnClickListener(this);
            ivFaceNewo.setOnClickListener(this);
            ivFaceO.setOnClickListener(this);
            ivFaceLi.setOnClickListener(this);
        } catch (Resources.NotFoundException e1) {
            MyLog.e("lsh", e1.toString());
        }
    }

    private void initFace() {
        try {
            faceItemAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), faceHandler, 1);
            vpFace.setAdapter(faceItemAdapter);
            // The page listener is set but all three of its callbacks are empty.
            vpFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e1) {
            MyLog.e("lsh", e1.toString());
        }
    }

    private void initFaceNewO() {
        faceItemNewOAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), faceHandler, 2);
        vpFaceNewo.setAdapter(faceItemNewOAdapter);
    }

    private void initFaceO() {
        faceItemOAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), faceHandler, 3);
        vpFaceO.setAdapter(faceItemOAdapter);
    }

    private void initFaceLi() {
        faceItemLiAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), faceHandler, 4);
        vpFaceLi.setAdapter(faceItemLiAdapter);
    }

    /**
     * Takes the first two children of ll as the dots, so ll must hold at least two ImageView
     * children. A disabled dot marks the selected page, and dot 0 starts selected.
     */
    private void initDots() {
        dots = new ImageView[2];
        // 循环取得小点图片
        for (int i = 0; i < 2; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为未选中状态
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
    }

    /**
     * 设置当前的引导页
     */
    private void setCurrentDot(int position) {
        // Positions outside 0..1, or the one already selected, are ignored. For example, with
        // currentIndex 0 and position 1, dot 1 is disabled, dot 0 is re-enabled and currentIndex
        // becomes 1.
        if (position < 0 || position > 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    /**
     * Receives picks from the face fragments. what 1 inserts the asset image named by "mapkey"
     * into the input with str as its text, and what 2 to 4 send str straight away as a chat
     * message.
     */
    private Handler faceHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Overrides dispatchMessage rather than handleMessage and calls super first, so any
            // posted Runnable still runs before the switch.
            super.dispatchMessage(msg);
            if (msg != null) {
                String mapkey = msg.getData().getString("mapkey");
                // msg.obj is converted with toString before the switch, so every message sent here
                // needs a non-null obj.
                String str = msg.obj.toString();
                switch (msg.what) {
                    case 1:
                        etMessage.insertDrawable(FileUtil.getBitmapFromAsset(MessageActivity.this, mapkey), str);
                        break;
                    case 2:

                        fillMessage(str);
                        break;
                    case 3:

                        fillMessage(str);
                        break;
                    case 4:
                        fillMessage(str);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 改变表情界面
     *
     * @param type
     */
    private void changeFace(int type) {
        try {
            vpFace.setVisibility(View.GONE);
            ivFaceComm.setBackgroundResource(R.color.transparent);
            vpFaceNewo.setVisibility(View.GONE);
            ivFaceNewo.setBackgroundResource(R.color.transparent);
            vpFaceO.setVisibility(View.GONE);
            ivFaceO.setBackgroundResource(R.color.transparent);
            vpFaceLi.setVisibility(View.GONE);
            ivFaceLi.setBackgroundResource(R.color.transparent);
            switch (type) {
                case 1:
                    vpFace.setVisibility(View.VISIBLE);
                    ivFaceComm.setBackgroundResource(R.color.color_34B780);
                    break;
                case 2:
                    vpFaceNewo.setVisibility(View.VISIBLE);
                    ivFaceNewo.setBackgroundResource(R.color.color_34B780);
                    break;
                case 3:
                    vpFaceO.setVisibility(View.VISIBLE);
                    ivFaceO.setBackgroundResource(R.color.color_34B780);
                    break;
                case 4:
                    vpFaceLi.setVisibility(View.VISIBLE);
                    ivFaceLi.setBackgroundResource(R.color.color_34B780);
                    break;
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Registered on the face button and the four face tabs. Other ids only reach super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.iv_face://表情
                    // Opening the panel also closes the keyboard so the two don't overlap. The
                    // flag is flipped after the visibility change, so it always matches the panel.
                    if (faceShowState) {
                        relatnot.setVisibility(View.GONE);
                    } else {
                        relatnot.setVisibility(View.VISIBLE);
                        AppUtil appUtil = new AppUtil();
                        appUtil.closeSoftInput(MessageActivity.this);
                    }
                    faceShowState = !faceShowState;
                    break;
                case R.id.iv_face_comm://普通表情
                    changeFace(1);
                    break;
                case R.id.iv_face_newo://NEW欧表情
                    changeFace(2);
                    break;
                case R.id.iv_face_o://欧表情
                    changeFace(3);
                    break;
                case R.id.iv_face_li://俪表情
                    changeFace(4);
                    break;
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }

    }

    /**
     * Sets up the title bar with the other user's name, ellipsized at the end, and wires the
     * right-hand button to the popup and the left logo area to close the screen.
     */
    private void settitleview(String uname) {

        try {
            titleBar = getTitleBar();

            titleBar.setTitleText(uname);
            titleBar.getTitleTextButton().setEllipsize(TextUtils.TruncateAt.END);
            titleBar.setleftView(R.layout.forum_top_regiht_back);
            titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            titleBar.setChildViewFillParent(true);
            titleBar.addRightView(R.layout.forum_toviewlistshuoming_detail);
            titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
            LinearLayout click = titleBar.getRightLayout();
            final TextView tv = (TextView) click.findViewById(R.id.textView1);
            if (tv != null) {
                tv.setText("");
                tv.setBackgroundResource(R.drawable.forum_backicon);
            }
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowSeek(tv);
                }
            });
            LinearLayout fanhuijiantouimg = titleBar.getLogoLayoutView();
            fanhuijiantouimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 100 is set before finish so that the calling screen can react to
                    // this exit.
                    setResult(100);
                    finish();
                }
            });
        } catch (Resources.NotFoundException e1) {
            MyLog.e("lsh", e1.toString());
        }
    }

    /**
     * Builds the options popup anchored under the title button, with a block/unblock item and a
     * clear-history item. Both items start a Comm request and then dismiss the popup.
     */
    private void showPopupWindowSeek(TextView tv) {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 加载popupwindow的布局文件
            View vPopupWindow = inflater.inflate(R.layout.forum_details_fenxiang, null, false);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width and height come from dimension resources. Passing true makes the popup
            // focusable.
            pw = new PopupWindow(vPopupWindow,
                    (int) getResources().getDimension(R.dimen.common_measure_215dp),
                    (int) getResources().getDimension(R.dimen.common_measure_120dp), true);
            LinearLayout addshouchang = (LinearLayout) vPopupWindow.findViewById(R.id.addshouchang);
            View imageView1 = vPopupWindow.findViewById(R.id.imageView1);
            imageView1.setVisibility(View.GONE);
            // The label reflects memberState at the moment the popup opens: -1 offers unblocking
            // and any other value offers blocking.
            if (memberState == -1){
                TextView textView1 = (TextView) vPopupWindow.findViewById(R.id.textView1);
                textView1.setText("   取消黑名单");
            }else{
                TextView textView1 = (TextView) vPopupWindow.findViewById(R.id.textView1);
                textView1.setText("   加入黑名单");
            }

            addshouchang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vs) {
                    // memberState is read again at click time. parserJsonData updates it when the
                    // REQUEST_DELShield or REQUEST_Shield reply arrives.
                    if(memberState == -1){
                        //取消黑名单
                        String urla = "http://www.forum.example//api/forum/index.php?module=friend&op=unblacklist&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&touid=" + uid;
                        Comm comm = new Comm(MessageActivity.this);
                        comm.setOnDownloadListener(MessageActivity.this);
                        comm.load(REQUEST_DELShield, urla, "", "true", false);
                    }else{
                        //加入黑名单接口
                        String urla = "http://www.forum.example//api/forum/index.php?module=friend&op=blacklist&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&touid=" + uid;
                        Comm comm = new Comm(MessageActivity.this);
                        comm.setOnDownloadListener(MessageActivity.this);
                        comm.load(REQUEST_Shield, urla, "", "true", false);
                    }

                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            });
            LinearLayout addfenxianghaoyou = (LinearLayout) vPopupWindow.findViewById(R.id.addfenxianghaoyou);
            View imageView2 = vPopupWindow.findViewById(R.id.imageView2);
            imageView2.setVisibility(View.GONE);
            TextView textView2 = (TextView) vPopupWindow.findViewById(R.id.textView2);
            textView2.setText("   清空消息记录");

            addfenxianghaoyou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vs) {
                    //清空消息
                    String url = "http://www.forum.example//api/forum/index.php?module=mypm&op=delete&subop=view&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
                            + "&saltkey=" + userVariables.getSaltkey() + "&touid=" + uid;
                    Comm comm = new Comm(MessageActivity.this);
                    comm.setOnDownloadListener(MessageActivity.this);
                    comm.load(REQUEST_delete_pm, url, "", "true", false);
                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            });
            LinearLayout fxpengyouquan = (LinearLayout) vPopupWindow.findViewById(R.id.addfenxaingpengyouquan);
            fxpengyouquan.setVisibility(View.GONE);
            int[] location = new int[2];
            tv.getLocationOnScreen(location);
            // PopupWindow needs a background drawable for outside touches and the back key to
            // dismiss it on older Android versions.
            pw.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片
            pw.showAsDropDown(tv);
            pw.setOutsideTouchable(true);// 设置popupwindow外部可点击
            pw.update(); // 刷新状态
        } catch (Resources.NotFoundException e1) {
            MyLog.e("lsh", e1.toString());
        }
    }


    /**
     * Handles every Comm reply by request id. A Status below 0 only shows a generic failure toast.
     * Any exception is logged, and the final two calls still run in every case.
     */
    private void parserJsonData(String id, String jsonData) {

        try {
            JSONObject j = new JSONObject(jsonData);
            int code = j.getInt("Status");
            if (code >= 0) {
                if (REQUEST_CHATMSG.equals(id)) {
                    JSONObject jsonObject = new JSONObject(j.getString("Data"));
                    jsonObject.getInt("page");
                    messageCount = jsonObject.getInt("count");
                    JSONObject member = jsonObject.getJSONObject("member");
                    memberState = member.getInt("status"); // 被屏蔽对象状态
                    JSONArray list = jsonObject.getJSONArray("list");
                    // Each item is inserted at index i, so a fetched page keeps the server's order
                    // and lands before the messages already shown. For example, [m6, m7] plus the
                    // batch [m1..m5] gives [m1..m5, m6, m7].
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject messageJson = list.getJSONObject(i);
                        ForumChatMessage forumChatMessage = new ForumChatMessage();
                        if (messageJson.has("message")) {
                            messageState = 2;//消息类型  1发送  2接受
                        }
                        forumChatMessage.setMessageState(messageState);
                        forumChatMessage.setMessage(messageJson.getString("message"));
                        forumChatMessage.setMsgfrom(messageJson.getString("msgfrom"));
                        forumChatMessage.setAuthor(messageJson.getString("author"));
                        forumChatMessage.setMsgfromid(messageJson.getInt("msgfromid"));
                        forumChatMessage.setTouid(messageJson.getInt("touid"));
                        forumChatMessage.setPmid(messageJson.getInt("pmid"));
                        forumChatMessage.setPmtype(messageJson.getInt("pmtype"));
                        forumChatMessage.setAvatorsrc(messageJson.getString("avatorsrc"));
                        if (messageJson.has("subject")) {
                            forumChatMessage.setSubject(messageJson.getString("subject"));
                        }

                        forumChatMessage.setAuthorid(messageJson.getInt("authorid"));
                        forumChatMessage.setPlid(messageJson.getInt("plid"));
                        forumChatMessage.setMsgtoid(messageJson.getInt("msgtoid"));
                        forumChatMessage.setDateline(messageJson.getString("dateline"));
                        forumChatMessage.setMembers(messageJson.getInt("members"));
                        mForumChatMessageList.add(i,forumChatMessage);
                    }

                    // Rounds up with pages of 5, so a count of 12 gives 3 pages and a count of 10
                    // gives 2.
                    if (messageCount % 5 == 0) {
                        pageCount = messageCount / 5;
                    } else {
                        pageCount = (messageCount / 5) + 1;
                    }
                    // Worked example with 12 messages: the first reply (page 0) sets page to 3,
                    // and the decrement makes it 2. Pulls then fetch page 2 (leaving 1), then page
                    // 1 (leaving 0), after which onHeaderRefresh only stops the spinner.
                    if (page == 0 || page > pageCount) {
                        page = pageCount;
                    }

                    if (page > 0) {
                        page--;
                    }
                    MyLog.e("zh", "page = " + page);
                    //获取最新屏蔽状态
                    mForumChatMessageList.get(mForumChatMessageList.size()-1).setMemberState(memberState);
                } else if (REQUEST_SENDMSG.equals(id)) {
                    JSONObject jm = new JSONObject(j.getString("Message"));
                    String messageval = jm.getString("messageval");
                    if (MSG_send_pm_success.equals(messageval)) {  //成功
                        ForumChatMessage forumChatMessage = mForumChatMessageList.get(mForumChatMessageList.size() - 1);
                        JSONObject data = new JSONObject(j.getString("Data"));
                        forumChatMessage.setPmid(data.getInt("pmid"));
                        forumChatMessage.setTouid(data.getInt("touid"));
                        forumChatMessage.setDateline(data.getString("dateline"));
                        messageAdapter.notifyDataSetChanged();
                    } else if (MSG_no_send_touid.equals(messageval)) { //没有指定发送消息的用户
                        ToastUtil.showToast(MessageActivity.this, "没有指定发送消息的用户");
                    } else if (MSG_isblacklist.equals(messageval)) {  //你被对方加入黑名单
                        ToastUtil.showToast(MessageActivity.this, "您被对方加入黑名单");
                    }
                } else if (REQUEST_Shield.equals(id)) {
                    JSONObject jm = new JSONObject(j.getString("Message"));
                    String messageval = jm.getString("messageval");
                    // After a successful block, memberState -1 makes the next popup offer
                    // unblocking while fillMessage still allows sending.
                    if ("space_block_succes".equals(messageval)) {
                        ToastUtil.showToast(MessageActivity.this, "成功加入黑名单");
                        memberState = -1;
                    } else {
                        ToastUtil.showToast(MessageActivity.this, "没有指定需要加入黑名单的用户名");
                    }
                } else if (REQUEST_DELShield.equals(id)) {
                    JSONObject jm = new JSONObject(j.getString("Message"));
                    String messageval = jm.getString("messageval");
                    if ("do_success".equals(messageval)) {
                        ToastUtil.showToast(MessageActivity.this, "取消黑名单成功");
                        // After a successful unblock the state goes back to normal (1).
                        memberState = 1;
                    } else {
                        ToastUtil.showToast(MessageActivity.this, "没有指定需要取消黑名单的用户名");
                    }
                } else if (REQUEST_delete_pm.equals(id)) {
                    JSONObject jm = new JSONObject(j.getString("Message"));
                    String messageval = jm.getString("messageval");
                    if ("delete_allpm_success".equals(messageval)) {
                        ToastUtil.showToast(MessageActivity.this, "成功清空消息记录");
                        // Clearing the list and resetting page to 0 means a later pull-down loads
                        // nothing until getData runs again.
                        mForumChatMessageList.clear();
                        page = 0;
                    } else {
                        ToastUtil.showToast(MessageActivity.this, "没有指定需要清空消息的用户");
                    }
                }
            } else {
                ToastUtil.showToast(this, "抱歉，操作失败");
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
        // These run after every branch and after any caught exception, so the list redraws and the
        // refresh spinner always stops.
        messageAdapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onFinish(String id) {
        // Comm.getJSONObject supplies the downloaded text for this request id, which goes through
        // the same parser as cached data.
        parserJsonData(id, Comm.getJSONObject(id, this));

    }

    @Override
    public void onProgress(int id, int progress) {

    }

    @Override
    public void onError(String id, int error) {

    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String jsonData) {
        if (!StrUtil.isEmpty(jsonData)) {
            parserJsonData(id, jsonData);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds again after super.onCreate, reassigning the same fields from whatever content view
        // is set at this point.
        ButterKnife.bind(this);
    }

}
