/*
 * Browses the device file system from "/", letting the user mark readable files as attachments in
 * the shared MyConstant.fileMap, keyed by path. getFileDir rebuilds the list and adapter for a
 * directory. Outside the root it puts a "Back" entry at index 0 that points to the parent, and it
 * restores check marks from the map, so selections survive moving between folders. Item clicks
 * either enter a directory or toggle a file in the map. The done button keeps the selection and
 * sends message 3 to TheProblemOfQuestionActivity.imghandler. Leaving through the title-bar back
 * button, or the back key at the root, clears the map.
 */
package com.oppo.forum.home;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.ForumFile;
import com.oppo.forum.home.daapter.FileChooseAdapter;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooseActivity extends LXH_FragmentActivity implements
        AdapterView.OnItemClickListener {
    private ListView lv_filelist;
    private FileChooseAdapter fileChooseAdapter;
    private List<ForumFile> fileList;
    /**
     * getFileDir leaves out the "Back" entry only when the path equals this string exactly.
     */
    private String rootPath = "/";
    /**
     * Shows the number of entries in MyConstant.fileMap; it is refreshed after every toggle,
     * across all folders.
     */
    TextView doneLabel;

    @Override
    public void setView() {
        setAbContentView(R.layout.file_layout);
        lv_filelist = (ListView) findViewById(R.id.lv_filelist);
        lv_filelist.setOnItemClickListener(this);
        lv_filelist.setBackgroundColor(Color.TRANSPARENT);
        settitleview("上传附件");
        // Runs after lv_filelist is assigned, because getFileDir sets its adapter on that view.
        getFileDir(rootPath);
    }

    private void settitleview(String title) {
        try {
            TitleBar titleBar = getTitleBar();
            titleBar.setTitleText(title);
            titleBar.setleftView(R.layout.forum_top_regiht_back);
            titleBar.setTitleBarBackgroundColor(this.getResources().getColor(
                    R.color.color_47B488));
            titleBar.setChildViewFillParent(true);
            titleBar.addRightView(R.layout.forum_toviewlistshuoming);//完成 的布局
            titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
            LinearLayout click = titleBar.getRightLayout();
            doneLabel = (TextView) click.findViewById(R.id.textView1);
            doneLabel.setText("    完 成(0)    ");
            // Closing here keeps fileMap filled for the receiving screen; the message is sent only
            // if that handler is non-null.
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (TheProblemOfQuestionActivity.imghandler != null) {
                        TheProblemOfQuestionActivity.imghandler.sendEmptyMessage(3);
                    }
                    FileChooseActivity.this.finish();
                }
            });
            LinearLayout left = titleBar.getLogoLayoutView();

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clears selections made in every folder, not just the one on screen.
                    MyConstant.fileMap.clear();
                    FileChooseActivity.this.finish();
                }
            });
        } catch (Resources.NotFoundException e) {
            MyLog.e("lsh", e.toString());
        }

    }

    // //////////////////////////////////////////////////////////////////////////
    // 以下是自定义的方法
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 获得指定路径的文件列表中的文件
     */
    private void getFileDir(String filePath) {
        // 取得文件夹中所有文件
        try {
            // Each call builds a new list and a new adapter, so fileList always matches the
            // current directory.
            fileList = new ArrayList<ForumFile>();
            File file = new File(filePath);
            File[] files = file.listFiles();
            // listFiles returns null for a path it cannot list; the empty array then leaves only
            // the "Back" entry, or nothing at the root.
            if (files == null) {
                files = new File[0];
            }

            if (filePath.equals(rootPath)) {
                // 如果当前是根目录就不添加 返回项
            } else {
                // The entry's path is the parent directory, so "/sdcard/Download" gets "Back" to
                // "/sdcard", and "/sdcard" gets "Back" to "/", where no "Back" entry appears.
                ForumFile fileBackDir = new ForumFile("Back", file.getParent(),
                        false);
                fileList.add(fileBackDir);
            }

            for (File f : files) {
                if (f.canRead()) {// 只显示可读的文件
                    ForumFile filetemp = new ForumFile(f.getName(), f.getPath(),
                            false);
                    // A file already in the map is shown checked, matched by its full path.
                    if (MyConstant.fileMap.get(filetemp.getFilePath()) != null) {
                        filetemp.setFlag(true);
                    }
                    fileList.add(filetemp);
                }
            }
            fileChooseAdapter = new FileChooseAdapter(FileChooseActivity.this,
                    fileList);
            lv_filelist.setAdapter(fileChooseAdapter);
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // The "Back" entry is a directory too, so clicking it moves up through the same
            // branch.
            File file = new File(fileList.get(position).getFilePath());
            if (file.isDirectory()) {
                if (file.canRead()) {
                    getFileDir(fileList.get(position).getFilePath());
                } else {
                    Toast.makeText(this, "权限不足！", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (file.canRead()) {
                    // The flag is flipped and mirrored into fileMap; selecting two files sets the
                    // label to "完 成(2)", and unticking one sets it back to 1.
                    fileList.get(position).setFlag(
                            !fileList.get(position).getFlag());
                    if (fileList.get(position).getFlag()) {
                        MyConstant.fileMap.put(fileList.get(position)
                                .getFilePath(), file);
                    } else {
                        MyConstant.fileMap.remove(fileList.get(position)
                                .getFilePath());
                    }
                    doneLabel.setText("    完 成(" + MyConstant.fileMap.size() + ")    ");
                    fileChooseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "不可读文件！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {

            // Only the back key is intercepted; other keys go straight to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // 这里重写返回键
                if ("Back".equals(fileList.get(0).getFileName())) {
                    // Consuming the key here moves up one folder, and the activity closes only
                    // from the root.
                    getFileDir(fileList.get(0).getFilePath());
                    return true;
                } else {
                    MyConstant.fileMap.clear();
                }

            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

}
