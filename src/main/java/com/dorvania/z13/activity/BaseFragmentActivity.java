/*
 * Base for fragment activities that records a page start, keyed by the runtime class name, on
 * every resume, and a page end on every pause.
 */
package com.dorvania.z13.activity;

import android.support.v4.app.FragmentActivity;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}
}
