package com.norvedor.oppostudy.db2;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

public class DBHelper {
    static public LiteOrm liteOrm;

    /**
     * The instance for "oppostudy.db" is created once, on the first call. The debug flag is
     * applied on every call.
     */
    static public void getLiteOrm(Context context, boolean isDebug) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newCascadeInstance(context, "oppostudy.db");
        }
        liteOrm.setDebugged(isDebug);
    }

}
