/*
 * Base page fragment that inflates tag_media_layout, which holds a vertical list and an error
 * panel. Subclasses use the public list, its layout manager and context, and call showError to
 * switch between showing the list and showing a message.
 */
package com.dorvania.z13.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.community.baselist.GridDividerDecoration;
import com.xiaomi.xy.sportscamera.R;

public class TagBaseFragment extends BasePageFragment {
    public RecyclerView recyclerView;
    public Context context;
    public int scrollOffset;
    public LinearLayoutManager layoutManager;
    private View rootView;
    private View errorParent;
    private TextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDataLoaded = false;
        // context is taken from the activity here and set to null in onDestroy, so it is null
        // outside that span.
        context = getActivity();
    }

    /**
     * Empty here; the loading is left to subclasses.
     */
    @Override
    public void loadData() {

    }

    /**
     * Works only after onCreateView has found errorParent and errorView. Hiding the panel leaves
     * the old message text in place.
     */
    public void showError(boolean show, String errorMsg) {
        if (show) {
            errorParent.setVisibility(View.VISIBLE);
            errorView.setText(errorMsg);
        } else {
            errorParent.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tag_media_layout, container, false);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        errorParent = rootView.findViewById(R.id.error_parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // Uses the context captured in onCreate, so this depends on onCreate having run first.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridDividerDecoration(context, false));
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }
}
