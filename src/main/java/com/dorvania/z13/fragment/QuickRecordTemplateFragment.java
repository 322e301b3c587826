/*
 * Shows a grid of eight recording templates, highlights the chosen one, and reports choices to the
 * hosting activity. The first template has a name and thumbnail only. Each of the other seven
 * pairs a theme package path, a music path and a thumbnail. The host activity must implement
 * QuickRecordFragmentListener. onCreateView fills templateList before attaching the adapter, and
 * the adapter reads templateList and currentTemplate directly from the fragment. Tapping a
 * different cell asks the listener through onTempleteSelected, and the highlight moves only if
 * that call returns true. The return button calls onNextStep.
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

/**
 * 快速录像的模板选择页面,处理选择哪个模板和跳转到下一步
 */
public class QuickRecordTemplateFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Filled by initTemplate in onCreateView; a template's index here is also its grid position
	 * and the value stored in currentTemplate.
	 */
	private ArrayList<Template> templateList; // 模板列表
	private Button btnReturn;
	private GridView gvTemplate;
	private TemplateAdapter adapter;

	private QuickRecordFragmentListener listener;
	/**
	 * Grid position of the highlighted template; it starts at 0, so the first entry stays
	 * highlighted until the listener accepts another choice.
	 */
	private int currentTemplate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity does not implement
		// QuickRecordFragmentListener.
		listener = (QuickRecordFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_template, null);
		gvTemplate = (GridView) view.findViewById(R.id.gvTemplate);

		btnReturn = (Button) view.findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(this);
		// Must run before setAdapter, because getCount and getView read templateList.
		initTemplate();
		// A transparent selector hides the default press highlight, so only the mask drawn in
		// getView marks the current choice.
		gvTemplate.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvTemplate.setOnItemClickListener(this);
		adapter = new TemplateAdapter();
		gvTemplate.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			// Redraws the cells on return so the mask matches currentTemplate again.
			adapter.notifyDataSetChanged();
		}
	}

	private void initTemplate() {
		templateList = new ArrayList<Template>();
		// The first entry has null theme and music paths and is passed to the listener like any
		// other template.
		Template none = new Template("无", null, null, R.drawable.m1);
		Template brightBeau = new Template(getString(R.string.brightbeau),
				Constant.THEME_PATH + "0600000000000018.pkg",
				Constant.MUSIC_PATH + "street01.mp3", R.drawable.m2);
		Template curveLevel = new Template(getString(R.string.curvelevel),
				Constant.THEME_PATH + "0600000000000019.pkg",
				Constant.MUSIC_PATH + "street02.mp3", R.drawable.m3);
		Template deepQuit = new Template(getString(R.string.deepquit),
				Constant.THEME_PATH + "0600000000000002.pkg",
				Constant.MUSIC_PATH + "street03.mp3", R.drawable.m4);
		Template retro = new Template(getString(R.string.retro),
				Constant.THEME_PATH + "060000000000000b.pkg",
				Constant.MUSIC_PATH + "punk01.mp3", R.drawable.m5);
		Template sepia = new Template(getString(R.string.sepia),
				Constant.THEME_PATH + "0600000000000004.pkg",
				Constant.MUSIC_PATH + "punk02.mp3", R.drawable.m6);
		Template film8mm = new Template(getString(R.string._8mmfilm),
				Constant.THEME_PATH + "0f02000000000002.pkg",
				Constant.MUSIC_PATH + "rock&roll01.mp3", R.drawable.m7);
		Template documentary = new Template(getString(R.string.documentary),
				Constant.THEME_PATH + "0f02000000000004.pkg",
				Constant.MUSIC_PATH + "rock&roll02.mp3", R.drawable.m8);
		// Add order sets the position.
		templateList.add(none);
		templateList.add(brightBeau);

		templateList.add(curveLevel);
		templateList.add(deepQuit);
		templateList.add(retro);
		templateList.add(sepia);
		templateList.add(film8mm);
		templateList.add(documentary);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnReturn:
			// The return button forwards to onNextStep; the click is ignored if no listener was
			// attached.
			if (listener != null) {
				listener.onNextStep();
			}

			break;

		}
	}

	/**
	 * Template模板
	 */
	public class Template {
		public String tempName;
		public String effectPath;
		public String musicPath;
		public int imgResource;
		public boolean selected;

		public Template(String tempName, String effectPath, String musicPath,
				int imgResource) {
			this.tempName = tempName;
			this.effectPath = effectPath;
			this.musicPath = musicPath;
			this.imgResource = imgResource;
		}
	}

	/**
	 * Inflates a new cell on every getView call and ignores convertView; the list has eight
	 * entries.
	 */
	class TemplateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return templateList.size();
		}

		@Override
		public Object getItem(int position) {
			return templateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.template_grid_item, null);
			Template template = templateList.get(position);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView ivMask = (ImageView) view.findViewById(R.id.ivMask);
			tv_name.setText(template.tempName);
			ivPic.setImageResource(template.imgResource);

			// For example, after the listener accepts position 3, only cell 3 shows the mask and
			// an accent-coloured name; every other cell hides its mask and uses white text.
			if (currentTemplate == position) {
				ivMask.setVisibility(View.VISIBLE);
				tv_name.setTextColor(getResources().getColor(
						R.color.main_activity_action_bar_background));
			} else {
				ivMask.setVisibility(View.GONE);
				tv_name.setTextColor(Color.WHITE);
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the already highlighted cell does nothing and does not call the listener again.
		if (currentTemplate == position) {

		} else {
			Template template = templateList.get(position);
			if (listener != null && template != null) {
				// When the listener returns false, currentTemplate and the grid keep the previous
				// choice.
				if (listener.onTempleteSelected(template)) {
					currentTemplate = position;
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
}
