/*
 * A progress dialog built on DimPanelFragment that shows a title, message, bar, percentage and
 * count, with one optional button. Title, message and max come from the arguments, then saved
 * state overrides progress and max, so a recreated dialog picks up its count again. setMax and
 * setProgress can be called before or after the view exists: they always store the value, and they
 * update the widgets only once pb is set. setButton takes effect only if called before
 * onCreateView, because the title and listener are applied there.
 */
package com.dorvania.z13.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class MyProgressDialogFragment extends DimPanelFragment {


	private TextView tvTitle;
	private TextView tvMessage;
	private ProgressBar pb;
	private Button button1;
	private TextView tvDeletePercentage;
	private TextView tvProgress;
	private String buttonTitle;
	private View.OnClickListener listener;
	private int max = 100;
	private int progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = R.style.ProgressDialogNofullScreen;
		// A "style" argument replaces the default theme; when there are no arguments, the default
		// is kept.
		if (getArguments() != null) {
			style = getArguments().getInt("style", R.style.ProgressDialogNofullScreen);
		}
		setStyle(STYLE_NORMAL, style);
	}

	@Override
	protected int inflateLayout() {
		return R.layout.my_progress_dialog_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvDeletePercentage = (TextView) view.findViewById(R.id.tvDeletePercetage);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		button1 = (Button) view.findViewById(R.id.button1);
		pb = (ProgressBar) view.findViewById(R.id.pbDelete);
		if (getArguments() != null) {
			tvTitle.setText(getArguments().getString("title"));
			tvMessage.setText(getArguments().getString("message"));
			max = getArguments().getInt("max", 100);
		}
		// Saved values are read after the arguments, so they win: with max 100 from the arguments
		// and 40 saved, the bar gets max 40.
		if (savedInstanceState != null) {
			progress = savedInstanceState.getInt("progress", progress);
			max = savedInstanceState.getInt("max", max);
		}
		pb.setMax(max);
		pb.setProgress(progress);
		tvProgress.setText(progress + "/" + max);
		if (buttonTitle != null) {
			button1.setText(buttonTitle);
		}
		if (listener != null) {
			button1.setOnClickListener(listener);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("progress", progress);
		outState.putInt("max", max);
	}

	/**
	 * Left empty, so a tap on the empty area does nothing in this class.
	 */
	@Override
	protected void onEmptyAreaClicked() {

	}

	public synchronized void setMax(int max) {
		this.max = max;
		if (pb != null) {
			pb.setMax(max);
		}
	}
	
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		if (pb != null) {
			pb.setProgress(progress);
			// The percentage uses integer division, so progress 37 of max 200 gives 3700 / 200 =
			// 18%. This label is written only here, never in onCreateView.
			tvDeletePercentage.setText(progress * 100 / max + "%");
			tvProgress.setText(progress + "/" + max);
		}
	}
	public synchronized int getProgress() {
		return this.progress;
	}
	public int getMax() {
		return max;
	}

	public void setButton(String title, View.OnClickListener listener) {
		this.buttonTitle = title;
		this.listener = listener;
	}


}
