/*
 * Offers MP4 and GIF buttons that forward a click to the host activity's onSelectMP4Format or
 * onSelectGIFFormat. The enabled flag can be set before the view exists: onCreateView applies the
 * stored value, and later setEnable calls update both buttons directly.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorvania.z13.module.QuickRecordFragmentListener;
import com.xiaomi.xy.sportscamera.R;

public class QuickRecordFormatSelectFragment extends Fragment implements View.OnClickListener{

	/**
	 * Defaults to false, so both buttons start disabled until setEnable(true) is called.
	 */
	private boolean enabled;

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
		if (btnMP4 != null && btnGIF != null) {
			btnMP4.setEnabled(enabled);
			btnGIF.setEnabled(enabled);
		}
	}

	private QuickRecordFragmentListener listener;
	private ImageButton btnMP4;
	private ImageButton btnGIF;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws a ClassCastException if the activity does not implement
		// QuickRecordFragmentListener.
		listener = (QuickRecordFragmentListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_format_select, null);

		btnMP4 = (ImageButton)view.findViewById(R.id.ibmp4);
		btnGIF = (ImageButton)view.findViewById(R.id.ibgif);
		btnMP4.setOnClickListener(this);
		btnGIF.setOnClickListener(this);
		btnGIF.setEnabled(enabled);
		btnMP4.setEnabled(enabled);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibmp4:
				if (listener != null) {
					listener.onSelectMP4Format();
				}
				break;
			case R.id.ibgif:
				if (listener != null) {
					listener.onSelectGIFFormat();
				}
				break;
		}
	}
}
