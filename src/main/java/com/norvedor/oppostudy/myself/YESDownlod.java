/*
 * Shows the courses whose completion value from the local database equals 1, and lets the user
 * delete one with a long press. onCreateView inflates the layout, finds the list and the empty
 * placeholder, and calls init; a tap on the placeholder calls init again to reload. init rebuilds
 * the courses list, switches between the list and the placeholder, and attaches a fresh adapter
 * and the click handlers. The long-press handler stores the row in index, and the dialog's delete
 * button later reads that index to remove the file, the database row and the list entry.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.download.LXH_DownloadManager;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.db.DBoperation;
import com.norvedor.oppostudy.db.MyDownloadMessage;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.myself.adapter.YESDownlodAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YESDownlod extends Fragment{
	
	ListView listView;
	private LXH_DownloadManager downloadManager;
	View view;
	int index=-1;
	List<Course> courses =new ArrayList<Course>();
	
	private RelativeLayout rl_no;
	YESDownlodAdapter adapter;
	String URL ="";
	
	 Dialog deleteDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=LayoutInflater.from(getActivity()).inflate(R.layout.yesdownlod, null);
		downloadManager=LXH_DownloadManager.getDownloadManager();
		listView=(ListView) view.findViewById(R.id.listView1);
		rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
		rl_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				init();
			}
		});
		init();
		return view;
	} 
	/**
	 * Clears courses first so that repeated calls, such as from the placeholder, do not stack
	 * duplicates. A completion value that is not an integer string makes parseInt throw.
	 */
	private void init() {
		this.courses.clear();
		List<Course> list=DBoperation.Select(getActivity());
		for (int i = 0; i < list.size(); i++) {
			if (Integer.parseInt(list.get(i).getIswancheng())==1) {
				courses.add(list.get(i));
			}
		}
		// With no finished course the placeholder is shown instead of the list, so a tap on it can
		// retry the load.
		if (courses.size()==0) {
			listView.setVisibility(View.GONE);
			rl_no.setVisibility(View.VISIBLE);
		}else {
			rl_no.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		adapter=new YESDownlodAdapter(courses, getActivity());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				courses.get(position).getResId();
				courses.get(position).getModId();
				
				// Builds the player request into the URL field from the server base, the session
				// token and the row's course, attachment, module and resource ids.
				URL = GameURL.URL
						+ "interfaceapi/courseintmgt/course!player.action?token="
						+ GameURL.Token(getActivity())+"&courseId="+courses.get(position).getId()+"&actAttId="
						+ courses.get(position).getAttId()+"&modId="+courses.get(position).getModId()+"&resId="+
				        courses.get(position).getResId();
			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The position is kept in a field because the confirm handler runs later, after
				// this method has returned.
				index=position;
				deleteDialog = new Dialog(getActivity(), R.style.myDialogTheme);
				View dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.deletedowload, null);
				LinearLayout xjph_localList = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				LinearLayout xjph_localList2 = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				xjph_localList.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				xjph_localList2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletes the local file found from the course's resource value, if it
						// exists, then the database row keyed by the course id as text, then the
						// list entry. The adapter is then notified so the row disappears.
						File file=new File(MyDownloadMessage.FilePath(courses.get(index).getResource()));
						if (file.exists()) {
							file.delete();
						}
						DBoperation.delete(getActivity(), courses.get(index).getId()+"");
						Toast.makeText(getActivity(), "删除成功！", 2000).show();
						courses.remove(index);
						adapter.notifyDataSetChanged();
						// Deleting the last course switches back to the placeholder, matching what
						// init shows for an empty result.
						if (courses.size()==0) {
							listView.setVisibility(View.GONE);
							rl_no.setVisibility(View.VISIBLE);
						}
						deleteDialog.dismiss();
					}
				});
				deleteDialog.setContentView(dialogView);
				deleteDialog.show();
				// Returning true consumes the long press, so the item click handler does not also
				// run for it.
				return true;
			}
		});
		
	}
   
}
