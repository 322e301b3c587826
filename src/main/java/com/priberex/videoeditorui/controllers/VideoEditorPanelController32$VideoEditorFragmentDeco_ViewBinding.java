/*
 * ButterKnife view binding for VideoEditorFragmentDeco: the constructor finds the sticker, text,
 * OP/ED and confirm buttons in the inflated layout and routes their clicks to the matching
 * fragment methods, confirm going to onBackPressed. Each click goes through a
 * DebouncingOnClickListener, which drops further clicks that arrive before the current one has
 * finished being handled. unbind() removes the four listeners and references, and may be called
 * only once.
 */
package com.priberex.videoeditorui.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VideoEditorPanelController32$VideoEditorFragmentDeco_ViewBinding implements Unbinder {
    private VideoEditorPanelController32.VideoEditorFragmentDeco target;

    private View view2131624078;

    private View view2131624079;

    private View view2131624081;

    private View view2131624082;

    public VideoEditorPanelController32$VideoEditorFragmentDeco_ViewBinding(final VideoEditorPanelController32.VideoEditorFragmentDeco target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the description string names the bound
        // method in that error.
        view = Utils.findRequiredView(source, R.id.ve_button_sticker, "method 'setSticker'");
        view2131624078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSticker(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ve_button_text, "method 'setText'");
        view2131624079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setText(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ve_button_oped, "method 'setOPED'");
        view2131624081 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOPED(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ve_button_confirm, "method 'onBackPressed'");
        view2131624082 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind() fail with this exception before any
        // listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops the views from calling back into a fragment that is no
        // longer bound.
        view2131624078.setOnClickListener(null);
        view2131624078 = null;
        view2131624079.setOnClickListener(null);
        view2131624079 = null;
        view2131624081.setOnClickListener(null);
        view2131624081 = null;
        view2131624082.setOnClickListener(null);
        view2131624082 = null;
    }
}
