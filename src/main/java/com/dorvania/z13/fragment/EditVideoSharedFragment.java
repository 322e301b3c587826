/*
 * Inflates the shared panel from fragment_edit_shared without attaching it to the container, and
 * has no other logic.
 */
package com.dorvania.z13.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

public class EditVideoSharedFragment extends Fragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_shared, container,
				false);
	}


}
