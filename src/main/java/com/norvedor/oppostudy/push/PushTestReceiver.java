package com.norvedor.oppostudy.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.SharedpreferencesUtil;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.util.TextUtil;

import java.util.List;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationArrived在通知到达时回调； onNotificationClicked在通知被点击时回调；
 * onUnbind是stopWork接口的返回值回调
 *
 * 返回值中的errorCode，解释如下： 0 - Success 10001 - Network Problem 10101
 * Integrate Check Error 30600 - Internal Server Error 30601 - Method Not
 * Allowed 30602 - Request Params Not Valid 30603 - Authentication Failed
 * 30604 - Quota Use Up Payment Required 30605 - Data Required Not Found 30606
 * - Request Time Expires Timeout 30607 - Channel Token Timeout 30608 - Bind
 * Relation Not Found 30609 - Bind Number Too Many
 *
 */
public class PushTestReceiver extends PushMessageReceiver {

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 成功时保存channel id和user id。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		// Runs on every bind, so channelId is logged even when errorCode is non-zero and it is
		// null.
		MyLog.e("zh", "onBind channelId = " + channelId );
		// The saved tag lists are restored before errorCode is checked, so this happens whether or
		// not the bind succeeded. addAll appends to the static lists, and nothing here clears them
		// first. A repeated onBind adds the same entries again.
		try {
			// 为了另外几个常用标签的 初始化
			String QR = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "QR");
			String I = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "I");
			String CLASS = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "CLASS");
			String MOBILE = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "MOBILE");
			String EXAM = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "EXAM");
			String D = SharedpreferencesUtil.readString(context,
					"sp_puhsmessage", "D");
			// If one of these calls throws, the lists after it stay unfilled. The catch only
			// prints the stack trace.
			PushMessage.questionList.addAll(TextUtil.StringToList(QR));
			PushMessage.zixunList.addAll(TextUtil.StringToList(I));
			PushMessage.trainingList.addAll(TextUtil.StringToList(CLASS));
			PushMessage.studyList.addAll(TextUtil.StringToList(MOBILE));
			PushMessage.examList.addAll(TextUtil.StringToList(EXAM));
			PushMessage.friendsList.addAll(TextUtil.StringToList(D));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the codes listed here show a toast. Any other code, including several described in
		// the class comment such as 30604, 30606 and 30607, falls through to default silently.
		switch (errorCode) {
		case 0:
			try {
				// The ids are saved only when errorCode is 0. A null or empty id is stored as "",
				// so a reader of these keys never gets null from a successful bind.
				SharedpreferencesUtil.write(context,
						"channelid",
						"channelidkey",
						StrUtil.isEmpty(channelId) ? "" : channelId);

				SharedpreferencesUtil.write(context,
						"userid",
						"useridkey",
						StrUtil.isEmpty(userId) ? "" : userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10001:
			ToastUtil.showToast(context, "当前网络不可用");
			break;
		case 10002:
			ToastUtil.showToast(context, "服务不可用，连接server失败");
			break;
		case 10003:
			ToastUtil.showToast(context, "服务不可用，503错误");
			break;
		case 10101:
			ToastUtil.showToast(context, "应用集成方式错误，请检查各项声明和权限");
			break;
		case 20001:
			ToastUtil.showToast(context, "未知错误");
			break;
		case 30600:
			ToastUtil.showToast(context, "服务内部错误");
			break;
		case 30601:
			ToastUtil.showToast(context, "非法函数请求，请检查您的请求内容");
			break;
		case 30602:
			ToastUtil.showToast(context, "请求参数错误，请检查您的参数");
			break;
		case 30603:
			ToastUtil.showToast(context, "非法构造请求，服务端验证失败");
			break;
		case 30605:
			ToastUtil.showToast(context, "请求的数据在服务端不存在");
			break;
		case 30608:
			ToastUtil.showToast(context, "绑定关系不存在或未找到");
			break;
		case 30609:
			ToastUtil.showToast(context, "一个百度账户绑定设备超出个数限制(多台设备登录同一个百度账户)");
			break;
		case 30612:
			ToastUtil.showToast(context, "百度账户绑定应用时被禁止，需要白名单授权");
			break;
		default:
			break;
		}
		
	}

	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文，为null时使用Application
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		
		// A null context is replaced by the Application, and a null or empty message or custom
		// content becomes "". The last argument tells getPushMessage the source: ismessage is a
		// pass-through message, isnot a notification arrival, isnotcheck a click.
		PushMessage.getPushMessage(context == null ? APP.getApplication() : context, StrUtil.isEmpty(message) ? "" : message,
				StrUtil.isEmpty(customContentString) ? "" : customContentString, PushMessage.ismessage);
		
		
		MyLog.e("zh", "onMessage " +  context + "=====" + message + "-------------" + customContentString);
	}

	/**
	 * 接收通知到达的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		// Unlike onMessage, context, title and custom content are passed unchanged and may be
		// null. The description is not passed on.
		PushMessage.getPushMessage(context, title, customContentString, PushMessage.isnot);
		MyLog.e("zh", "onMessage " +  context + "=====" + title + "-------------" + customContentString);
	}

	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		PushMessage.getPushMessage(context, title, customContentString, PushMessage.isnotcheck);
		MyLog.e("zh", "onMessage " +  context + "=====" + title + "-------------" + customContentString);
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		// All the tag callbacks only log. Their errorCode and tag lists are ignored.
		MyLog.e("zh", "onSetTags");
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		MyLog.e("zh", "onDelTags");
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		MyLog.e("zh", "onListTags");
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// A failed unbind is not reported beyond this log line.
		MyLog.e("zh", "onUnbind");
	}
	
}
