/*
 * Holds the views of one download row and updates its speed text and its pause and continue
 * buttons. The views are looked up once in the constructor. When the constructor is given null,
 * hasInited stays false and every update method does nothing. Row data travels as a map keyed by
 * the four KEY_ constants, built by getItemDataMap and read by setData(map).
 */
package com.norvedor.oppostudy.myself.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

import java.util.HashMap;

public class ViewHolder {
	
	/**
	 * Keys into the map that getItemDataMap builds and setData(map) reads.
	 */
	public static final int KEY_URL = 0;
	public static final int KEY_SPEED = 1;
	public static final int KEY_PROGRESS = 2;
	public static final int KEY_IS_PAUSED = 3;
	
	public TextView speedText;
	public ImageView pauseButton;
	public ImageView continueButton;
	public ImageView img_resource;//视频缩略图
	public TextView tv_content;//视频内容
	public TextView tv_date;//创建时间
	public TextView tv_pinlun;//评论
	public TextView tv_zan;//点赞
	
	
	/**
	 * Becomes true only after the constructor has looked up the views; every update method checks
	 * it, so a holder built with a null parent ignores all updates.
	 */
	private boolean hasInited = false;

    public ViewHolder(View parentView) {
        if(parentView != null) {
            speedText = (TextView) parentView.findViewById(R.id.speed);
            pauseButton = (ImageView) parentView.findViewById(R.id.btn_pause);
            continueButton = (ImageView) parentView.findViewById(R.id.btn_continue);
            img_resource = (ImageView) parentView.findViewById(R.id.img_resource);
            tv_content = (TextView) parentView.findViewById(R.id.tv_content);
            tv_date = (TextView) parentView.findViewById(R.id.tv_date);
            tv_pinlun = (TextView) parentView.findViewById(R.id.tv_pinlun);
            tv_zan = (TextView) parentView.findViewById(R.id.tv_zan);
            hasInited = true;
        }
    }

    /**
     * Packs the four strings under their keys exactly as given, null included.
     */
    public static HashMap<Integer, String> getItemDataMap(String url, String speed, String progress, String isPaused) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(KEY_URL,url);
        map.put(KEY_SPEED,speed);
        map.put(KEY_PROGRESS,progress);
        map.put(KEY_IS_PAUSED,isPaused);
        return map;
    }

    /**
     * Resets the row to the playing look and shows the speed, then switches to continue when
     * isPaused parses as true. Boolean.parseBoolean is true only for "true" in any case, so null
     * or "yes" count as not paused.
     */
    public void setData(HashMap<Integer, String> map) {
        if(hasInited) {
            continueButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            speedText.setText(map.get(KEY_SPEED));
            String progress = map.get(KEY_PROGRESS);
            boolean isPaused = Boolean.parseBoolean(map.get(KEY_IS_PAUSED));
            if(isPaused) onPause();
        }
    }

    /**
     * Shows the continue button in place of pause.
     */
    public void onPause() {
        if(hasInited) {
            pauseButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults isPaused to "false".
     */
    public void setData(String url, String speed, String progress) {
        this.setData(url, speed, progress, "false");
    }

    /**
     * Shows only the progress followed by a percent sign, e.g. "45" becomes "45%"; this overload
     * does not display speed or the paused state.
     */
    public void setData(String url, String speed, String progress, String isPaused) {
        if(hasInited) {
            getItemDataMap(url, speed, progress, isPaused);
            speedText.setText(progress + "%");
        }
    }
}
