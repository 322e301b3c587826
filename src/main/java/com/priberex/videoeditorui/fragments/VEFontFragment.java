/*
 * Offers a horizontal list of font choices backed by one FontAdapter that holds both the catalog
 * items and the current selection. The adapter is built in the constructor, so the selection
 * outlives view recreation. filterFonts selects by title, and getFonts exposes the same selection
 * value to callers. onCreateView only attaches that adapter to a data-bound layout that receives
 * this fragment as a variable.
 */
package com.priberex.videoeditorui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.CoreUtils;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.priberex.videoeditorui.databinding.FragmentVeFontBinding;
import com.priberex.videoeditorui.font.FontAdapter;
import com.priberex.videoeditorui.font.FontSelection;
import com.priberex.videoeditorui.font.FontSpec;
import com.priberex.videoeditorui.layout.PlayerBottomLayout;

public class VEFontFragment extends RxFragment {
    public rx.functions.Action0 onCloseListener;
    private final FontAdapter viewModel;

    /**
     * Loads FontSpec.catalog into the adapter and logs every selection change for as long as the
     * fragment object exists.
     */
    public VEFontFragment() {
        viewModel = new FontAdapter();

        viewModel.items.set(FontSpec.catalog());
        viewModel.selected.asObservable().subscribe(Observables.logTo("vesprite font adapter"));
    }

    /**
     * Does nothing when no close listener has been assigned.
     */
    public void onCloseClicked(View view) {
        if (onCloseListener != null) {
            onCloseListener.call();
        }
    }

    /**
     * Looks through the current items for one whose titleMapper result equals title and hands that
     * result to setIfChanged, so selecting the title already chosen does not change the value
     * again.
     */
    public void filterFonts(String title) {
        viewModel.selected.setIfChanged(CoreUtils.find(viewModel.items.getValue(),
                Functions.compose(FontSelection.titleMapper, Functions.equalTo(title))));
    }

    /**
     * Returns the adapter's own selection value rather than a copy, so writes through it change
     * what the list shows.
     */
    public ObservableValue<FontSelection> getFonts() {
        return viewModel.selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentVeFontBinding binding = FragmentVeFontBinding.inflate(inflater, container, false);
        // The layout receives this fragment as its variable, which lets it reach onCloseClicked
        // and the other public members.
        binding.setFragment(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.setAdapter(viewModel);
        PlayerBottomLayout bottomLayout = new PlayerBottomLayout(binding.getRoot());
        bottomLayout.alignToBottom();
        return binding.getRoot();
    }
}
