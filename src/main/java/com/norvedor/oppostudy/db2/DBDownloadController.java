/*
 * Reads and writes Course and StudyPathItem records through the static LiteOrm instance in
 * db2.DBHelper, so DBHelper.getLiteOrm must have run first. Courses are listed per user, newest
 * download first; items are listed per user in no set order.
 */
package com.norvedor.oppostudy.db2;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.util.DateUtil;

import java.util.HashMap;
import java.util.List;

public class DBDownloadController {


    public List<Course> getAllCourse(int userid) {
        return DBHelper.liteOrm.query(
                new QueryBuilder<Course>(Course.class)
                        .where("_userId = ? ", userid)
                        .appendOrderDescBy("_downloadtime")
        );
    }

    public Course addCourse(Course courseEntity) {
        // A downloadTime of 0 counts as unset and is filled with the current time in milliseconds,
        // at second precision because the time is formatted and parsed back.
        if(courseEntity.getDownloadTime()==0){
            courseEntity.setDownloadTime(DateUtil.getMillis(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")));
        }
        long id = DBHelper.liteOrm.save(courseEntity);
        // save returns the row id; a value of zero or less is taken as failure and yields null.
        return id <= 0 ? null : courseEntity;
    }

    public boolean deleteCourse(Course courseEntity) {
        // True only when exactly one row was deleted.
        return DBHelper.liteOrm.delete(courseEntity) == 1;
    }

    public List<StudyPathItem> getAllRes(int userid) {
        return DBHelper.liteOrm.query(
                new QueryBuilder<StudyPathItem>(StudyPathItem.class)
                        .where("_userId = ? ", userid)
        );
    }

    public StudyPathItem addResTask(StudyPathItem courseResEntity) {
    	HashMap<String, Object> updateMap = new HashMap<String, Object>();
		updateMap.put("_state", courseResEntity.getState());
    	// Before saving, the new state is copied onto every stored item with the same local path;
    	// ConflictAlgorithm.Fail stops the update on a constraint conflict.
    	DBHelper.liteOrm.update(new WhereBuilder(StudyPathItem.class).where("_localPath = ? ", courseResEntity.getLocalPath()),new ColumnsValue(updateMap), ConflictAlgorithm.Fail);

        long id = DBHelper.liteOrm.save(courseResEntity);
        return id <= 0 ? null : courseResEntity;
    }


}
