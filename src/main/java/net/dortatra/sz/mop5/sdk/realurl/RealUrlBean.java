package net.dortatra.sz.mop5.sdk.realurl;

import java.io.Serializable;

/**
 * What RealUrlManager.getRealUrl returns: the address that a play URL leads to.
 */
public class RealUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String realUrl;

    public RealUrlBean(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getRealUrl() {
        return realUrl;
    }
}
