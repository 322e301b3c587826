/*
 * Hosts a single CameraVideoPuzzleFragment in the content container, under a title bar whose left
 * button triggers back navigation. onCreate sets the layout and calls initViews, which looks up
 * the progress overlay, wires the title bar and then calls refresh. refresh swaps in a new puzzle
 * fragment and hides the overlay; the handler reaches refresh too, through two message codes. Back
 * presses go to the puzzle fragment while it is the current fragment, and to the default behaviour
 * otherwise.
 */
package com.dorvania.z13.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoSplendidActivity extends BaseActivity {
    private final String TAG = CameraVideoSplendidActivity.class.getSimpleName();

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    private RelativeLayout progressLayout;
    private TextView progressText;

    private CameraVideoPuzzleFragment puzzleFragment;
    private Fragment currentFragment;

    private final int showMessageWhat = 10001;

    /**
     * Code showMessageWhat (10001) calls refresh(true) and the next code (10002) calls
     * refresh(false); any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case showMessageWhat:
                    refresh(true);
                    break;
                case showMessageWhat + 1:
                    refresh(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_splendid_activity);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.content);

        initViews();
    }

    protected void initViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);
        // Passing a null listener still marks the view clickable in Android, so while visible the
        // overlay consumes taps meant for the views beneath it.
        progressLayout.setOnClickListener(null);
        progressText = (TextView) findViewById(R.id.tvprogress);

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
        
        refresh(false);
    }

    /**
     * Each call builds a new puzzle fragment rather than reusing the current one, so the
     * fragment's state starts fresh on every refresh.
     */
    private void refresh(boolean show) {
        showPuzzleFragment();
        hideProgress();
        clearState();
    }
    
    private void clearState() {
    }
    
    private void showPuzzleFragment() {
        puzzleFragment = new CameraVideoPuzzleFragment();
        // addFragment replaces any fragment already in the container, so repeated refresh calls
        // do not stack fragments.
        addFragment(puzzleFragment);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * replace removes whatever fragment is in R.id.content. Committing with state loss allowed
     * avoids an exception when this runs after the activity state is saved, but such a transaction
     * is then not restored. currentFragment is recorded so that onBackPressed can tell which
     * fragment is showing.
     */
    protected void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // refresh installs the puzzle fragment on every call, so after initViews this branch is
        // taken whenever the latest puzzle fragment is current; that fragment's own onBackPressed
        // then decides what back does.
        if (null != currentFragment && currentFragment == puzzleFragment) {
            puzzleFragment.onBackPressed();
            return;
        } else {
            super.onBackPressed();
        }
    }
}
