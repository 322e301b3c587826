/*
 * Opens the detail page for a tapped grid cell, passing the post's id and its thumbnail url.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvania.z13.community.model.CommunityModel;

/**
 * Tap on a cell of CommunityShareFragment: opens that post's detail page.
 */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private final CommunityShareFragment fragment;

    ShareItemClickListener(CommunityShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the position directly in the fragment's list, so that list must be in the same
        // order the grid shows.
        CommunityModel model = fragment.communityList.get(position);
        Intent intent = new Intent(fragment.getActivity(), CommunityDetailActivity.class);
        intent.putExtra("CommunityModel", model.getCommunityId());
        // Also passes the thumbnail the cell showed.
        intent.putExtra("thumb_url", model.getShareImageUrl());
        fragment.startActivity(intent);
    }
}
