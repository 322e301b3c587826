/*
 * DimPanelFragment subclass with one sound toggle button; it keeps a muted flag, swaps the button
 * icon on each tap, and reports to an optional listener. The listener receives the value muted
 * takes after the toggle: the first tap passes true and the next passes false. onDestroy sends
 * false if the last report was true, so the listener is not left in that state once the fragment
 * is destroyed.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

public class LocateCameraFragment extends DimPanelFragment {

    public interface OpPlayClickListener {
        void onPlayButtonClicked(DialogFragment fragment, boolean isPlay);
    }

    private OpPlayClickListener callback;

    private boolean muted = false;

    private View playButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locate_camera;
    }

    public void setOpPlayClickListener(OpPlayClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnPlay:
                // The icon is chosen from the flag before it flips, so going from false to true
                // shows the sound-off icon.
                if (muted) {
                    playButton.setBackgroundResource(R.drawable.ic_sound_on);
                } else {
                    playButton.setBackgroundResource(R.drawable.ic_sound_off);
                }
                if (callback != null) {
                    callback.onPlayButtonClicked(this, !muted);
                }
                muted = !muted;
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        playButton = view.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        // Sets the icon that matches the current flag whenever the view is rebuilt.
        if (muted) {
            playButton.setBackgroundResource(R.drawable.ic_sound_off);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_sound_on);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            if (muted) {
                callback.onPlayButtonClicked(this, false);
            }
        }
    }
}
