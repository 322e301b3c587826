/*
 * ButterKnife view binding for VideoEditorFragmentMain: the constructor finds the filter, deco and
 * music buttons and routes their clicks to setFilter, setDeco and setMusic.
 * DebouncingOnClickListener drops extra clicks that come before the current one is handled.
 * unbind() clears the three listeners and references, and a second call throws.
 */
package com.priberex.videoeditorui.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VideoEditorPanelController32$VideoEditorFragmentMain_ViewBinding implements Unbinder {
    private VideoEditorPanelController32.VideoEditorFragmentMain target;

    private View view2131624077;

    private View view2131624083;

    private View view2131624080;

    public VideoEditorPanelController32$VideoEditorFragmentMain_ViewBinding(final VideoEditorPanelController32.VideoEditorFragmentMain target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks this id; the string names the target
        // method in the message.
        view = Utils.findRequiredView(source, R.id.ve_button_filter, "method 'setFilter'");
        view2131624077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setFilter(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ve_button_deco, "method 'setDeco'");
        view2131624083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDeco(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ve_button_music, "method 'setMusic'");
        view2131624080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setMusic(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag: null means unbind() already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131624077.setOnClickListener(null);
        view2131624077 = null;
        view2131624083.setOnClickListener(null);
        view2131624083 = null;
        view2131624080.setOnClickListener(null);
        view2131624080 = null;
    }
}
