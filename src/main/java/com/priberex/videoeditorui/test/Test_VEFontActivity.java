/*
 * Shows FontSpec.catalog in a horizontal RecyclerView through a FontAdapter, with the layout
 * inflated by data binding.
 */
package com.priberex.videoeditorui.test;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.databinding.TestFontactivityBinding;
import com.priberex.videoeditorui.font.FontAdapter;
import com.priberex.videoeditorui.font.FontSpec;

public class Test_VEFontActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TestFontactivityBinding binding = DataBindingUtil.setContentView(this, R.layout.test_fontactivity);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        FontAdapter adapter = new FontAdapter();
        binding.recyclerView.setAdapter(adapter);

        // The items are set first, then notifyDataSetChanged makes the list redraw with the
        // catalog.
        adapter.items.set(FontSpec.catalog());
        adapter.notifyDataSetChanged();

    }
}
