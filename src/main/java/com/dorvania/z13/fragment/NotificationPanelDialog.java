/*
 * A dim-background dialog fragment that inflates widget_notify_dialog, together with static
 * helpers that show any DialogFragment through an activity's fragment manager. One helper takes a
 * ready instance and shows it without a tag. The others take a class, instantiate it by name, and
 * show it with the class name as its tag, with an optional arguments bundle.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * Basic notification dialog with dim background
 */
public class NotificationPanelDialog extends DialogFragment {

	/**
	 * The instance is shown with a null tag, so there is no tag to find it by later.
	 */
	public static void showPanel(Activity activity, DialogFragment dialogFragment) {
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		dialogFragment.show(transaction, null);
	}

	public static void showPanel(Activity activity, Class<? extends DialogFragment> dialogClass) {
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		// Fragment.instantiate creates the class by name, so dialogClass needs a public
		// no-argument constructor; the cast is valid because the parameter is bounded by
		// DialogFragment.
		Fragment fragment = Fragment.instantiate(activity, dialogClass.getName());
		((DialogFragment) fragment).show(transaction, dialogClass.getName());
	}

	/**
	 * Same as above, but args becomes the fragment's arguments.
	 */
	public static void showPanel(Activity activity, Class<? extends DialogFragment> dialogClass, Bundle args) {
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		Fragment fragment = Fragment.instantiate(activity, dialogClass.getName(), args);
		((DialogFragment) fragment).show(transaction, dialogClass.getName());
	}

	private TextView tvInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is fixed here; unlike MyProgressDialogFragment, it is not read from the
		// arguments.
		setStyle(STYLE_NORMAL, R.style.DimPanelNoFullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.widget_notify_dialog, container, false);
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		return view;
	}
}
