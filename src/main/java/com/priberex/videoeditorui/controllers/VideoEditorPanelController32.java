/*
 * Holds the two button-bar fragments of the editor panel. Each one inflates its layout, lets
 * ButterKnife bind the @OnClick methods, and records the chosen VideoEditorPanelType in its own
 * private panelType value. The main bar chooses Filter, the decoration panels or Music; the deco
 * bar chooses Sticker, Text or OPED, and its confirm button calls backListener.
 */
package com.priberex.videoeditorui.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.func.ObservableValue;
import com.priberex.videoeditorui.R;

public class VideoEditorPanelController32 {

    public static class VideoEditorFragmentMain extends Fragment {

        /**
         * Starts at Filter, the first button on this bar.
         */
        private final ObservableValue<VideoEditorPanelType> panelType = new ObservableValue<>(VideoEditorPanelType.Filter);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_ve_button_main, container, false);
            // Sets up the click routing from the generated _ViewBinding class; the layout must
            // contain every button id bound there.
            ButterKnife.bind(this, view);
            return view;
        }

        @OnClick(R.id.ve_button_filter)
        public void setFilter(View clicked) {
            panelType.set(VideoEditorPanelType.Filter);
        }

        @OnClick(R.id.ve_button_deco)
        public void setDeco(View clicked) {
            // The deco button opens the decoration panels, starting with Sticker.
            panelType.set(VideoEditorPanelType.Sticker);
        }

        @OnClick(R.id.ve_button_music)
        public void setMusic(View clicked) {
            panelType.set(VideoEditorPanelType.Music);
        }
        
    }
    
    public static class VideoEditorFragmentDeco extends Fragment {

        /**
         * Set by the owner; confirm does nothing while it is null.
         */
        public rx.functions.Action0 backListener;

        /**
         * Starts at Sticker, matching the panel the main bar's deco button chooses.
         */
        private final ObservableValue<VideoEditorPanelType> panelType = ObservableValue.of(VideoEditorPanelType.Sticker);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_ve_button_deco, container, false);
            ButterKnife.bind(this, view);
            return view;
        }

        @OnClick(R.id.ve_button_sticker)
        public void setSticker(View clicked) {
            panelType.set(VideoEditorPanelType.Sticker);
        }

        @OnClick(R.id.ve_button_text)
        public void setText(View clicked) {
            panelType.set(VideoEditorPanelType.Text);
        }

        @OnClick(R.id.ve_button_oped)
        public void setOPED(View clicked) {
            panelType.set(VideoEditorPanelType.OPED);
        }

        @OnClick(R.id.ve_button_confirm)
        public void onBackPressed(View clicked) {
            if (backListener != null) {
                backListener.call();
            }
        }

    }

}
