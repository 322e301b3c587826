/*
 * Holds a shared no-op FilterParamAdapter, so a screen can forward its lifecycle calls without
 * checking for a missing adapter.
 */
package com.priberex.videoeditorui;

/**
 * FilterParamAdapter instances; DEFAULT ignores every lifecycle call.
 */
public class FilterParamAdapters {
    /**
     * Stateless, so this one instance can serve every caller.
     */
    public static final FilterParamAdapter DEFAULT = new FilterParamAdapter() {
        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }
    };
}
