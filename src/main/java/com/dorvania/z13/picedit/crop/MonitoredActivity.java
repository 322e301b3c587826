/*
 * Lets other objects follow this activity's create, start, stop and destroy callbacks. Each
 * overridden hook runs the superclass step first, then calls the matching method on every
 * registered listener in registration order. The adapter class gives empty bodies, so a listener
 * can override only the callbacks it needs.
 */
package com.dorvania.z13.picedit.crop;

import android.os.Bundle;

import com.dorvania.z13.activity.BaseActivity;

import java.util.ArrayList;

public abstract class MonitoredActivity extends BaseActivity {

    public interface LifecycleListener {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    public static class ListenerAdapter implements LifecycleListener {
		@Override
        public void onActivityCreated(MonitoredActivity activity) {
        }

		@Override
        public void onActivityDestroyed(MonitoredActivity activity) {
        }

		@Override
        public void onActivityStarted(MonitoredActivity activity) {
        }

		@Override
        public void onActivityStopped(MonitoredActivity activity) {
        }
    }

    /**
     * Iterated directly by each hook, so listeners must not be added or removed from inside a
     * callback.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void addListener(LifecycleListener listener) {
        // Registering the same listener twice has no effect, so each listener is notified once per
        // event.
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

        // Runs after super.onCreate, so listeners see an activity whose base setup is done.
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
