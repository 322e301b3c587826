/*
 * Shows the filter-editing screen by inflating its layout against the container without attaching
 * it, so the fragment system adds it.
 */
package com.dorvania.z13.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

public class EditVideoFliterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_filter, container, false);
    }
}
