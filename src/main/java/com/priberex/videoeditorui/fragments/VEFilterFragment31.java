/*
 * Shows the filter choices in a horizontal RecyclerView and mirrors the adapter's selection into
 * selectedItemSubject. Because that subject belongs to the fragment rather than to the view, a
 * recreated view starts with the filter chosen earlier.
 */
package com.priberex.videoeditorui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavan.video.func.ObservableValue;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.FilterAdapter;
import com.priberex.videoeditorui.layout.VEBottomMarginLayout;
import com.priberex.videoeditorui.pojos.VEFilterItem;

public class VEFilterFragment31 extends Fragment {
  /**
   * Public and set when the fragment is constructed, so callers can observe the chosen filter
   * before any view exists; it starts as null, meaning no filter is chosen.
   */
  public final ObservableValue<VEFilterItem> selectedItemSubject = ObservableValue.of((VEFilterItem) null);

  public VEFilterFragment31() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ve_filter_3_1, container, false);

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);

    FilterAdapter adapter = new FilterAdapter(view.getContext());
    // The stored selection is copied into the new adapter before the two are bound, so a rebuilt
    // view keeps the previous choice; when nothing has been chosen yet the null value is skipped.
    VEFilterItem selectedItem = selectedItemSubject.getValue();
    if (selectedItem != null) {
      adapter.selection.set(selectedItem);
    }
    adapter.selection.bindTo(selectedItemSubject);

    recyclerView.setAdapter(adapter);

    // Adjusts the inflated root's bottom margin after the list is set up.
    VEBottomMarginLayout bottomMarginLayout = new VEBottomMarginLayout(view);
    bottomMarginLayout.applyBottomMargin();

    return view;
  }
}
