/*
 * Fragment that only inflates the chatfragment layout and returns it as its view.
 */
package com.norvedor.oppostudy.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvedor.oppostudy.R;

public class ChatFragment extends Fragment{
	private View mParent;
	public ChatFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root layout parameters are not resolved against the container.
		mParent = inflater.inflate(R.layout.chatfragment,null);
		return mParent;
	}

}
