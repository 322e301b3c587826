package com.dorvania.z13.sns;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.util.VideoEditor;
import com.xiaomi.xy.sportscamera.R;

/**
 * The video's way to being shareable, on the UI thread: a video that needs no encoding (10001) or
 * whose encoding finished is ready, and a share already asked for goes on; a failed encoding makes
 * every later share button show the failure.
 */
class ShareMessageHandler extends Handler {
    private static final int SHOW_SHARE_FRAGMENT = 10001;
    private final ShareVideoFragmentV2 fragment;

    ShareMessageHandler(ShareVideoFragmentV2 fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_SHARE_FRAGMENT:
            case VideoEditor.MSG_DONE:
                fragment.isEncoded = true;
                if (fragment.isShareStarted && fragment.isAdded()) {
                    fragment.uploadAndShare();
                }
                break;
            case VideoEditor.MSG_FAILED:
                fragment.hasShareFailed = true;
                if (fragment.isAdded()) {
                    ((BaseActivity) fragment.getActivity()).dismissProgress();
                    Toast.makeText(fragment.getActivity(), R.string.share_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
