/*
 * Shows the static new-features layout with a top bar whose back layout closes the screen.
 */
package com.norvedor.oppostudy.myself;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.GameURL;

/**新功能介绍*/
public class NewFeatures extends FragmentActivity implements HandMessageFunction.MyFunctionListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfeatures);
		
		
		GameURL.SetTopTitleAndBackName(this, R.id.newfeatures_relat, "newfeatures_relat");
		
		
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewFeatures.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
		
	}
	
}
