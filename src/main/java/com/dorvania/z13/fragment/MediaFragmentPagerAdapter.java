/*
 * Supplies the two fixed pages of MediaFragment's pager by returning the parent's own camera
 * (position 0) and local (position 1) fragment instances, so the parent and the pager work with
 * the same objects.
 */
package com.dorvania.z13.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MediaFragmentPagerAdapter extends FragmentPagerAdapter {
    final MediaFragment mediaFragment;

    public MediaFragmentPagerAdapter(MediaFragment media, FragmentManager fm) {
        super(fm);
        this.mediaFragment = media;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return mediaFragment.cameraFragment;
        } else if (position == 1) {
            return mediaFragment.localFragment;
        } else {
            return null;
        }
    }
}
