/*
 * Keeps two pieces of app state in shared preferences through SharedpreferencesUtil: a loading
 * flag and the raw JSON returned at login. getUserEntity reads that JSON back into a Variables
 * object, so it returns data only after getUserSharedpreferencesUtil has saved the JSON.
 */
package com.oppo.forum.util;

import android.app.Activity;
import android.content.Context;

import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.SharedpreferencesUtil;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.Variables;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 公共方法
 */
public class PublicModel {
	private static final String TAG_LOG = PublicModel.class.getSimpleName();

	/**
	 * 保存加载状态
	 */
	public static void setloading(boolean loading, Activity activity) {
		SharedpreferencesUtil.write(activity, "LOADING", "LOADINGs", loading);
	}

	public static boolean getloading(Context context) {
		return SharedpreferencesUtil.readBoolean(context, "LOADING", "LOADINGs");
	}

	// 将登陆返回的存储起来
	public static void getUserSharedpreferencesUtil(Activity activity,
			String json) {
		// The JSON is stored unparsed, in file userinit under key userinits.
		SharedpreferencesUtil.write(activity, "userinit", "userinits", json);
	}

	// 取出本地的用户信息
	public static Variables getUserEntity(Activity activity) {
		String user = SharedpreferencesUtil.readString(activity, "userinit",
				"userinits");
		Variables userEntity = new Variables();
		try {
			// When nothing is stored, the method returns null rather than an empty entity.
			if (StrUtil.isEmpty(user)) {
				userEntity = null;
			} else {
				JSONObject object = new JSONObject(user);
				// Each field is copied only when its key is present and not JSON null, so an
				// absent key leaves that setter uncalled.
				if (!object.isNull("cookiepre"))
					userEntity.setCookiepre(object.getString("cookiepre"));
				if (!object.isNull("auth"))
					userEntity.setAuth(URLEncoder.encode(object.getString("auth"),"UTF-8"));
				if (!object.isNull("saltkey"))
					userEntity.setSaltkey(object.getString("saltkey"));
				if (!object.isNull("member_uid"))
					userEntity.setMember_uid(object.getString("member_uid"));
				if (!object.isNull("member_username"))
					userEntity.setMember_username(object
							.getString("member_username"));
				if (!object.isNull("member_avatar"))
					userEntity.setMember_avatar(object
							.getString("member_avatar"));
				if (!object.isNull("groupid"))
					userEntity.setGroupid(object.getString("groupid"));
				if (!object.isNull("formhash"))
					userEntity.setFormhash(object.getString("formhash"));
				if (!object.isNull("readaccess"))
					userEntity.setReadaccess(object.getString("readaccess"));
				if (!object.isNull("ismoderator"))
					userEntity.setIsmoderator(object.getString("ismoderator"));
			}
		} catch (Exception e) {
			// A parse failure is only logged, and the entity comes back with whichever fields were
			// set before the failure.
			e.printStackTrace();
			MyLog.d(TAG_LOG, "解析user对象");
		}

		return userEntity;
	}

}
