/*
 * Shows a list of the option values for one camera setting and lets the user pick one.
 * onCreateView reads the setting and its options from the fragment arguments, finds the option
 * that matches the current value, and hands the list to an inner adapter that highlights that row.
 * A tap writes the chosen raw option back into the same setting object. It then posts a
 * SettingItemChangedEvent on the default EventBus and dismisses the fragment. selectedIndex is the
 * state shared between the click handler and the adapter.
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

import com.dorvania.z13.event.SettingItemChangedEvent;
import com.dorvania.z13.util.SettingValueTranslator;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.module.CameraSettingItem;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class ItemSelectorFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {

    private CameraSettingItem settingItem;
    private ListView listView;
    private ItemAdapter adapter;

    /**
     * Index of the highlighted row; the adapter compares each position against it while drawing
     * rows.
     */
    private int selectedIndex = 0;
    private ArrayList<String> options;

    /**
     * Linear search for the option equal to the setting's current value. With options
     * ["a","b","c"] and value "b" it returns 1; with no match it returns 0, so the first row is
     * highlighted.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(settingItem.optionValue)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_selector;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both argument keys must be present before the lookup below, because findSelectedIndex
        // reads both options and settingItem.
        settingItem = (CameraSettingItem) getArguments().getSerializable("setting_item");
        options = (ArrayList<String>) getArguments().getSerializable("setting_options");
        selectedIndex = findSelectedIndex();

        TextView title = (TextView) view.findViewById(R.id.tvName);
        title.setText(settingItem.displayName);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ItemAdapter(getActivity(), options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        listView.clearFocus();
        listView.requestFocusFromTouch();
        // The raw option string is stored, not its translated label, and subscribers receive this
        // same mutated setting object in the event.
        settingItem.optionValue = options.get(position);
        EventBus.getDefault().post(new SettingItemChangedEvent(settingItem));
        Logger.debug("debug_event", getClass() + " post SettingItemChangedEvent");
        dismiss();
    }

    private class ItemAdapter extends BaseAdapter {

        private ArrayList<String> options;

        public ItemAdapter(Context context, ArrayList<String> opts) {
            options = opts;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(getActivity(), R.layout.widget_selector_item, null);
            TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            View leftBand = convertView.findViewById(R.id.leftBand);

            String option = options.get(position);
            // The label shown comes from translating the raw option through the setting's
            // optionName, while the list itself keeps the raw values.
            tvValue.setText(SettingValueTranslator.translateValue(getActivity(), settingItem.optionName, option));
            // Only the row at selectedIndex gets the visible left band and the highlight text
            // color.
            if (position == selectedIndex) {
                leftBand.setVisibility(View.VISIBLE);
                tvValue.setTextColor(getResources().getColor(com.belterex.pic.R.color.left_band_color));
            } else {
                leftBand.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
