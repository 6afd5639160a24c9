/*
 * Shows a bottom-anchored input window, one third of the screen tall, where the user writes either
 * a review (type "D") or a comment. The type and index come from the launching intent, and the
 * type picks the labels and the length rule. Valid text is packed with the type and index into a
 * Bundle and handed straight to OForumCommentListActivity.handler. The activity then sets result
 * 100 and closes; the cancel area and qqimage close it without sending.
 */
package com.oppo.forum.home;

import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumCommentListActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

public class CommentItemPLActivity extends LXH_FragmentActivity {
    /**
     * "D" selects review mode and any other value, null included, selects comment mode; index is
     * never read here, only forwarded in the Bundle.
     */
    String type="";
    String index="";
    TextView  textView1;
    @Override
    public void setView() {
        try {
            setAbContentView(R.layout.forum_my_dialog_pl);
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            int width=windowManager.getDefaultDisplay().getWidth();
            int Heigh=windowManager.getDefaultDisplay().getHeight();
            type=getIntent().getStringExtra("type");
            index=getIntent().getStringExtra("index");
            // Full display width by a third of its height, so a 1080x1920 screen gives a 1080x640
            // window pinned to the bottom.
            window.setLayout(width, Heigh/3);
            final EditText contentEdit = (EditText) findViewById(R.id.dialog_pl_et);
            RelativeLayout forum_tijiao = (RelativeLayout)findViewById(R.id.mydialog_yes);
            RelativeLayout forum_quxiai = (RelativeLayout)findViewById(R.id.mydialog_x);
            textView1=(TextView)findViewById(R.id.textView1);
            if ("D".equals(type)) {
                textView1.setText("写点评");
                contentEdit.setHint("添加点评...");
            }else{
                textView1.setText("写评论");
                contentEdit.setHint("添加评论...");

            }
            contentEdit.setGravity(Gravity.TOP);

            // Focus is requested so that the SOFT_INPUT_STATE_VISIBLE mode set at the end opens
            // the keyboard on this field.
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
            forum_quxiai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageView qqimage=(ImageView)findViewById(R.id.qqimage);
            qqimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            final ImageView view=(ImageView)findViewById(R.id.imageyes);
            forum_tijiao.setOnClickListener(new View.OnClickListener() {//编辑框提交按钮
                @Override
                public void onClick(View v) {
                    // Checks run in order: empty text first, then the review unit limit, then the
                    // comment byte range; only input passing all of them is sent.
                    if (StrUtil.isEmpty(contentEdit.getText().toString())) {
                        if ("D".equals(type)) {
                            ToastUtil.showToast(CommentItemPLActivity.this, "请输入点评内容");
                        } else {
                            ToastUtil.showToast(CommentItemPLActivity.this, "请输入评论内容");
                        }
                    } else if ("D".equals(type) && calculateLength(contentEdit.getText().toString().trim()) > 200) {
                        ToastUtil.showToast(CommentItemPLActivity.this, "内容不能超过200个字");
                    } else if(!"D".equals(type)&& (contentEdit.getText().toString().getBytes().length<= 9||contentEdit.getText().toString().getBytes().length>10000)){
                        ToastUtil.showToast(CommentItemPLActivity.this, "您的帖子长度不符合要求。 当前长度: " + contentEdit.getText().toString().getBytes().length + " 字节 系统限制: 10 到 10000 字节");
                    }else {
                        Message msg = new Message();
                        Bundle b= new Bundle();// 存放数据
                        b.putString("message", contentEdit.getText().toString());
                        b.putString("type",type);
                        b.putString("index",index);
                        msg.setData(b);
                        // dispatchMessage calls the handler directly on this thread instead of
                        // queueing, so the list screen has the text before finish runs.
                        OForumCommentListActivity.handler.dispatchMessage(msg);
                        CommentItemPLActivity.this.setResult(100);
                        CommentItemPLActivity.this.finish();
                    }
                }
            });
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
            MyLog.e("lsh",e.toString());
        }
    }

    /**
     * Characters with codes 1 to 126 count as half a unit and all others as one, and the sum is
     * rounded half up; "abc" gives 1.5, which becomes 2, and "ab" plus one Chinese character gives
     * 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }
}
