/*
 * Covers the screen with a popup anchored on the given layout, showing a loading message for type
 * 1 and a failure message for any other type. The popup is held in a static field, so
 * exiepopupwindows dismisses only the most recently shown one and needs Loading to have run first.
 */
package com.norvedor.oppostudy.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

public class MyPopupWindow {
	static PopupWindow popupWindow=null;
	public static void Loading(RelativeLayout layout,Activity activity,int type) {
		LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.mypopupwindow, null,
                false);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Sized to the display's full width and height, and focusable.
		popupWindow = new PopupWindow(vPopupWindow,dm.widthPixels,dm.heightPixels, true);
		TextView tv = (TextView)vPopupWindow.findViewById(R.id.textView1);
		if (type==1) {
			tv.setText("正在努力为你加载，别走开...");
		}else{
			tv.setText("加载失败,请重试...");
			RelativeLayout relat = (RelativeLayout)vPopupWindow.findViewById(R.id.relat);
			// The empty listener makes relat clickable, so taps on it are consumed and do nothing.
			relat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2]; 
		layout.getLocationOnScreen(location); 
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0); 
		popupWindow.setOutsideTouchable(true); 
		popupWindow.update();
		
	}
	
	public static void exiepopupwindows(){
		popupWindow.dismiss();
	}
	
}
