/*
 * Puts the editor's button panel fragment into the ve_button_panel container and exposes its
 * selected panel type as an ObservableValue. That value is bound both ways to the fragment's
 * data-binding variable. The fragment hands itself to its layout binding through setPanel, so the
 * layout works against panelTypeVariable and changes flow out through panelType.
 */
package com.priberex.videoeditorui.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavan.video.func.ObservableValue;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.FragmentVeButtonBinding;

public class VEPanelController {
    private final FragmentManager fragmentManager;
    public final ObservableValue<VideoEditorPanelType> panelType
            = ObservableValue.of(VideoEditorPanelType.Filter);

    public VEPanelController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        VideoEditorButtonPanel panel = new VideoEditorButtonPanel();
        // Binding both directions makes a change on either side update the other. Both values
        // start at Filter, so they agree before any change arrives.
        panel.panelTypeVariable.bindFrom(panelType);
        panelType.bindFrom(panel.panelTypeVariable);

        // commit is asynchronous, so the fragment's view is created later, after this constructor
        // returns.
        fragmentManager.beginTransaction()
                .replace(R.id.ve_button_panel, panel)
                .commit();
    }


    public static class VideoEditorButtonPanel extends Fragment {
        public final DBVariable<VideoEditorPanelType> panelTypeVariable =
                DBVariable.create(VideoEditorPanelType.Filter);

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            FragmentVeButtonBinding binding = FragmentVeButtonBinding.inflate(inflater,
                    container,
                    false);
            binding.setPanel(this);
            return binding.getRoot();
        }
    }
}
