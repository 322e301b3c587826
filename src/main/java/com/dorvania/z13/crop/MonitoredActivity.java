/*
 * Passes this activity's onCreate, onStart, onStop and onDestroy callbacks to each registered
 * LifecycleListener, always after the superclass method has run. Listeners added after a callback
 * has already fired are not notified of that callback.
 */
package com.dorvania.z13.crop;

import android.os.Bundle;

import com.dorvania.z13.activity.BaseActivity;

import java.util.ArrayList;

public abstract class MonitoredActivity extends BaseActivity {
	
	private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

	/**
	 * Duplicates are found with equals, so a listener that is already registered is not added
	 * again and is notified only once per event.
	 */
	public void addListener(LifecycleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LifecycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (LifecycleListener listener : listeners) {
			listener.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifecycleListener listener : listeners) {
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifecycleListener listener : listeners) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifecycleListener listener : listeners) {
			listener.onActivityStopped(this);
		}
	}
}
