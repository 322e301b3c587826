package com.dorvania.z13.moments;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the moments feed off the main thread: the sample feed when signed in, the recommendation
 * entries otherwise; then shows it and re-enables loading more.
 */
class FeedLoadTask extends AsyncTask<Void, Void, ArrayList<FeedDataBean>> {
    private final WeakReference<MomentsFragment> fragmentRef;

    FeedLoadTask(MomentsFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected ArrayList<FeedDataBean> doInBackground(Void... params) {
        return LoginStateHelper.isLoggedIn() ? FeedDataBean.generateFeedData() : FeedDataBean.generateFeedData_forNotLogin();
    }

    @Override
    protected void onPostExecute(ArrayList<FeedDataBean> list) {
        MomentsFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.adapter == null) {
            return;
        }
        fragment.adapter.setData(list);
        fragment.adapter.notifyDataSetChanged();
        fragment.isLoading = false;
    }
}
