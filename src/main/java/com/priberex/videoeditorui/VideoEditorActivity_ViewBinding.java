/*
 * Connects the activity's three view fields and its back and export handlers to views found under
 * a root view, and undoes that wiring on unbind. Each binding object can be unbound once.
 */
package com.priberex.videoeditorui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoEditorActivity_ViewBinding implements Unbinder {

    private VideoEditorActivity target;
    private View backButton;
    private View exportButton;

    public VideoEditorActivity_ViewBinding(VideoEditorActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the view is missing or of the
        // wrong type.
        target.playButton = Utils.findRequiredViewAsType(source, R.id.video_edit_play_button, "field 'playButton'", ImageButton.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTimeTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTv'", TextView.class);

        // back button
        backButton = Utils.findRequiredView(source, R.id.ve_back_button, "method 'onBackPressed'");
        // The debouncing listener drops quick repeat clicks, so a double tap runs back or export
        // once.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });

        // export button
        exportButton = Utils.findRequiredView(source, R.id.tvRightTitle, "method 'export'");
        exportButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.export(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        VideoEditorActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind throws instead of clearing views twice.
        this.target = null;

        target.playButton = null;
        target.currentTimeTv = null;
        target.durationTv = null;

        // Listeners are removed so the views stop holding references to the activity.
        backButton.setOnClickListener(null);
        backButton = null;

        exportButton.setOnClickListener(null);
        exportButton = null;
    }
}
