/*
 * Shows export progress in a VEProgressFragment while forwarding export callbacks to the given
 * listener. The constructor reuses the fragment found under the progress tag unless it is missing
 * or being removed, in which case it adds a new one into ve_base with a fade-in. onProgress sends
 * each value on to the listener and also posts it to the fragment on the main thread.
 * dismissProgress removes the fragment at once, and setCancelListener installs a cancel action
 * that clears itself after one use.
 */
package com.priberex.videoeditorui.controllers;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.encode.ForwardingAVQueueOutput;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.fragments.VEProgressFragment;

public class VEProgressController extends ForwardingAVQueueOutput {
    public final FragmentManager fragmentManager;
    public final VEProgressFragment progressFragment;
    private final Handler handler;

    public VEProgressController(FragmentManager fragmentManager, AVQueue.ExportListener listener) {
        super(listener);
        this.handler = new Handler(Looper.getMainLooper());
        this.fragmentManager = fragmentManager;
        VEProgressFragment fragment = (VEProgressFragment)fragmentManager.findFragmentByTag("com.norvavan.videoEdit.progressFragment");
        if(fragment == null || fragment.isRemoving()) {
            fragment = new VEProgressFragment();
            // commit() is asynchronous, so the fragment joins the manager later, but
            // progressFragment holds it from this point on.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.ve_fade_in, 0).add(R.id.ve_base, fragment, "com.norvavan.videoEdit.progressFragment").commit();
        }

        this.progressFragment = fragment;
    }

    public void dismissProgress() {
        Fragment progressFragment = this.fragmentManager.findFragmentByTag("com.norvavan.videoEdit.progressFragment");
        if(progressFragment != null) {
            // Removes the fragment immediately and still works after the activity has saved its
            // state.
            this.fragmentManager.beginTransaction().remove(progressFragment).commitNowAllowingStateLoss();
        }

    }

    public void setCancelListener(final rx.functions.Action0 listener) {
        this.progressFragment.cancelAction = new rx.functions.Action0() {
            @Override
            public void call() {
                listener.call();
                // Cleared after the first call, so a second cancel does not reach the listener
                // again.
                VEProgressController.this.progressFragment.cancelAction = null;
            }
        };
    }

    @Override
    public void onProgress(final float progress) {
        super.onProgress(progress);
        // Posted to the main looper so the fragment's value is always set on the UI thread,
        // whatever thread reports export progress.
        this.handler.post(new Runnable() {
            public void run() {
                VEProgressController.this.progressFragment.progress.set(progress);
            }
        });
    }
}
