/*
 * Shows shared community posts in a grid backed by CommunityShareAdapter. setData creates
 * communityList on first use, appends each non-empty batch without clearing, and then pushes the
 * list to the adapter; clearData empties it in place.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvania.z13.community.model.CommunityModel;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityShareFragment extends Fragment
{
	List<CommunityModel> communityList;
	Context context;
	private CommunityShareAdapter adapter;
	private GridView gridView;
	
	private boolean listFocusable = true;
	
	public void clearData()
	{
		if (communityList != null)
		{
			communityList.clear();
			adapter.setData(communityList);
		}
	}
	
	public void setData(List<CommunityModel> models)
	{
		// Skipped while detached; there is no page reset here, so each call adds to what is
		// already shown.
		if (isAdded())
		{
			if (communityList == null)
			{
				communityList = new ArrayList<CommunityModel>();
			}
			
			if (models != null && models.size() > 0)
			{
				communityList.addAll(models);
			}
			
			adapter.setData(communityList);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// With arguments present but no ListFocusable key this yields false, overriding the
			// field's true default.
			listFocusable = bundle.getBoolean("ListFocusable");
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_community_share, container, false);
		
		gridView = (GridView) view.findViewById(R.id.gvCommunityShare);
		gridView.setFocusable(listFocusable);
		gridView.setOnItemClickListener(itemClickListener);
		adapter = new CommunityShareAdapter(context, communityList);
		gridView.setAdapter(adapter);
		return view;
	}
}
