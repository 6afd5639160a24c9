/*
 * Collects a feedback message and posts it to the server, then shows the server's reply and
 * closes. On creation the text box takes focus and a one-shot timer opens the soft keyboard after
 * 500 ms. Submit rejects text that is empty after trimming; otherwise it builds a save URL
 * carrying the token, the encoded message and device fields, and hands it to a Comm with this
 * activity as listener. When Comm reports the "feed" request finished, onFinish parses the stored
 * JSON, toasts its desc and finishes the activity; progress, cache, error and cancel callbacks do
 * nothing.
 */
package com.norvedor.oppostudy.myself;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * 我的反馈界面
 *
 */

public class MyFeedback extends FragmentActivity implements Comm.OnDownloadListener {

    private RelativeLayout brack;
    private TextView tv_submit;
    EditText edittext;
    RelativeLayout searchCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfeedback);
        APP.Add(this);
        findviews();
    }

    private void findviews() {

        edittext = (EditText) findViewById(R.id.edittext);

        // Making the box focusable in touch mode and requesting focus gives showSoftInput a
        // focused view to open the keyboard for.
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        // 延迟弹出软键盘
        final Timer timer = new Timer();
        // The task runs once after 500 ms on the Timer's own thread, and timer.cancel then stops
        // that thread so it does not linger.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edittext, 0);
                timer.cancel();
            }
        }, 500);
        brack = (RelativeLayout) this.findViewById(R.id.brack);
        brack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyFeedback.this.finish();
            }
        });

        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Trimming means text made only of spaces counts as empty and is refused with a
                // toast.
                if (StrUtil.isEmpty(edittext.getText().toString().trim())) {

                    Toast.makeText(MyFeedback.this, "反馈的信息不能为空", 2000).show();

                } else {
                    try {

                        Comm comm = new Comm(MyFeedback.this);
                        comm.setOnDownloadListener(MyFeedback.this);

                        // Each value is URL-encoded as UTF-8 so spaces, ampersands or non-ASCII
                        // text in the message cannot break the query string; system is the fixed
                        // word android.
                        String url = GameURL.URL + "interfaceapi/feedback/feedback!save.action" + "?token="
                                + GameURL.Token(MyFeedback.this) + "&content="
                                + URLEncoder.encode(edittext.getText().toString().trim(), "UTF-8") + "&system="
                                + "android" + "&version=" + URLEncoder.encode(Build.VERSION.SDK, "UTF-8") + "&models="
                                + URLEncoder.encode(Build.MODEL, "UTF-8") + "&brand="
                                + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
                        // "feed" is the request id Comm passes back to onFinish and the other
                        // callbacks.
                        comm.load("feed", url, "", "true", false);

                    } catch (Exception e) {

                    }
                }

            }
        });

    }

    @Override
    public void onProgress(int id, int progress) {

    }

    @Override
    public void onReadCache(String id, String json) {
    }

    @Override
    public void onFinish(String id) {

        // The reply is read back through Comm by the same id the request was sent with.
        String json = Comm.getJSONObject(id, this);
        try {
            JSONObject js = new JSONObject(json);
            // getInt throws when code is missing or not a number, which skips the toast and leaves
            // the screen open.
            js.getInt("code");
            Toast.makeText(MyFeedback.this, js.getString("desc"), 2000).show();
            MyFeedback.this.finish();
        } catch (Exception ex) {
            // Any parse failure is only printed; the user stays on the screen with the text
            // intact.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String id, int error) {

    }

    @Override
    public void onCancel(String id) {

    }
}
