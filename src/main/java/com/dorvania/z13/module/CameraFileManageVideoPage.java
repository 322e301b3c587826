/*
 * Builds the view for the video page: it inflates the layout, finds the video list and the
 * empty-state label, and registers itself as the list's click listener. onCreateView must run
 * before its fields are used, and taps are received but start no action.
 */
package com.dorvania.z13.module;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraFileManageActivityV3;
import com.xiaomi.xy.sportscamera.R;

public class CameraFileManageVideoPage implements AdapterView.OnItemClickListener {
	private ListView lvVideo;
	private TextView tvEmpty;
	private CameraFileManageActivityV3 mHoldingActivity;
    
    private Typeface mTextViewLightType;
    private Typeface mTextViewRegularType;

	public CameraFileManageVideoPage(CameraFileManageActivityV3 activity) {
		mHoldingActivity = activity;
	}

	public View onCreateView() {

        View view = mHoldingActivity.getLayoutInflater().inflate(R.layout.fragment_video_manage, null);

		lvVideo = (ListView) view.findViewById(R.id.lvVideo);

        lvVideo.setOnItemClickListener(this);
        tvEmpty = (TextView)view.findViewById(R.id.tvNoVideo);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
}
