/*
 * Shows a dimmed panel listing two video quality choices, high definition first and standard
 * definition second. When the user taps a row, the fragment posts a VideoQualitySelectEvent on the
 * default EventBus and then dismisses itself. The event carries the tapped label and its index.
 * The options array built in onCreate is read by both the click handler and the inner adapter, so
 * it must exist before onCreateView attaches the adapter.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.event.VideoQualitySelectEvent;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

public class VideoQulitySelectFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;

	private SelectorAdapter mAdapter;

	private String[] options;

	/**
	 * Index into options of the last chosen entry; it starts at 1, the second entry, until a row
	 * is tapped.
	 */
	private int mCurrentOption = 1;

	@Override
	protected int inflateLayout() {
		return R.layout.fragment_item_selector;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order here fixes the indexes: 0 is high definition and 1 is standard definition. The
		// index posted in the event refers to this order, so reordering the array changes what
		// receivers get.
		options = new String[] { getString(R.string.high_definition), getString(R.string.standard_definition) };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(R.string.video_qulity_choose_prompt);
		mListView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new SelectorAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCurrentOption = position;

		mListView.clearFocus();
		mListView.requestFocusFromTouch();

		// Posts both the localized label and its position, so receivers can match on the index
		// rather than on translated text.
		EventBus.getDefault().post(new VideoQualitySelectEvent(options[position], position));

		// Dismissing after the post closes the panel in the same click, so the list never shows a
		// stale selection.
		dismiss();
	}

	class SelectorAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SelectorAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView; with only two options, no row
			// recycling happens.
			View view = View.inflate(getActivity(), R.layout.widget_selector_item, null);
			TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
			View leftBand = view.findViewById(R.id.leftBand);
			String option = options[position];
			tvValue.setText(option);
			// The left band is hidden on every row, so no entry is visually marked as the current
			// one.
			leftBand.setVisibility(View.GONE);
			return view;
		}
	}

}
