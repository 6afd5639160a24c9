package com.norvedor.oppostudy.db2;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

public class DBHelper {
    static public LiteOrm liteOrm;

    /**
     * The instance for "oppostudy_download.db" is created once, on the first call. The debug flag
     * is applied on every call. It has a file of its own: oppostudy.db belongs to db.DBHelper,
     * whose Course table would clash with this one's "course" table.
     */
    static public void getLiteOrm(Context context, boolean isDebug) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newCascadeInstance(context, "oppostudy_download.db");
        }
        liteOrm.setDebugged(isDebug);
    }

}
