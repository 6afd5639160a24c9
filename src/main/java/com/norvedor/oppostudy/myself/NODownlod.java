/*
 * Lists downloads whose completion flag is 0, read from the local database, and lets the user
 * delete one with a long press. init rebuilds the courses list and its DownloadListAdapter, and
 * shows either the list or the rl_no placeholder; tapping the placeholder runs init again. A long
 * press stores the row position in index and opens a confirm dialog. The dialog's delete button
 * removes the partial file, the download manager's handler, the database row and the list item for
 * that position.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownloadManager;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.db.DBoperation;
import com.norvedor.oppostudy.db.MyDownloadMessage;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.myself.adapter.DownloadListAdapter;
import com.norvedor.oppostudy.myself.adapter.NODownlodAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 未完成
 *
 */
public class NODownlod  extends Fragment{
	
	View view;
	ListView lv;
	NODownlodAdapter yes;
	private DownloadListAdapter downloadListAdapter;
	private LXH_DownloadManager downloadManager;
	Dialog deleteDialog;
	/**
	 * Position of the row last long-pressed. It is -1 until then, and the dialog's delete button
	 * reads it.
	 */
	int index=-1;
	private RelativeLayout rl_no;
	
	/**
	 * downloadListAdapter adds to and removes from this same list.
	 */
	List<Course> courses = new ArrayList<Course>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.yesdownlod, null);
		downloadManager = LXH_DownloadManager.getDownloadManager();
		lv = (ListView) view.findViewById(R.id.listView1);
		rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
		rl_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				init();
			}
		});
		init();
		return view;
	}
    
	/**
	 * Rebuilds the unfinished list from the database: clears courses, attaches a fresh adapter, then
	 * adds every row whose completion flag parses to 0.
	 */
	private void init(){
		
		courses.clear();
		downloadListAdapter = new DownloadListAdapter(getActivity(),lv,courses);
		lv.setAdapter(downloadListAdapter);
		List<Course> list = DBoperation.Select(getActivity());
		
		for(int i=0;i<list.size();i++){
			// The flag is stored as a string and parsed as an int, so a non-numeric value throws
			// NumberFormatException.
			if(Integer.parseInt(list.get(i).getIswancheng())==0){
				//添加下载数据到集合
				courses.add(list.get(i));
				// addItem is keyed by the resource, the same key that removeItem uses on delete.
				downloadListAdapter.addItem(list.get(i).getResource());
			}
		}
		
		if(courses.size()==0){
			lv.setVisibility(View.GONE);
			rl_no.setVisibility(View.VISIBLE);
		}else{
			rl_no.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
		// init sets this listener each time it runs, and the new listener replaces the previous
		// one.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
		    	index = position;
		    	deleteDialog=new Dialog(getActivity(),R.style.myDialogTheme);
		        View dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.deletedowload, null);
		        LinearLayout fuo = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
		        LinearLayout shi = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
		        fuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
		        shi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//删除本地未下载完的文件
						File file = new File(MyDownloadMessage.FilePath(courses.get(index).getResource())+".download");
						if(file.exists()){
							file.delete();
						}
						// These steps read courses.get(index) before removeItem runs. removeItem
						// takes the course out of courses, after which index may point at another
						// row or past the end.
						downloadManager.deleteHandler(courses.get(index).getResource());
						//删除数据库数据
						DBoperation.delete(getActivity(),courses.get(index).getId()+"");
						Toast.makeText(getActivity(), "删除成功！", 2000).show();
						//从列表中移除 (removeItem also takes the course out of courses, the adapter's list)
						downloadListAdapter.removeItem(courses.get(index).getResource());
						// Once the last row is gone, the placeholder replaces the list, and
						// tapping it reloads from the database.
						if(courses.size()==0){
							lv.setVisibility(View.GONE);
							rl_no.setVisibility(View.VISIBLE);
						}
						deleteDialog.dismiss();
						
					}
				});
		        deleteDialog.setContentView(dialogView);
		        deleteDialog.show();
				return true;
			}
		});
	}
}
