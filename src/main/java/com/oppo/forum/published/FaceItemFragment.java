/*
 * Shows one page of a face set in a GridView and reports taps to a Handler supplied by the
 * creator. The constructor fixes the page number, the handler and the type. onCreateView picks the
 * source map from MyAppLocation by type (1 face map, 2 new O map, 3 O map, 4 peach map), copies
 * that page's values and keys into faceList and KeyList, and then binds the grid. A tap sends a
 * Message whose what is the type, whose obj is the key and whose "mapkey" bundle entry is the
 * value at the same index.
 */
package com.oppo.forum.published;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oppo.forum.applocation.MyAppLocation;
import com.oppo.forum.published.adapter.FaceListAdapter;
import com.oppo.forum.util.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情翻页，创建翻页Fragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class FaceItemFragment extends LazyFragment {

	private Map<String, Integer> mFaceOMap;
	private Map<String, String> mFaceMap;
	private List<String> faceList;
	/**
	 * Set only after the views are bound; lazyLoad returns early until then.
	 */
	private boolean isPrepared;
	private Handler handler;
	/**
	 * 1-based page number: page 1 starts at index 0.
	 */
	private int page;
	private View view;
	private FaceListAdapter faceListAdapter;
	private GridView gv_face_list;
	/**
	 * Parallel to faceList, so the same index gives the key and the value of one map entry.
	 */
	private List<String> KeyList;
	private int type;

	/**
	 * type selects both the source map and which GridView id is used.
	 */
	public FaceItemFragment(int page, Handler handler, int type) {
		super();
		this.page = page;
		this.handler = handler;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.forum_face_list, null);

		// A type outside 1 to 4 loads no list at all.
		if (type == 1) {
			initData();
		} else if (type == 2) {
			initNewO();
		} else if (type == 3) {
			initO();
		} else if (type == 4) {
			initLi();
		}
		findViews();
		isPrepared = true;
		// On the first visible creation, lazyLoad only clears isFirst; isVisible and isFirst come
		// from LazyFragment.
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		isFirst = false;
	}

	private void initLi() {
		try {
			mFaceMap = MyAppLocation.getInstance().getFacePeachMap();
			faceList = new ArrayList<String>();
			KeyList = new ArrayList<String>();
			// Types 2 to 4 use 8 entries per page: page 3 covers indices 16 to 23, and end is cut
			// to the map size, so with 20 entries it covers 16 to 19. A page past the end yields
			// empty lists because i starts at or after end.
			int i = (page - 1) * 8;
			int arrlength = mFaceMap.values().toArray().length;
			int end = page * 8 > arrlength ? arrlength : page * 8;
			for (; i < end; i++) {
				// values() and keySet() of the same unchanged map iterate in the same order, so
				// index i pairs a key with its value; both arrays are rebuilt on every pass.
				faceList.add((String) mFaceMap.values().toArray()[i]);
				KeyList.add((String) mFaceMap.keySet().toArray()[i]);
			}

		} catch (Exception e) {
			// Failures are only logged, which can leave the lists partly filled or null.
			MyLog.e("lsh", e.toString());
		}
	}

	private void initO() {
		try {
			mFaceMap = MyAppLocation.getInstance().getFaceOMap();
			faceList = new ArrayList<String>();
			KeyList = new ArrayList<String>();
			int i = (page - 1) * 8;
			int arrlength = mFaceMap.values().toArray().length;
			int end = page * 8 > arrlength ? arrlength : page * 8;
			for (; i < end; i++) {
				faceList.add((String) mFaceMap.values().toArray()[i]);
				KeyList.add((String) mFaceMap.keySet().toArray()[i]);
			}

		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void initNewO() {
		try {
			mFaceMap = MyAppLocation.getInstance().getFaceNewOMap();
			faceList = new ArrayList<String>();
			KeyList = new ArrayList<String>();
			int i = (page - 1) * 8;
			int arrlength = mFaceMap.values().toArray().length;
			int end = page * 8 > arrlength ? arrlength : page * 8;
			for (; i < end; i++) {
				faceList.add((String) mFaceMap.values().toArray()[i]);
				KeyList.add((String) mFaceMap.keySet().toArray()[i]);
			}

		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void initData() {
		try {
			mFaceMap = MyAppLocation.getInstance().getFaceMap();
			faceList = new ArrayList<String>();
			KeyList = new ArrayList<String>();
			// Type 1 uses 21 entries per page: page 2 covers indices 21 to 41, cut to the map
			// size.
			int i = (page - 1) * 21;
			int arrlength = mFaceMap.values().toArray().length;
			int end = page * 21 > arrlength ? arrlength : page * 21;
			for (; i < end; i++) {
				faceList.add((String) mFaceMap.values().toArray()[i]);
				KeyList.add((String) mFaceMap.keySet().toArray()[i]);
			}

		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findViews() {

		try {
			// Type 1 uses the gv_face_list_e grid and every other type uses gv_face_list_o; only
			// the chosen grid is made visible.
			if (type == 1)
				gv_face_list = (GridView) view.findViewById(R.id.gv_face_list_e);
			else
				gv_face_list = (GridView) view.findViewById(R.id.gv_face_list_o);
			gv_face_list.setVisibility(View.VISIBLE);
			faceListAdapter = new FaceListAdapter(getActivity(), faceList, type);
			gv_face_list.setAdapter(faceListAdapter);
			gv_face_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Without a handler the tap is ignored.
							if (handler != null) {
								Message message = new Message();
								Bundle b = new Bundle();
								b.putString("mapkey", faceList.get(position));
								message.setData(b);
								message.obj = KeyList.get(position);
								message.what = type;
								handler.sendMessage(message);
							}
						}
					});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

	}

}
