/*
 * Opens the video-puzzle screen for local media by adding a local puzzle fragment in initViews and
 * routing the title bar's back arrow to onBackPressed. Its nested fragment changes the base puzzle
 * fragment in three places: reloading wakes or starts the puzzle load, the view is built with
 * fromCamera set to false, and stopping calls stopPuzzle with false.
 */
package com.dorvania.z13.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvania.z13.widget.CustomTitleBar;
import com.priberex.common.stats.UploadStatsManager;

public class LocalVideoPuzzleActivity extends CameraVideoSplendidActivity {
    private CameraVideoPuzzleFragment puzzleFragment2 = new LocalVideoPuzzleFragment();

    @Override
    protected void initViews() {
        addFragment(puzzleFragment2);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

    }

    public static class LocalVideoPuzzleFragment extends CameraVideoPuzzleFragment {
        @Override
        protected void reloadPuzzle() {
            // Cleared before any reload so the next load starts its first round afresh.
            firstRoundFixed = false;
            // A running load is woken with restartRequested set, recording that a fresh load is
            // wanted; with no live thread a load starts at once.
            if (puzzleThread != null && puzzleThread.isAlive()) {
                restartRequested = true;
                notifyPuzzleThread();
            } else
                startPuzzle();
            // Recorded on every reload, whether the running load was woken or a new one started.
            UploadStatsManager.recordEvent("moments", "moments_reload");

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before the base onCreateView runs, so view setup already sees the fragment as
            // not coming from a camera.
            fromCamera = false;
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        protected void stopPuzzleNow() {
            stopPuzzle(false);
        }
    }
}
