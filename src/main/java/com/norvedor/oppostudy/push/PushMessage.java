package com.norvedor.oppostudy.push;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.MainActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.community.ASKInfoActivity;
import com.norvedor.oppostudy.community.MessageDetailActivity;
import com.norvedor.oppostudy.myself.InformationActivity;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.practice.ExaminationDetails;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.study.RequiredFragment;
import com.norvedor.oppostudy.training.TrainingClassActivity;
import com.norvedor.oppostudy.training.TrainingDetialsActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.SharedpreferencesUtil;
import com.norvedor.oppostudy.util.TextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class PushMessage {
    /**标题*/
    static String title;
    /**内容*/
    static String json;
    /**上下文*/
    public static Context context;
    public static int ischeck = 0;
    public static boolean ispushpublic = false;

    public static final int ismessage = 1;
    public static final int isnot = 2;
    public static final int isnotcheck = 3;

    public static List questionList = new ArrayList<>();
    public static List zixunList = new ArrayList<>();
    public static List trainingList = new ArrayList<>();
    public static List studyList = new ArrayList<>();
    public static List<String> examList = new ArrayList<>();
    public static List friendsList = new ArrayList<>();

    static Dialog dialog;
    private static String DialogTitle;
    public static void clear() {
        questionList.clear();
        zixunList.clear();
        trainingList.clear();
        studyList.clear();
        examList.clear();
        friendsList.clear();
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());

        changeNum(QUESTION);
        changeNum(ZHIXUN);
        changeNum(PEIXUN);
        changeNum(MOBILE);
        changeNum(EXAM);
        changeNum(DYNAMIC);
    }

    /**
     * 删除问题推送
     * @param messageId
     */
    public static void delQuestion(String messageId) {
        questionList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    QUESTION, TextUtil.ListToString(questionList));
            if (MainActivity.pushHothandler != null) {
                Message m = new Message();
                m.what = 3;
                MainActivity.pushHothandler.dispatchMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除资讯推送
     * @param messageId
     */
    public static void delZixun(String messageId) {
        zixunList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    ZHIXUN, TextUtil.ListToString(zixunList));
            if (MainActivity.tv_zixuncount != null) {
                if (zixunList.size() > 0) {
                    MainActivity.tv_zixuncount.setText(zixunList.size() + "");
                    MainActivity.tv_zixuncount.setVisibility(View.VISIBLE);
                } else {
                    MainActivity.tv_zixuncount.setText("");
                    MainActivity.tv_zixuncount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除培训班推送
     * @param messageId
     */
    public static void delTraining(String messageId) {
        trainingList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    PEIXUN, TextUtil.ListToString(trainingList));
            Message m = new Message();
            if (MySelfActivity.pushHothandler != null) {
                m.what = 2;
                MySelfActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", messageId + "======培训班推送提醒");
            }
            Handler handler = TrainingClassActivity.handler;
            if (null != handler) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除课程推送
     * @param messageId
     */
    public static void delStudy(String messageId) {
        studyList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    MOBILE, TextUtil.ListToString(studyList));
            Message m = new Message();
            if (MySelfActivity.pushHothandler != null) {
                m.what = 1;
                MySelfActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", messageId + "======课程推送提醒");
            }
            Handler handler = RequiredFragment.refreshhandler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除考试推送
     * @param messageId
     */
    public static void delExan(String messageId) {
        examList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    EXAM, TextUtil.ListToString(examList));
            Message m = new Message();
            Bundle data = new Bundle();
            if (MainActivity.pushHothandler != null) {
                m.what = 1;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", messageId + "======考试推送提醒");
            }
            APP app = APP.getApp();
            if (app != null) {
                ExaminationFragments.MyExaminationFragmenthandler examinationHandler = app.getExaminationHandler();
                if (null != examinationHandler) {
                    Message msg = new Message();
                    msg.what = -11;
                    examinationHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除好友圈推送
     *
     * @param messageId
     */
    public static void delFriend(String messageId) {
        friendsList.remove(messageId);
        setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());
        try {
            SharedpreferencesUtil.write(
                    context,
                    SP_PUSHMESSAGE,
                    DYNAMIC, TextUtil.ListToString(friendsList));
            Message m = new Message();
            Bundle data = new Bundle();
            if (MainActivity.pushHothandler != null) {
                m.what = 2;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", messageId + "======朋友圈推送提醒");
            }
            APP app = APP.getApp();
            if (app != null) {
                Handler shuoshuoHandler = app.getshuoshuoHandler();
                if (null != shuoshuoHandler) {
                    Message msg = new Message();
                    msg.what = 0;
                    shuoshuoHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPushMessage(Context ncontext, String ntitle, String njson, int nischeck) {
        MyLog.e("zh", "收到一条推送信息,推送========= " + ntitle + " === " + njson);
        context = ncontext;
        title = ntitle;
        json = njson;
        ischeck = nischeck;
        init();
    }

    private static void init() {
        try {

            JSONObject object = null;
            String msg = "";
            if (ischeck == isnot) {
                object = new JSONObject(json);
                msg = json;
            } else if (ischeck == ismessage) {
                object = new JSONObject(PushMessage.title);
                msg = PushMessage.title;
            } else if (ischeck == isnotcheck) {
                msg = json;
                object = new JSONObject(json);
            }
            JSONObject customContent = new JSONObject(object.getString("custom_content"));
            String type = customContent.getString("type");
            String title = customContent.getString("title");
            String message = customContent.getString("messageDesc");
            int projectId = customContent.getInt("projectId");
            int id = customContent.getInt("messageId");

            boolean inBackground = APP.isApplicationBroughtToBackground(context);
            MyLog.e("zh", "PushMessage APP在后台运行");
            //在后台
            gethoutai(type, title, message, msg, id, projectId);
            if (!inBackground) {
                MyLog.e("zh", "PushMessage APP在前台运行");
                //在界面
                getqiantai(type, title, message, msg, id, projectId);
            }
            setAppBadgeCount(questionList.size() + zixunList.size() + trainingList.size() + studyList.size() + examList.size() + friendsList.size());

            changeNum(QUESTION);
            changeNum(ZHIXUN);
            changeNum(PEIXUN);
            changeNum(MOBILE);
            changeNum(EXAM);
            changeNum(DYNAMIC);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int mCurrentTotalCount = -1;

    private static void setAppBadgeCount(int badgeCount) {
        if (badgeCount > 99) {
            badgeCount = 99;
        }
        if (mCurrentTotalCount != badgeCount) {
            mCurrentTotalCount = badgeCount;
            if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
                setOppoAppBadgeCount();
            } else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                setSamsungAppBadgeCount();
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                setHuaWeiAppBadgeCount();
            } else if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                setXiaoMiAppBadgeCount();
            }
            try {
                ShortcutBadger.applyCount(context, mCurrentTotalCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void setOppoAppBadgeCount() {

        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", mCurrentTotalCount);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extras);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("zh", "Write unread number FAILED!!! e = " + e);
        }
    }

    private static void setHuaWeiAppBadgeCount() {
        try {
            String launcherClassName = "com.redfinger.huaweichangebadge.MainActivity";
            Bundle localBundle = new Bundle();
            localBundle.putString("package", context.getPackageName());
            localBundle.putString("class", launcherClassName);
            localBundle.putInt("badgenumber", mCurrentTotalCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change badge",null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("zh", "Write unread number FAILED!!! e = " + e);
        }
    }

    private static void setXiaoMiAppBadgeCount() {
        try {
            Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, String.valueOf(mCurrentTotalCount == 0 ? "" : mCurrentTotalCount));
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("zh", "Write unread number FAILED!!! e = " + e);
            Intent localIntent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra(
                    "android.intent.extra.update_application_component_name",
                    context.getPackageName() + "/.MainActivity");
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    String.valueOf(mCurrentTotalCount == 0 ? "" : mCurrentTotalCount));
            context.sendBroadcast(localIntent);
        }

    }

    private static void setSamsungAppBadgeCount() {
        try {
            String launcherClassName = "com.redfinger.huaweichangebadge.MainActivity";
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", mCurrentTotalCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("zh", "Write unread number FAILED!!! e = " + e);
        }

    }

    private static void getqiantai(String type, String title, String message, String json, int id, int projectId) {
        if (GameURL.UserLog(context).length <= 1) {
            if (ZHIXUN.equals(type)) {
                Toast.makeText(context, "您有新的资讯,请先登录查看", Toast.LENGTH_SHORT).show();
            } else if (MOBILE.equals(type)) {
                Message m = new Message();
                Toast.makeText(context, "您有新的必须课程,请先登录查看", Toast.LENGTH_SHORT).show();
            } else if (PEIXUN.equals(type)) {
                Toast.makeText(context, "您有新的培训班,请先登录查看", Toast.LENGTH_SHORT).show();
            } else if (EXAM.equals(type)) {
                Toast.makeText(context, "您有新的考试,请先登录查看", Toast.LENGTH_SHORT).show();
            } else if (DYNAMIC.equals(type) || DYNAMICREPLY.equals(type)) {
                Toast.makeText(context, "您有新的朋友圈消息,请先登录查看", Toast.LENGTH_SHORT).show();
            }
        } else {
            changeNum(type);
            Intent dialogIntent = new Intent(context, PushDialogActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("DialogTitle", title);
            dialogIntent.putExtra("Context", message);
            dialogIntent.putExtra("id", id + "");
            dialogIntent.putExtra("type", type);
            context.startActivity(dialogIntent);
        }
    }

    public static void changeNum(String type) {
        if (QUESTION.equals(type)) {
            //icon改变
            Message m = new Message();
            if (MainActivity.pushHothandler != null) {
                m.what = 3;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======推送提醒");
            }
        } else if (ZHIXUN.equals(type)) {
            Message m = new Message();
            Bundle b = new Bundle();
            if (MySelfActivity.zixunHandler != null) {
                m.what = 2;
                b.putString("id", "16842960");
                b.putString("title", title);
                b.putString("opentype", "0");
                m.setData(b);
                MySelfActivity.zixunHandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======推送提醒");
            }
        } else if (MOBILE.equals(type)) {
            Message m = new Message();
            if (MySelfActivity.pushHothandler != null) {
                m.what = 1;
                MySelfActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======课程推送提醒");
            }
            Handler handler = RequiredFragment.refreshhandler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } else if (PEIXUN.equals(type)) {
            Message m = new Message();
            if (MySelfActivity.pushHothandler != null) {
                m.what = 2;
                MySelfActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======培训班推送提醒");
            }
            Handler handler = TrainingClassActivity.handler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } else if (EXAM.equals(type)) {
            Message m = new Message();
            Bundle data = new Bundle();
            if (MainActivity.pushHothandler != null) {
                m.what = 1;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======考试推送提醒");
            }
            APP app = APP.getApp();
            if (app != null) {
                ExaminationFragments.MyExaminationFragmenthandler examinationHandler = app.getExaminationHandler();
                if (null != examinationHandler) {
                    Message msg = new Message();
                    msg.what = -11;
                    examinationHandler.sendMessage(msg);
                }
            }
        } else if (DYNAMIC.equals(type) || DYNAMICREPLY.equals(type)) {
            Message m = new Message();
            Bundle data = new Bundle();
            if (MainActivity.pushHothandler != null) {
                m.what = 2;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("zh", "16842960" + "======朋友圈推送提醒");
            }
            APP app = APP.getApp();
            if (app != null) {
                Handler shuoshuoHandler = app.getshuoshuoHandler();
                if (null != shuoshuoHandler) {
                    Message msg = new Message();
                    msg.what = 0;
                    shuoshuoHandler.sendMessage(msg);
                }
            }
        }
    }

    private static int counter = 0;


    private static void gethoutai(String type, String title, String message, String json, int id, int projectid) {
        getNotificationManager(type, title, message, json, id, projectid);
    }

    private static int messageNotificationID = 1000;

    /**
     * 问卷
     */
    public static final String WENJUAN = "QN";
    public static final String TONGGUO = "GPASS";
    public static final String BIXIU = "RQ";
    /**
     * 群组
     */
    public static final String QUNZU = "GT";

    /**
     * 商品
     */
    public static final String SHANGPIN = "GD";
    /**
     * 申请
     */
    public static final String SHENQING = "APP";
    /**
     * 推荐
     */
    public static final String TUIJIAN = "RC";
    /**
     * 考试
     */
    public static final String EXAM = "EXAM";
    /**
     * 课程
     */
    public static final String MOBILE = "MOBILE";
    /**
     * 朋友圈动态
     */
    public static final String DYNAMIC = "D";

    /**
     * 朋友圈回复
     */
    public static final String DYNAMICREPLY = "DR";
    /**
     * 培训
     */
    public static final String PEIXUN = "CLASS";
    /**
     * 资讯
     */
    public static final String ZHIXUN = "I";

    /**
     * 问题
     */
    public static final String QUESTION = "QR";

    public static final String SP_PUSHMESSAGE = "sp_puhsmessage";

    private static void getNotificationManager(String type, String title, String message, String jsonInfo, int id, int projectId) {
        //取得系统服务NotificationManager实例
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //定义通知栏展现的内容
        int icon = R.mipmap.logoss;//通知图标
        long when = System.currentTimeMillis();//通知产生的时间

        Notification notification = new Notification(icon, title, when);

        //用户点击消除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (APP.isgetpushshengying(context)) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        if (APP.isgetpushzhendong(context)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            long[] vibrate = {0, 100, 200, 300};
            notification.vibrate = vibrate;
        }
        //点击后跳转到对应页面
        Intent notificationIntent = null;
        if (QUESTION.equals(type)) {//问题
            notificationIntent = new Intent(context, ASKInfoActivity.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "问题详情";
            MyLog.e("LSH", "" + id + "======");
            questionList.add(id + "");
            notificationIntent.putExtra("KnowQuestionListId", id);
            ispushpublic = true;
        } else if (ZHIXUN.equals(type)) {//资讯
            notificationIntent = new Intent(context, InformationActivity.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "资讯详情";
            MyLog.e("LSH", "" + id + "======");
            zixunList.add(id + "");
            notificationIntent.putExtra("id", id + "");
            ispushpublic = true;
        } else if (DYNAMIC.equals(type) || DYNAMICREPLY.equals(type)) {// 朋友圈
            notificationIntent = new Intent(context, MessageDetailActivity.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "同学圈";
            MyLog.e("LSH", "" + id + "======");
            notificationIntent.putExtra("ClassmateCircle", id);
            ispushpublic = true;
            friendsList.add(id + "");
            APP app = APP.getApp();
            if (app == null) {
                return;
            } else {
                Handler shuoshuoHandler = app.getshuoshuoHandler();
                if (null != shuoshuoHandler) {
                    Message msg = new Message();
                    msg.what = 0;
                    shuoshuoHandler.sendMessage(msg);
                }
            }
        } else if (BIXIU.equals(type) || MOBILE.equals(type)) {//课程

            notificationIntent = new Intent(context, ReadIntroActivity.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "课程简介";
            MyLog.e("LSH", "" + id + "======");
            notificationIntent.putExtra("id", id + "");
            notificationIntent.putExtra("projectId", projectId);
            ispushpublic = true;
            studyList.add(id + "");
            Handler handler = RequiredFragment.refreshhandler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else if (PEIXUN.equals(type)) {//培训
            notificationIntent = new Intent(context, TrainingDetialsActivity.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "培训班详情";
            MyLog.e("LSH", "" + id + "======");
            notificationIntent.putExtra("id", id);
            ispushpublic = true;
            trainingList.add(id + "");
            Handler handler = TrainingClassActivity.handler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } else if (EXAM.equals(type)) {//考试
            notificationIntent = new Intent(context, ExaminationDetails.class);
            GameURL.BackName = GameURL.BackNames;
            GameURL.Title = "详情页面";
            MyLog.e("LSH", "" + id + "======");
            notificationIntent.putExtra("activityId", id);
            notificationIntent.putExtra("push", "push");
            ispushpublic = true;
            examList.add(id + "");
            Message m = new Message();
            Bundle data = new Bundle();
            if (MainActivity.pushHothandler != null) {
                m.what = 1;
                MainActivity.pushHothandler.dispatchMessage(m);
                MyLog.e("LSH", "" + id + "======考试推送提醒");
            }
            APP app = APP.getApp();
            if (app == null) {
                return;
            }
            ExaminationFragments.MyExaminationFragmenthandler examinationHandler = app.getExaminationHandler();
            if (null != examinationHandler) {
                Message msg = new Message();
                msg.what = -11;
                examinationHandler.sendMessage(msg);
            }
        }

        if (notificationIntent == null) {
            notificationIntent = new Intent(context, MainActivity.class);
        }
        String shortMessage;
        if (message.length() > 15) {
            shortMessage = message.substring(0, 15);
        } else {
            shortMessage = message;
        }
        //具体的跳转
        PendingIntent contentIntent = PendingIntent.getActivity(context, messageNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, GameURL.Title, StrUtil.isEmpty(shortMessage) ? title : shortMessage, contentIntent);

        //设置自动通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置通知个数
        notification.number++;

        //把Notification传递给NotificationManager
        mNotificationManager.notify(messageNotificationID++, notification);
    }

}
