/*
 * Shared base for support fragments. It shows one toast at a time, checks login state through the
 * user session, opens the login screen, and reports a screen view to the analytics tracker when
 * the fragment becomes visible.
 */
package com.dorvania.z13.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.module.UserSession;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.priberex.common.stats.UploadStatsManager;

public class BaseFragment extends Fragment {
    private Toast toast;

    public void showToast(int resId) {
        if (getActivity() != null) {
            // Cancelling the previous toast before making a new one means rapid calls replace the
            // message instead of queueing it.
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public void openLoginActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), XYLoginActivity.class);
            // Request code 101 identifies the login result when it returns to onActivityResult.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 只有在Fragment可见的时候上传页面统计
        if (isVisibleToUser) {
            Tracker tracker = UploadStatsManager.getTracker(getActivity());

            if (tracker != null) {
                // The screen name is the runtime subclass's simple name, so each subclass reports
                // under its own name.
                tracker.setScreenName(getClass().getSimpleName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }
}
