/*
 * Shows a titled list of video quality labels and reports the index of the tapped row to a
 * listener, then closes. The labels come from the "Size" string-array argument read in
 * onCreateView, and the adapter reads that array directly.
 */
package com.dorvania.z13.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

@SuppressLint("ViewHolder")
public class VideoQualitySelectFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {
    private String[] qualityOptions;
    private ListView listView;
    private QualityAdapter qualityAdapter;
    /**
     * Must be set through setSelectListener before a row is tapped, because onItemClick calls it
     * on every tap.
     */
    private OnQualitySelectListener selectListener;

    public interface OnQualitySelectListener {
        void onSelected(int option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_selector;
    }

    public void setSelectListener(OnQualitySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        qualityOptions = getArguments().getStringArray("Size");
        TextView tvTitle = (TextView) view.findViewById(R.id.tvName);
        tvTitle.setText(R.string.video_qulity_choose_prompt);
        listView = (ListView) view.findViewById(R.id.listView);
        qualityAdapter = new QualityAdapter(getActivity());
        listView.setAdapter(qualityAdapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    class QualityAdapter extends BaseAdapter {
        /**
         * The context is not kept; rows are inflated from getActivity().
         */
        public QualityAdapter(Context context) {
        }

        @Override
        public int getCount() {
                return qualityOptions.length;
        }

        @Override
        public Object getItem(int position) {
                return qualityOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, which is why the
            // class suppresses the ViewHolder lint; each row's left band is hidden.
            View view = View.inflate(getActivity(), R.layout.widget_selector_item, null);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            View leftBand = view.findViewById(R.id.leftBand);
            tvValue.setText(qualityOptions[position]);
            leftBand.setVisibility(View.GONE);
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.clearFocus();
        listView.requestFocusFromTouch();
        // The listener receives the row position, which is also the index into the "Size" array.
        selectListener.onSelected(position);
        Logger.log("debug_event", VideoQualitySelectFragment.this.getClass() + " post VideoQualitySelectEvent", new Object[0]);
        dismiss();
    }
}
