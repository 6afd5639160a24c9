package net.dortatra.sz.mop5.sdk.realurl;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a play URL to the address that the scheduler sends it to, following its redirects. The
 * bitrate asked does not change the address.
 */
public class RealUrlDataUtil {

    public static RealUrlBean getRealUrl(String url, int bitrateValue) {
        String current = url;
        try {
            for (int hop = 0; hop < 5; hop++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(10000);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (code / 100 != 3 || location == null) {
                    break;
                }
                current = new URL(new URL(current), location).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RealUrlBean(current);
    }
}
