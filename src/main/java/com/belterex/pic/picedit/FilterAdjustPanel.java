/*
 * Shows a slider panel that previews a given GPU filter at a chosen strength and reports the final
 * slider position back to a filter listener. setActivityCallback must come before init, which
 * hides the activity's panel 0, stores the filter and the session and builds the views. initViews
 * puts the filter and the bitmap on the GPU view at full strength. Each slider change reapplies
 * the filter and re-renders. Either button hands the outcome to the listener and then restores the
 * surrounding panels.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belterex.pic.R;
import com.belterex.pic.activity.GPUView;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterAdjustPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ViewGroup parentContainer;
    private Activity activity;
    private View panelView;
    private ViewGroup container;
    private GPUView gpuView;
    private TextView valueText;
    private SeekBar seekBar;
    private Bitmap bitmap;
    private FilterPanel.FilterListener callback;
    private EditSession editorHolder;
    private int filterValue = -1;
    private GPUImageFilter filter;
    private GPUImageFilterTools.FilterParamSetter filterTool;
    private int intensity;
    private LocalPicEditActivity.PanelVisibilityListener activityCallback;

    /**
     * The slider starts at 100 to match the initial apply(100, 0) and the "100" label. The change
     * listener is attached after setProgress, so this setup does not trigger onProgressChanged.
     */
    public void initViews() {
        panelView = activity.getLayoutInflater().inflate(R.layout.adjustview, null);
        container.addView(panelView);
        ImageButton cancelbtn = (ImageButton) panelView.findViewById(R.id.adjust_cal);
        cancelbtn.setOnClickListener(this);
        ImageButton okbtn = (ImageButton) panelView.findViewById(R.id.adjust_save);
        okbtn.setOnClickListener(this);
        valueText = (TextView) panelView.findViewById(R.id.seekbarrecord);
        seekBar = (SeekBar) panelView.findViewById(R.id.adjust_seekbar);
        seekBar.setProgress(100);
        seekBar.setMax(100);
        filterTool = new GPUImageFilterTools.FilterParamSetter(filter);
        if (filterTool != null) {
            gpuView.setFilter(filter);
            gpuView.setImage(bitmap);
            filterTool.apply(100, 0);
            valueText.setText("100");
            seekBar.setOnSeekBarChangeListener(this);
            container.setVisibility(View.VISIBLE);
            parentContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * As in AdjustPanel, the second argument hosts the slider and the third, the parent container,
     * is hidden once the views are built.
     */
    public void init(Activity activity, ViewGroup viewGroup, ViewGroup container, GPUView gpuView, Bitmap bitmap, FilterPanel.FilterListener callback, GPUImageFilter filter, int intensity) {
        this.container = viewGroup;
        this.gpuView = gpuView;
        this.bitmap = bitmap;
        this.activity = activity;
        this.parentContainer = container;
        this.callback = callback;
        filterValue = -1;
        activityCallback.onHide(0);
        this.filter = filter;
        this.intensity = intensity;
        LocalPicEditActivity localPicEditActivity = (LocalPicEditActivity) activity;
        editorHolder = localPicEditActivity.getPicEditor();
        initViews();
    }

    public void setActivityCallback(LocalPicEditActivity.PanelVisibilityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * Cancel reports onFailed, and save reports onResult with a null bitmap and the raw 0 to 100
     * progress. Both then show panel 0 again, reset the session's last index to -1, blank its text
     * and tear down the slider views.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adjust_cal) {
            callback.onFailed();
        }
        if (id == R.id.adjust_save) {
            int progress = seekBar.getProgress();

            callback.onResult(null, progress);
        }
        activityCallback.onShow(0);
        editorHolder.setLastIndex(-1);
        editorHolder.setText(" ");
        container.removeAllViews();
        container.setVisibility(View.GONE);
        parentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fires for user drags and for programmatic changes alike; the label shows the raw progress,
     * so 40 reads " 40 ".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterTool != null) {
            filterTool.apply(progress, 0);
            gpuView.requestRender();
            valueText.setText(" " + progress + " ");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
