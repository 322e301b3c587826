/*
 * Shows a list of users built by UserBean.createList(155) through UserListAdapter2. Tapping a row
 * opens that user's profile in MineActivity, which uses this class for both its following and
 * followers tabs.
 */
package com.dorvania.z13.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xiaomi.xy.sportscamera.R;

import java.util.List;

public class FollowingerFragment  extends Fragment implements  AdapterView.OnItemClickListener {

	ListView listView;
	private UserListAdapter2 adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's XML layout params are not resolved
		// against the pager container.
		View rootView = inflater.inflate(R.layout.activity_my_attention, null);

		List<UserBean> datas = UserBean.createList(155);
		listView = (ListView) rootView.findViewById(R.id.myAttentionListView);
		
		adapter = new UserListAdapter2(this, getActivity());
		adapter.setData(datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserBean userBean = (UserBean) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), MineActivity.class);
		// MineActivity reads this bean under "user_bean" as a Parcelable and shows it as another
		// user's profile.
		intent.putExtra("user_bean", userBean);
		getActivity().startActivity(intent);
	}

}
