/*
 * Drives a single-value adjustment panel. setup stores the views, image, filter and callbacks,
 * then inflates the panel and binds the filter and bitmap to the GPU preview at strength 100. It
 * then shows the panel in place of the bottom bar. Moving the seekbar reapplies the filter at the
 * new value and rerenders. Cancel resets the strength to 100 and calls onCancel; save packs the
 * filter type and seekbar value into one int for onFilterApplied, and both then tear the panel
 * down. setActivityCallback has to be called before setup, because setup calls onHide on it.
 */
package com.belterex.pic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belterex.pic.R;
import com.belterex.pic.picedit.FilterPanel2;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class LocalAdjustController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private ViewGroup container;
    private GPUView gpuView;
    private Activity activity;
    private ViewGroup bottomBar;
    private Bitmap bitmap;
    private GPUImageFilterTools.FilterParamSetter filterTool;
    private int lastLevel = -1;
    private TextView progressText;
    private SeekBar seekBar;
    private EditSession editHelper;
    private int filterType;
    private GPUImageFilter gpuFilter;
    private FilterPanel2.FilterCallback adjustCallback;
    private LocalPicEditActivity.PanelVisibilityListener activityCallback;
    private View panel;

    public void showAdjustPanel() {
        panel = activity.getLayoutInflater().inflate(R.layout.adjustview, null);
        container.addView(panel);
        ((ImageButton) panel.findViewById(R.id.adjust_cal)).setOnClickListener(this);
        ((ImageButton) panel.findViewById(R.id.adjust_save)).setOnClickListener(this);
        progressText = (TextView) panel.findViewById(R.id.seekbarrecord);
        seekBar = (SeekBar) panel.findViewById(R.id.adjust_seekbar);
        // The bar starts at its end, matching the strength of 100 applied below, so the preview
        // and the label agree before any drag.
        seekBar.setProgress(100);
        seekBar.setMax(100);

        filterTool = new GPUImageFilterTools.FilterParamSetter(gpuFilter);
        if(filterTool != null){
            gpuView.setFilter(gpuFilter);
            gpuView.setImage(bitmap);
            filterTool.apply(100, 0);
            progressText.setText("100");
            seekBar.setOnSeekBarChangeListener(this);
            container.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
        
    }

    public void setup(Activity activity, ViewGroup container,
            ViewGroup bottomBar, GPUView gpuView, Bitmap bitmap,
            FilterPanel2.FilterCallback adjustCallback, GPUImageFilter gpuFilter, int filterType) {
        this.container = container;
        this.gpuView = gpuView;
        this.bitmap = bitmap;
        this.activity = activity;
        this.bottomBar = bottomBar;
        this.adjustCallback = adjustCallback;
        this.lastLevel = -1;
        activityCallback.onHide(0);
        this.gpuFilter = gpuFilter;
        this.filterType = filterType;
        this.editHelper = ((LocalPicEditActivity) activity).getPicEditor();
        showAdjustPanel();
    }

    public void setActivityCallback(LocalPicEditActivity.PanelVisibilityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adjust_cal) {
            // Puts the filter back at 100, the value it had when the panel opened, before
            // reporting the cancel.
            filterTool.apply(100, 0);
            adjustCallback.onCancel();
        }

        if (id == R.id.adjust_save) {
            // filter type in the high 16 bits, progress in the low bits
            int params = (filterType << 16) | seekBar.getProgress();
            adjustCallback.onFilterApplied(null, params);
        }
        // Runs after either button, and after any other click this listener receives: it restores
        // the activity UI, clears the editor's index and text and removes the panel.
        activityCallback.onShow(0);
        editHelper.setLastIndex(-1);
        editHelper.setText(" ");
        container.removeAllViews();
        container.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Each change, whether from the user or from code, reapplies the filter and asks the view
        // to redraw; the label gets the value padded with spaces.
        if(filterTool != null){
            filterTool.apply(progress, 0);
            gpuView.requestRender();
            progressText.setText(" " + progress + " ");
        }
        
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
