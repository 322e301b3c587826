/*
 * Shows the video puzzle screen by reusing CameraVideoSplendidActivity with a
 * LocalVideoPuzzleFragment and a puzzle title click handler.
 */
package com.dorvania.z13.activity;

import com.dorvania.z13.fragment.CameraVideoPuzzleFragment;

public class LocalVideoPuzzleActivity extends CameraVideoSplendidActivity {
    private CameraVideoPuzzleFragment puzzleFragment2 = new LocalVideoPuzzleFragment();


    @Override
    protected void initViews() {
        switchFragment(puzzleFragment2);
        titleBar.setTitleClickListener(new PuzzleTitleClickListener(this));
    }


    /**
     * finishWithDialog interrupts and notifies a live puzzle thread, or starts new work if none is
     * running, then reports the reload; stopPuzzleWork passes false to stopPuzzleThreads.
     */
    public static class LocalVideoPuzzleFragment extends CameraVideoPuzzleFragment {
       @Override
        protected void finishWithDialog() {
            firstFrameFixed = false;

            if (puzzleThread != null && puzzleThread.isAlive()) {
                isInterrupted = true;
                notifyPuzzleThread();
            }else startPuzzleWork();
            com.dorvania.z13.util.StatsReporter.report("moments", "moments_reload");
        }

        @Override
        protected void stopPuzzleWork() {
            stopPuzzleThreads(false);
        }

    }


}
