/*
 * Hosts a puzzle fragment under a title bar. onCreate inflates the layout, and initViews wires the
 * progress layer and the title listener, then updateState adds a new CameraVideoPuzzleFragment to
 * the content container and hides the progress layer. Back presses go to that fragment while it is
 * current.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorvania.z13.fragment.CameraVideoPuzzleFragment;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoSplendidActivity extends BaseActivity {

    /**
     * initViews sets this title bar's listener, so the field must already be bound by then.
     */
    @Bind(R.id.titleBar)
    CustomTitleBar titleBar;

    private final String tag = "CameraVideoSplendidActivity";

    private RelativeLayout progressLayout;
    private TextView progressText;

    private final int resultCode = 10001;

    private CameraVideoPuzzleFragment puzzleFragment;
    private Fragment currentFragment;

    private Handler handler = new SplendidHandler(this);

    final void updateState(boolean result) {
        showPuzzleFragment();
        hideProgressLayout();
        clearState();
    }

    private void showPuzzleFragment() {
        puzzleFragment = new CameraVideoPuzzleFragment();
        switchFragment(puzzleFragment);
    }

    private void clearState() {
    }

    private void hideProgressLayout() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_splendid_activity);
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content);
        initViews();
    }

    /**
     * Uses add, not replace, so each call stacks another fragment in R.id.content;
     * commitAllowingStateLoss commits even after state has been saved.
     */
    protected void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, fragment);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    protected void initViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);
        // A null listener still makes the layer clickable, so taps do not reach the views beneath
        // it while it shows.
        progressLayout.setOnClickListener(null);
        progressText = (TextView) findViewById(R.id.tvprogress);
        titleBar.setTitleClickListener(new SplendidTitleClickListener(this));
        updateState(false);
    }

    @Override
    public void onBackPressed() {
        // While the puzzle fragment is current, it handles back and the activity stays open.
        if (currentFragment != null) {
            if (currentFragment == puzzleFragment) {
                puzzleFragment.handleBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
