package com.priberex.videoeditorui;

/**
 * Receives the editor screen's lifecycle calls (VideoEditorActivity forwards each one).
 */
public interface FilterParamAdapter {
    void onCreate();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
