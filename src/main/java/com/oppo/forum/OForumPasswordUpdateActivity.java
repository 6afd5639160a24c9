/*
 * Changes the user's password on the forum first and then on the main service. A click validates
 * the three trimmed fields: none empty, both new entries at least six characters and equal. It
 * then posts old and new passwords to the forum with the stored auth token. If the forum replies
 * with messageval "to_login", a second request through Comm updates the main service, and its
 * outcome arrives in onFinish or onError. Success there clears the "sunUser" preferences and sends
 * the user to LoginActivity. The progressDialog field is opened in the HTTP onStart and stays up
 * across both requests. It is dismissed on each ending path.
 */
package com.oppo.forum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.network.MyProgressDialog;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import org.json.JSONException;
import org.json.JSONObject;

public class OForumPasswordUpdateActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
    @Bind(R.id.et_old)
    EditText etOld;
    @Bind(R.id.et_new)
    EditText etNew;
    @Bind(R.id.et_newpwd)
    EditText etNewpwd;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    /**
     * Created in the forum request's onStart and shared with the Comm callbacks. It is left
     * showing while the second request runs, so those callbacks dismiss it.
     */
    MyProgressDialog progressDialog;
    @Override
    public void setView() {
        setAbContentView(R.layout.forum_passwordupdate);
        ButterKnife.bind(this);
        settitleview();
        initView();
    }



    private void initView() {
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!StrUtil.isEmpty(etOld.getText().toString().trim())&&
                        !StrUtil.isEmpty(etNew.getText().toString().trim())&&
                        !StrUtil.isEmpty(etNewpwd.getText().toString().trim())){
                    // Lengths are counted after trimming, so "  abc12  " has length 5 and is
                    // rejected with the six-character toast.
                    if(etNew.getText().toString().trim().length()>=6&&
                            etNewpwd.getText().toString().trim().length()>=6){
                        if(!etNew.getText().toString().trim().equals(etNewpwd.getText().toString().trim())){
                            Toast.makeText(OForumPasswordUpdateActivity.this, "2次密码不一致，请重新输入", 2000).show();
                        }else{
                            // The auth token is read from the user entity saved by PublicModel and
                            // appended to the query string.
                            String URL = "http://forum.example/api/forum/index.php?module=password&auth=" + PublicModel.getUserEntity(OForumPasswordUpdateActivity.this).getAuth();
                            LXH_HttpClient client = new LXH_HttpClient();
                            RequestParams p = new RequestParams();
                            p.put("oldpassword",etOld.getText().toString().trim());
                            p.put("newpassword",etNew.getText().toString().trim());
                            p.put("newpassword2",etNewpwd.getText().toString().trim());
                            client.post(URL, p, new LXH_HttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The dialog is made here rather than on click, so it appears
                                    // only once the request has actually started.
                                    progressDialog = new MyProgressDialog("", OForumPasswordUpdateActivity.this, R.style.CustomProgressDialog, null);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    if (progressDialog != null) {
                                        progressDialog.show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error,content);

                                    MyLog.e("zh",content);
                                    String Message = "修改失败，请稍后再试";
                                    try {
                                        JSONObject json = new JSONObject(content);
                                        // getInt only checks that Status exists, since a missing
                                        // field throws. The server text then replaces the default
                                        // message shown below.
                                        json.getInt("Status");
                                        Message=new JSONObject(json.getString("Message")).getString("messagestr");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The dialog is dismissed before the toast, and the isShowing
                                    // check keeps a second dismiss from running on a dialog that
                                    // is already closed.
                                    if (progressDialog != null&&progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(OForumPasswordUpdateActivity.this,Message,2000).show();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    MyLog.e("zh", "content  =  " + content);
                                    String messageval = "";
                                    String Message = "修改失败，请稍后再试";
                                    try {
                                        JSONObject json = new JSONObject(content);
                                        json.getInt("Status");
                                        // messageval chooses the next step below. If parsing fails
                                        // it stays "", which leads to the toast-only branch with
                                        // the default message.
                                        messageval = new JSONObject(json.getString("Message")).getString("messageval");
                                        Message=new JSONObject(json.getString("Message")).getString("messagestr");
                                        MyLog.e("zh", "update1 message = " + Message);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Forum password changed: also update the password on the main service
                                    if("to_login".equals(messageval)){
                                        try {
                                            Comm c = new Comm(OForumPasswordUpdateActivity.this);
                                            c.setOnDownloadListener(OForumPasswordUpdateActivity.this);
                                            // The main service is authorised by a token from
                                            // GameURL, not by the forum auth value.
                                            String URL = GameURL.URL + "interfaceapi/user/user!updPassword.action?" +
                                                    "token=" + GameURL.Token(OForumPasswordUpdateActivity.this);
                                            RequestParams passwords = new RequestParams();
                                            passwords.put("oldPassword", etOld.getText().toString().trim());
                                            // The confirmation field is sent as the new password.
                                            // It was checked equal to etNew before the forum
                                            // request, so the same value is sent.
                                            passwords.put("newPassword", etNewpwd.getText().toString().trim());
                                            c.setParams(passwords);
                                            // The empty id is the one onFinish receives and uses
                                            // to look up the response text.
                                            c.load("", URL, "", "true", false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (progressDialog != null&&progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }else{
                                        // Without the second request nothing else would dismiss
                                        // the dialog, so it is closed here before the forum
                                        // message is shown.
                                        if (progressDialog != null&&progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(OForumPasswordUpdateActivity.this,Message,2000).show();
                                    }

                                }
                            });

                        }
                    }else{
                        Toast.makeText(OForumPasswordUpdateActivity.this, "密码需要至少6位", 2000).show();
                    }

                }else{
                    Toast.makeText(OForumPasswordUpdateActivity.this, "密码不能为空", 2000).show();
                }
            }
        });

    }

    private void settitleview() {
        TitleBar titleBar = getTitleBar();
        titleBar.setTitleText("修改密码");
        titleBar.setleftView(R.layout.forum_top_regiht_back);
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        titleBar.setChildViewFillParent(true);
        titleBar.addRightView(R.layout.forum_toviewlistshuoming);
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,Gravity.LEFT);
        // The right-hand view is added but hidden, so the title text stays centred.
        titleBar.getRightLayout().setVisibility(View.INVISIBLE);
        LinearLayout m_logoLayout = titleBar.getLogoLayoutView();
        // The logo area on the left serves as the back control and simply closes this screen.
        m_logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OForumPasswordUpdateActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }


    @Override
    public void onFinish(String id) {
        String str = Comm.getJSONObject(id,this);
        try {
            JSONObject j = new JSONObject(str);
            // The codeDesc text is shown whatever the result. A code of zero or above counts as
            // success, so for example -1 only closes the dialog.
            int code = j.getInt("code");
            ToastUtil.showToast(this, j.getString("codeDesc"));
            if(code>=0){
                // Clearing the stored "sunUser" data drops the old session, so the user must sign
                // in again with the new password on LoginActivity.
                SharedPreferences sh = getSharedPreferences("sunUser",MODE_APPEND);
                sh.edit().clear().commit();
                if (progressDialog != null&&progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // finish only marks this activity to close, so the LoginActivity start on the next
                // lines still runs.
                finish();
                Intent i = new Intent(this,LoginActivity.class);
                startActivity(i);
            }else{
                if (progressDialog != null&&progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        } catch (Exception e) {
            // A reply without a numeric code or codeDesc lands here, and only the dialog is
            // closed, with no toast.
            e.printStackTrace();
            if (progressDialog != null&&progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {
        // Closes the dialog left open during the second request, then reports failure with a fixed
        // message.
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(this, "修改失败，请稍后再试");
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }
}
