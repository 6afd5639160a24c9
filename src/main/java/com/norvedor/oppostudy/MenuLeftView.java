/*
 * Builds the left drawer panel that shows the signed-in user's profile above a column of rows,
 * each of which opens another screen. onCreateView inflates the layout and hands the host activity
 * to initViews. initViews looks up every view, attaches one click listener per row and finally
 * calls setData. Each listener writes a title into the static GameURL.Title before starting its
 * activity, so that field ends up holding the title of the last row tapped. setData reads the
 * shared APP.users object to fill the header and, when a stored login name exists, saves a
 * '~'-joined copy of the profile to preferences.
 */
package com.norvedor.oppostudy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.myself.AboutActivity;
import com.norvedor.oppostudy.myself.MyAttentionFriendisOff;
import com.norvedor.oppostudy.myself.MyCollect;
import com.norvedor.oppostudy.myself.MyDownload;
import com.norvedor.oppostudy.myself.MyFriendList;
import com.norvedor.oppostudy.myself.MyGrowUp;
import com.norvedor.oppostudy.myself.MyIntegral;
import com.norvedor.oppostudy.myself.MyNote;
import com.norvedor.oppostudy.myself.MySet;
import com.norvedor.oppostudy.myself.SeekExpert;
import com.norvedor.oppostudy.myself.SeekIntelligent;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

/**
 * 左侧抽屉页面
 */
public class MenuLeftView extends Fragment {

    /**
     * Header text widgets that setData fills from APP.users; jifen shows the credit points and
     * tv_zanCount the like count.
     */
    TextView tv_myname, tv_myloginname, tv_zanCount, jifen;
    /**
     * Clickable rows of the drawer; initViews gives each of them exactly one click listener.
     */
    RelativeLayout rl_myinfo, rl_mycollect, rl_mydownload, rl_myg,
            rl_mynote, rl_zhuanjia, rl_daren, rl_myfensi, rl_myguanzu, rl_myfriends, rl_myjifen,
            rl_setting, rl_about;
    /**
     * Avatar image, loaded in setData from the server path of the user's image.
     */
    CircleImageView civ_myicon;
    ImageView iv_sex;

    /**
     * Root of the inflated layout; every findViewById in initViews searches inside it, so it must
     * be set before initViews runs.
     */
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and not attached here; the fragment framework adds the
        // returned view to the container itself.
        parentView = inflater.inflate(R.layout.mypersonalfile, null);
        // The activity passed here is the context that every row listener captures and launches
        // from.
        initViews(getActivity());
        return parentView;
    }

    /**
     * All lookups must finish before the setData call at the end, because setData writes into
     * these fields and would hit null views if it ran earlier.
     */
    private void initViews(final Context context) {
        civ_myicon = (CircleImageView) parentView.findViewById(R.id.civ_myicon);
        //去除圆形头像背景
        civ_myicon.setUseDefaultStyle(false);
        tv_myname = (TextView) parentView.findViewById(R.id.tv_myname);
        tv_myloginname = (TextView) parentView.findViewById(R.id.tv_myloginname);

        iv_sex = (ImageView) parentView.findViewById(R.id.iv_sex);
        tv_zanCount = (TextView) parentView.findViewById(R.id.tv_zanCount);
        jifen = (TextView) parentView.findViewById(R.id.jifen);
        rl_myinfo = (RelativeLayout) parentView.findViewById(R.id.rl_myinfo);
        rl_mycollect = (RelativeLayout) parentView.findViewById(R.id.rl_mycollect);
        rl_mydownload = (RelativeLayout) parentView.findViewById(R.id.rl_mydownload);
        rl_mynote = (RelativeLayout) parentView.findViewById(R.id.rl_mynote);
        rl_myg = (RelativeLayout) parentView.findViewById(R.id.rl_myg);
        rl_myjifen = (RelativeLayout) parentView.findViewById(R.id.rl_myjifen);
        rl_zhuanjia = (RelativeLayout) parentView.findViewById(R.id.rl_zhuanjia);
        rl_daren = (RelativeLayout) parentView.findViewById(R.id.rl_daren);
        rl_myfensi = (RelativeLayout) parentView.findViewById(R.id.rl_myfensi);
        rl_myguanzu = (RelativeLayout) parentView.findViewById(R.id.rl_myguanzu);
        rl_myfriends = (RelativeLayout) parentView.findViewById(R.id.rl_myfriends);
        rl_setting = (RelativeLayout) parentView.findViewById(R.id.rl_setting);
        rl_about = (RelativeLayout) parentView.findViewById(R.id.rl_about);
        /*个人中心*/
        rl_myinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameURL.Title = "个人资料";
                Intent myinfoIntent = new Intent(context,
                        PersonalDataActivity.class);
                // The profile screen receives the current user's id under the extra key userId.
                myinfoIntent.putExtra("userId", APP.users.getId());
                context.startActivity(myinfoIntent);
            }
        });
        /*我的收藏*/
        rl_mycollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameURL.Title = "我的收藏";
                Intent mycollect = new Intent(context, MyCollect.class);
                context.startActivity(mycollect);
            }
        });
        /*下载列表*/
        rl_mydownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameURL.Title = "下载列表";
                Intent intent = new Intent(context, MyDownload.class);
                context.startActivity(intent);
            }
        });
        /*我的笔记*/
        rl_mynote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyNote.class);
                GameURL.Title = "我的笔记";
                // Unlike the other rows, this one launches through the fragment's own
                // startActivity rather than the captured context.
                startActivity(intent);
            }
        });
        /*成长轨迹*/
        rl_myg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameURL.Title = "成长轨迹";
                Intent intent = new Intent(context, MyGrowUp.class);
                context.startActivity(intent);
            }
        });
        /*积分排行*/
        rl_myjifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameURL.Title = "积分排行";
                Intent intent = new Intent(context, MyIntegral.class);
                context.startActivity(intent);
            }
        });
        /*专家*/
        rl_zhuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SeekExpert.class);
                GameURL.Title = "找专家";
                context.startActivity(intent);
            }
        });
        /*找达人*/
        rl_daren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameURL.Title = "找达人";
                Intent daren = new Intent(context, SeekIntelligent.class);
                context.startActivity(daren);
            }
        });
        /*粉丝*/
        rl_myfensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameURL.Title = "粉丝";
                // Fans and follows open the same activity; the type extra, ATTENTION here and CARE
                // for follows, is what tells the two lists apart.
                Intent fensi = new Intent(context, MyAttentionFriendisOff.class);
                fensi.putExtra("type", "ATTENTION");
                context.startActivity(fensi);
            }
        });
        /*关注*/
        rl_myguanzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameURL.Title = "关注";
                Intent gz = new Intent(context, MyAttentionFriendisOff.class);
                gz.putExtra("type", "CARE");
                context.startActivity(gz);
            }
        });
        /*好友*/
        rl_myfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameURL.Title = "好友";
                Intent friends = new Intent(context, MyFriendList.class);
                context.startActivity(friends);
            }
        });
        /*设置*/
        rl_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameURL.Title = "设置";
                Intent setting = new Intent(context, MySet.class);
                context.startActivity(setting);
            }
        });
        /*关于*/
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameURL.Title = " 关于";
                Intent about = new Intent(context, AboutActivity.class);
                context.startActivity(about);
            }
        });
        setData();
    }


    /**
     * Public so the header can be refreshed later; it depends on initViews having run and on
     * APP.users being set.
     */
    public void setData() {
        try {
            // The avatar URL is the server base GameURL.URL followed by the user's image path, and
            // the same drawable is passed for both placeholder arguments. Any exception here is
            // printed, and the text fields below are still filled.
            ImageLoad.getInstance().displayImage(getActivity(), civ_myicon,
                    GameURL.URL + APP.users.getImg(),
                    R.drawable.class_head_bg,
                    R.drawable.class_head_bg, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_myname.setText(APP.users.getName());
        tv_myloginname.setText(APP.users.getLoginName());
        // Concatenating with an empty string turns the count into text before it reaches setText.
        tv_zanCount.setText("" + APP.users.getZanCount());
        jifen.setText("" + APP.users.getCreditPoint());
        if ("M".equals(APP.users.getSex())) {
        }
        SharedPreferences.Editor editor;
        try {
            // Uses the preferences file sunUser; a missing or empty NAME there skips the write
            // entirely.
            SharedPreferences sh = getActivity().getSharedPreferences("sunUser", Context.MODE_APPEND);
            String NAME = sh.getString("NAME", null);
            if (!StrUtil.isEmpty(NAME)) {
                editor = sh.edit();
                // Nine fields joined by '~' in this order: id, stored NAME, an empty field,
                // department, image, name, post, sex, nickname. With id 7 and NAME a, the value
                // starts 7~a~~ followed by the department.
                editor.putString("sun", APP.users.getId() + "~" +
                        NAME + "~" +
                        "~" +
                        APP.users.getDepartment() + "~" +
                        APP.users.getImg() + "~" +
                        APP.users.getName() + "~" +
                        APP.users.getPost() + "~" +
                        APP.users.getSex() + "~" +
                        APP.users.getNickName()
                );
                // commit writes synchronously; any exception in this block, including one from a
                // missing activity, is printed and the drawer still shows.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
