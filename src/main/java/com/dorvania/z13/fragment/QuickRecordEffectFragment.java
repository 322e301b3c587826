/*
 * Shows a grid of video effects for quick recording, with a return button, and reports choices to
 * the host activity through QuickRecordFragmentListener. onAttach casts the host to that
 * interface, so an activity that does not implement it fails there with a ClassCastException.
 * initEffect builds a fixed list of eight Effect entries, and TemplateAdapter draws each one,
 * marking the entry at currentEffect with a mask and a highlight color. A tap changes the
 * selection only when the listener accepts the effect, so a rejected effect leaves the highlight
 * where it was.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.QuickRecordFragmentListener;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class QuickRecordEffectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gvEffect;
	private Button btnReturn;
	private QuickRecordFragmentListener listener;
	private TemplateAdapter adapter;

	/**
	 * This is the grid position of the highlighted effect; it starts at 0, the first entry, whose
	 * path is null.
	 */
	private int currentEffect = 0;

	private ArrayList<Effect> effectDataList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (QuickRecordFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null root, so the layout parameters of its root element
		// are not resolved against the container.
		View view = inflater.inflate(R.layout.fragment_effect, null);
		
		gvEffect = (GridView) view.findViewById(R.id.gvEffect);
		btnReturn = (Button)view.findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(this);
		// initEffect must run before the adapter is set, because getCount and getView read
		// effectDataList.
		initEffect();
		// A transparent selector hides the grid's own press highlight, leaving the mask in getView
		// as the only marker of the chosen item.
		gvEffect.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvEffect.setOnItemClickListener(this);
		adapter = new TemplateAdapter();
		gvEffect.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebound on every resume; the null check covers a resume where no view was
		// created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initEffect() {
		effectDataList = new ArrayList<>();

		/**
		 * 初始化特效
		 */
		Effect effect1 = new Effect("无", null, R.drawable.m1);
		// Each effect pairs a title string resource, a package file under Constant.THEME_PATH and
		// a thumbnail. The order of adds below is the grid position.
		Effect effect2 = new Effect(getString(R.string.brightbeau), Constant.THEME_PATH+"0600000000000018.pkg", R.drawable.l2);
		Effect effect3 = new Effect(getString(R.string.curvelevel), Constant.THEME_PATH+"0600000000000019.pkg", R.drawable.l3);
		Effect effect4 = new Effect(getString(R.string.deepquit), Constant.THEME_PATH+"0600000000000002.pkg", R.drawable.l4);
		Effect effect5 = new Effect(getString(R.string.retro), Constant.THEME_PATH+"060000000000000b.pkg", R.drawable.l5);
		Effect effect6 = new Effect(getString(R.string.sepia), Constant.THEME_PATH+"0600000000000004.pkg", R.drawable.l6);
		Effect effect7 = new Effect(getString(R.string._8mmfilm), Constant.THEME_PATH+"0f02000000000002.pkg", R.drawable.l7);
		Effect effect8 = new Effect(getString(R.string.documentary), Constant.THEME_PATH+"0f02000000000004.pkg", R.drawable.l8);
		effectDataList.add(effect1);
		effectDataList.add(effect2);
		effectDataList.add(effect3);
		effectDataList.add(effect4);
		effectDataList.add(effect5);
		effectDataList.add(effect6);
		effectDataList.add(effect7);
		effectDataList.add(effect8);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnReturn:
				if (listener != null) {
					listener.onNextStep();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the current item does nothing; otherwise onEffectSelected decides. For example,
		// tapping position 3 while 0 is current passes the fourth effect, and only a true result
		// sets currentEffect to 3 and redraws.
		if (currentEffect != position) {
			Effect e = effectDataList.get(position);
			if (listener != null && e !=null && listener.onEffectSelected(e)) {
				currentEffect = position;
				adapter.notifyDataSetChanged();
			}
		}
	}

	class TemplateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return effectDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return effectDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so each
			// notifyDataSetChanged rebuilds every row from currentEffect.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_grid_item, null);
			final Effect effect = effectDataList.get(position);
			ImageView img = (ImageView) view.findViewById(R.id.iv_pic);
			TextView title = (TextView) view.findViewById(R.id.tv_name);
			ImageView mask = (ImageView) view.findViewById(R.id.ivMask);
			title.setText(effect.title);
			img.setImageResource(effect.thumbResource);
			// Only the current position shows the mask and the highlight title color; every other
			// row removes the mask with GONE and uses white text.
			if (currentEffect == position) {
				mask.setVisibility(View.VISIBLE);
				title.setTextColor(getResources().getColor(R.color.main_activity_action_bar_background));
			} else {
				mask.setVisibility(View.GONE);
				title.setTextColor(Color.WHITE);
			}
			return view;
		}
	}

	/**
	 * Holds a template's name, effect and music paths, and thumbnail; selected keeps its default
	 * of false, since the constructor does not set it.
	 */
	public class Template {
		public String effectPath;
		public String musicPath;
		public String tempName;
		public int imgResource;
		public boolean selected;

		public Template(String tempName, String effectPath, String music, int imgResource) {
			this.tempName = tempName;
			this.effectPath = effectPath;
			this.musicPath = music;
			this.imgResource = imgResource;
		}
	}

	/**
	 * The value handed to onEffectSelected: title is shown in the grid, path may be null, as for
	 * the first entry, and thumbResource is read by the adapter.
	 */
	public class Effect {
		public String title;
		public String path;
		int thumbResource;
		boolean selected;

		public Effect(String name, String path, int thumbResource) {
			this.title = name;
			this.path = path;
			this.thumbResource = thumbResource;
		}

	}
}
