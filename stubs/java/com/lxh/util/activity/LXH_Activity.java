// Stand-in for the com.lxh.util library (not served by any registry): base screen over
// android.app.Activity. onCreate hands over to setView(), where the subclass sets its content.
package com.lxh.util.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class LXH_Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	/** Builds the screen; called once from onCreate. */
	public void setView() {
	}

	public void setAbContentView(View view) {
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
	}
}
