/*
 * Holds app-wide values as public static fields and offers static helpers built on them. The
 * helpers read the project, token, user and project-list values from SharedPreferences, write and
 * read text files, grab a video frame, hide WebView zoom controls through reflection, measure the
 * screen, set a title font and add a fragment. setPDFInit opens a PDF in MuPDFActivity,
 * downloading it first when no local copy exists. It keeps its path, progress dialog and download
 * manager in static fields so the download callbacks can close the dialog and launch the viewer.
 * Every field is unsynchronized shared state that any class may read or overwrite.
 */
package com.norvedor.oppostudy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.MyProgressDialog;
import com.norvedor.oppostudy.db.MyDownloadMessage;
import com.norvedor.oppostudy.download.FileDownloader;
import com.norvedor.oppostudy.entity.ProjectList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameURL {
    public static String NAME;
    public static String sd;
    public static String session_id;
    public static boolean isShowForum = true;// 是否显示论坛
    public static boolean isShowStudy = true;// 是否显示学习界面
    public static boolean isHeartBeat = false;

    public static boolean isSetURL = false;

    /**
     * Base address that ImageLoad prepends to relative image paths by plain concatenation, so
     * "img/a.png" becomes this value followed directly by img/a.png with no separator added.
     */
    public static String URL = "http://learning.example:8099/";
    /**
     * Copied once from FileDownloader.mWorkDir when the class loads, so a later reassignment of
     * mWorkDir is not seen here.
     */
    public static String ALBUM_PATH = FileDownloader.mWorkDir;

    public static List<Handler> mHandlers = new ArrayList<Handler>();
    public static int ADD = 0;

    //当前用户id
    public static int myselfId = -1;
    //打开或关闭人脉状态
    public static int isaction_on_off = 0;
    //自修存储更新进度用的
    public static int zixupl = 0;
    //学习界面点击的项目id
    public static int projectId1 = 0;
    public static int projectId2 = 0;
    public static int projectId3 = 0;
    public static int projectId4 = 0;
    //是否是二级界面
    public static boolean isapp = false;
    //是否是经过关闭的结束返回
    public static boolean isbackactivity = false;
    //我的学习最大值
    public static int mystudymax = 0;
    //我的评论最大值
    public static int mypinglun = 0;

    public static int XPback = 0;

    public static Map<Integer, String> map = new HashMap<Integer, String>();

    /**
     * Last non-empty path passed to setPDFInit; a call with a null or empty path reuses it.
     */
    private static String urlpath = "";

    public static String BackOK = "";

    public static String Title = "";//项目界面中 点击题目使该题目放置头上   返回界面使用

    public static int index = 0;

    public static int ForumTypeId = -1;
    public static int ForumTypeId2 = -1;
    public static int ForumTypeMax2 = -1;

    public static int ForumTypeMax = -1;
    public static int count = 1;

    public static String projectName = "";
    public static String getback = "";
    public static String message = "";
    public static String backgroundimg = "";

    public static int QUESTIONNAIRE = -1;
    public static boolean isZan = false;

    public static boolean isPL = false;

    public static int isCZ = -1;

    public static int isFX = -1;
    public static int selectedRow = 0;
    public static int arg3 = 0;

    //帖子间的缓存BackName
    public static String BackName = "";
    public static String BackNames = "";

    public static int backNameId = 0;

    public static ACache mCache;

    /**
     * Assigned by setPDFInit from LXH_DownloadManager.getDownloadManager before each download is
     * queued.
     */
    public static LXH_DownloadManager downloadManager;

    /**
     * Holds the dialog of the latest setPDFInit download; the callbacks close whatever dialog this
     * field holds when they fire, so a newer call replaces the one they will close.
     */
    private static MyProgressDialog myProgressDialog;

    //获取项目ID
    public static int ReturnProjectId(Context context) {
        Integer ProjectId = 0;
        SharedPreferences sp1 = context.getSharedPreferences("project", Context.MODE_PRIVATE);
        // Reads the int stored under "projectId" in the private "project" preferences, defaulting
        // to 0 when none has been saved.
        ProjectId = sp1.getInt("projectId", 0);
        if (!StrUtil.isEmpty(String.valueOf(ProjectId))) {
            return ProjectId;
        } else {
            ProjectId = 0;
            return ProjectId;
        }
    }


    //获取项目名称
    public static String ReturnProjectName(Context context) {
        SharedPreferences sp1 = context.getSharedPreferences("project", Context.MODE_PRIVATE);
        // Returns an empty string when no project name has been stored.
        return sp1.getString("projectName", "");
    }


    //获取Token值
    public static String Token(Context context) {
        SharedPreferences sp1 = context.getSharedPreferences("tokens", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored.
        return sp1.getString("token1", "");
    }


    public static String[] UserLog(Context context) {

        SharedPreferences sp1 = context.getSharedPreferences("sunUser", Context.MODE_PRIVATE);
        // The stored "sun" value is split on "~" into fields; with nothing stored the result is a
        // one-element array holding an empty string, so callers reading index 1 or later must
        // check the length.
        String[] sun = sp1.getString("sun", "").split("~");
        String name = sun[0];
        System.out.println(sun);
        return sun;

    }


    public static List<ProjectList> List(final Context context) {

        List<ProjectList> plist = new ArrayList<ProjectList>();

        try {
            SharedPreferences sp1 = context.getSharedPreferences("sunlist", Context.MODE_PRIVATE);

            // With nothing saved, the empty string is not valid JSON, so this constructor throws
            // and the catch returns an empty list.
            JSONArray jsonArray = new JSONArray(sp1.getString("sunlists", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ProjectList p = new ProjectList();

                // A key missing from an element just leaves that setter uncalled, so the
                // ProjectList keeps its default for that field.
                if (jsonObj.has("id")) {
                    p.setId(jsonObj.getInt("id"));
                }
                if (jsonObj.has("addedInd")) {
                    p.setAddedInd(jsonObj.getInt("addedInd"));
                }
                if (jsonObj.has("img")) {
                    p.setImg(jsonObj.getString("img"));
                }
                if (jsonObj.has("name")) {
                    p.setName(jsonObj.getString("name"));
                }
                if (jsonObj.has("appName")) {
                    p.setAppName(jsonObj.getString("appName"));
                }
                plist.add(p);
            }
        } catch (Exception e) {
            // Any parse failure, even on a later element, discards the entries already read and
            // yields an empty list rather than a partial one.
            plist = new ArrayList<ProjectList>();
        }

        return plist;


    }


    // 保存成text
    public static void saveToSDCard(String filename, String content) throws Exception {
        File dirFile = new File(GameURL.ALBUM_PATH);
        // 目录不存在
        if (!dirFile.exists()) {
            // mkdir creates only the last level of ALBUM_PATH; if its parent is missing the folder
            // stays absent and the FileOutputStream below throws.
            dirFile.mkdir();
        }
        // The name is appended to ALBUM_PATH as text, so ALBUM_PATH must end with a separator for
        // the file to land inside that folder; an existing file is overwritten.
        File file = new File(ALBUM_PATH + filename);
        OutputStream out = new FileOutputStream(file);
        try {
            // getBytes encodes with the platform default charset.
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }


    // 读取text的第一行
    public static String duqu(String filename) {
        String string = "";
        // Takes a full path, unlike saveToSDCard's bare name, and returns the first line decoded
        // as UTF-8, or "" when the file is missing or an IOException occurs.
        File file = new File(filename);
        if (!file.exists()) {
            return string;
        } else {
            InputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                // readLine returns null for an empty file, which falls through to the final return
                // of "".
                string = reader.readLine();
                reader.close();
                stream.close();
                if (string != null) {
                    return string;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    // 读取文件全部内容，失败时返回已读取的部分
    public static String readSDFile(String fileName) {
        File file = new File(fileName);
        // Bytes are gathered in memory in 1 KB chunks; on any exception the loop stops and
        // whatever was already copied is returned, so a missing file yields "".
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            is.close();
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // Decodes the collected bytes with the platform default charset.
        return bos.toString();
    }


    //获取视频文件的截图
    @SuppressLint("NewApi")
    public static Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        // Any exception from a bad path or unreadable video leaves bitmap null, and release runs
        // in finally so the retriever is freed either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From API 14 on the overload taking a headers map is used; the empty map adds no
                // request headers.
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // With no time argument the retriever chooses a representative frame itself.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


    //通过反射隐藏webview的缩放控件
    public static void setZoomControlGoneX(WebSettings settings, Object[] parameter) {
        Class c = settings.getClass();
        try {
            Class[] classArr = new Class[parameter.length];
            for (int i = 0, n = parameter.length; i < n; i++) {
                classArr[i] = parameter[i].getClass();
            }
            // Scans the public methods of the runtime WebSettings class by name and calls the
            // first match with false; when none matches nothing happens, and failures are only
            // printed.
            Method[] ms = c.getMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        ms[i].invoke(settings, false);
                        break;
                    } catch (Exception ie) {
                        ie.printStackTrace();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取手机屏幕的宽度（which为1）或高度
    public static int WH(Activity context, int which) {
        // Screen width (horizontal)
        if (which == 1) {
            // A which of 1 gives the width in pixels; every other value, including 0, gives the
            // height.
            return context.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素）
        } else {
            return context.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高（像素）
        }

    }

    //使用assets中的huanwen.ttf字体显示标题
    public static void STXingkai(Context context, TextView tv) {

        // A new Typeface is built from the asset on every call, and createFromAsset throws if the
        // asset is absent.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "huanwen.ttf"));


    }

    /**
     * Each call adds another HandMessageFunction into the container containerId under the given
     * tag; existing fragments are not replaced. commitAllowingStateLoss avoids an exception after
     * onSaveInstanceState, but the add may be lost when state is restored.
     */
    public static void SetTopTitleAndBackName(final FragmentActivity context, int containerId, String tag) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();

        HandMessageFunction fragment = new HandMessageFunction();
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void setPDFInit(final Activity activity, final String path) {
        // A null or empty path keeps the previous urlpath, so a repeated call reopens or
        // redownloads the last document.
        if (!TextUtils.isEmpty(path)) {
            urlpath = path;
        }


        // MyDownloadMessage.FilePath maps the URL to its local file; when that file exists it
        // opens at once in MuPDFActivity and no dialog or download is started.
        if (new File(MyDownloadMessage.FilePath(urlpath)).exists()) {
            Uri uri = Uri.parse(MyDownloadMessage.FilePath(urlpath)); //打开文档
            Intent intent = new Intent(activity, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
            return;
        }


        myProgressDialog = new MyProgressDialog("", activity, R.style.ProgressDialog, new Comm(activity));
        // Touching outside does not close the dialog; the success and failure callbacks dismiss
        // it.
        myProgressDialog.setCanceledOnTouchOutside(false);
        if (myProgressDialog != null) {
            myProgressDialog.show();
        }

        downloadManager = LXH_DownloadManager.getDownloadManager();

        downloadManager.addHandler(urlpath); // 添加下载任务

        // The callback captures this call's activity, and onSuccess opens the local file for the
        // URL it is handed, which need not be urlpath.
        downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {

            // 下载成功去掉dialog ，跳转到pdf页面
            @Override
            public void onSuccess(String strURL) {
                // Only the dialog currently in the static field is closed; the null and isShowing
                // checks skip a dialog that is already gone.
                if (myProgressDialog != null && myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                Uri uri = Uri.parse(MyDownloadMessage.FilePath(strURL)); //打开文档
                Intent intent = new Intent(activity, MuPDFActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
                // The superclass handler runs only after the viewer has been launched.
                super.onSuccess(strURL);

            }


            // 下载时
            @Override
            public void onLoading(String strURL, long totalSize, long currentSize, long speed) {

                super.onLoading(strURL, totalSize, currentSize, speed);
            }

            // 下载失败
            @Override
            public void onFailure(String strURL, String strMsg) {
                // On failure only the dialog is closed; no viewer is opened and no message is
                // shown here.
                if (myProgressDialog != null && myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                super.onFailure(strURL, strMsg);
            }

        });

    }

}
