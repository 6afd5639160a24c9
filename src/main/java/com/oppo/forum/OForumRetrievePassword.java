/*
 * Shows the password-recovery screen: it inflates its layout and sets up a green title bar titled
 * for password retrieval, whose left logo area closes the activity.
 */
package com.oppo.forum;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.R;

public class OForumRetrievePassword extends LXH_FragmentActivity {

    @Override
    public void setView() {
        setAbContentView(R.layout.forum_retrievepassword);
        settitleview("找回密码");

    }

    private void settitleview(String title) {
        TitleBar titleBar = getTitleBar();
        // The title text comes from the caller, and setView passes the fixed retrieval title.
        titleBar.setTitleText(title);
        titleBar.setleftView(R.layout.forum_top_regiht_back);
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        titleBar.setChildViewFillParent(true);
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,Gravity.LEFT);
        // Tapping the logo layout on the left acts as Back by finishing this activity.
        LinearLayout m_logoLayout = titleBar.getLogoLayoutView();
        m_logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OForumRetrievePassword.this.finish();
            }
        });
    }


}
