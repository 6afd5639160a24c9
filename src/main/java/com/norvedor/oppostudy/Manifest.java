/*
 * Holds the app's custom push-provider permission name as a constant.
 */
package com.norvedor.oppostudy;

public final class Manifest {
    public static final class permission {
        public static final String oppostudy="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.norvedor.oppostudy";
    }
}
