/*
 * Binding class for CommunityLivePlayer. The constructor looks up each required view in source,
 * casts it, stores it in the target's fields and wires the play image to onPlayClick through a
 * debouncing click listener. unbind nulls those fields, detaches the click listener and may run
 * once; a second call throws IllegalStateException.
 */
package com.dorvania.z13.community.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.VideoSeekBar;
import com.xiaomi.xy.sportscamera.R;

public class CommunityLivePlayer_ViewBinding<T extends CommunityLivePlayer> implements Unbinder{
    protected T target;
    private View playView;
    public CommunityLivePlayer_ViewBinding(T target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field when the id is absent from
        // source.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", IjkVideoView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'videoSeekBar'", VideoSeekBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onPlayClick'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        // The view is kept so that unbind can remove its click listener.
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClick();
            }
        });
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    }
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check rejects a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.videoView = null;
        target.videoSeekBar = null;
        target.ivPlay = null;
        target.llLoading = null;
        playView.setOnClickListener(null);
        playView = null;
        this.target = null;
    }
}
