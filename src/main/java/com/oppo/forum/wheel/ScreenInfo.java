package com.oppo.forum.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息 of an activity's display.
 */
public class ScreenInfo {
    private DisplayMetrics dm;

    public ScreenInfo(Activity activity) {
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * @return the display's height in pixels
     */
    public int getHeight() {
        return dm.heightPixels;
    }
}
