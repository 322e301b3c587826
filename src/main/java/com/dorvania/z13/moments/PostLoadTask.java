package com.dorvania.z13.moments;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/** Loads a post list: the sample posts are filled in once the background step has run. */
class PostLoadTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<PostFragment> fragmentRef;

    PostLoadTask(PostFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        PostFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.fillDefaultData();
        }
    }
}
