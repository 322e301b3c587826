/*
 * Shows a local-light panel whose seekbar, 0 to 120, is split into three bands of 40. The band
 * picks filter mode 0, 1 or 2, and the position inside the band, 0 to 39, is the value applied.
 * setup reads the original bitmap from the edit session and builds the panel only when it exists,
 * creating a SOMELIGHT filter sized to it. Save encodes the band and in-band level into one int
 * for the light callback, while cancel just notifies the result listener. setActivityCallback must
 * be called before setup, and setLightCallback before any save, since setup and onClick call them.
 */
package com.belterex.pic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.belterex.pic.R;
import com.belterex.pic.picedit.FilterPanelController;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class LocalLightAdjuster implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private int currentLevel = -1;
    private ViewGroup container;
    private GPUView gpuView;
    private Activity activity;
    private ViewGroup bottomBar;
    private Bitmap bitmap;
    private GPUImageFilterTools.FilterParamSetter filterTool;
    private SeekBar seekBar;
    private EditSession editHelper;
    private GPUImageFilter gpuFilter;
    private int lightLevel;
    private FilterPanelController.FilterListener lightCallback;
    private int filterType;
    private FilterPanelController.ResultListener filterCallback;
    private LocalPicEditActivity.PanelVisibilityListener activityCallback;
    private View panel;

    public void showLightPanel() {
        panel = activity.getLayoutInflater().inflate(
                R.layout.adjustview_light, null);
        container.addView(panel);
        ((ImageButton) panel.findViewById(R.id.adjust_cal)).setOnClickListener(this);
        ((ImageButton) panel.findViewById(R.id.adjust_save)).setOnClickListener(this);
        seekBar = (SeekBar) panel.findViewById(R.id.adjust_seekbar);
        // Starts at the bottom of band 0, matching the setMode(0) and apply(0, 0) below.
        seekBar.setProgress(0);
        seekBar.setMax(120);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The filter is sized to the bitmap's own width and height; a null result skips wiring the
        // seekbar and showing the container.
        gpuFilter = GPUImageFilterTools
                .createParamFilter(activity, GPUImageFilterTools.FilterType.SOMELIGHT, width, height,
                        0.0F);
        if (gpuFilter != null) {
            filterTool = new GPUImageFilterTools.FilterParamSetter(gpuFilter, 0);
            if (filterTool != null) {
                gpuView.setFilter(gpuFilter);
                lightLevel = 0;
                filterTool.setMode(0);
                filterTool.apply(0, 0);
                gpuView.requestRender();

                seekBar.setOnSeekBarChangeListener(this);
                container.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                editHelper.setText(activity
                        .getString(R.string.pic_edit_filter_locallight));
            }
        }
    }

    public void setup(Activity activity, ViewGroup container,
            ViewGroup bottomBar, GPUView gpuView, Bitmap bitmap,
            FilterPanelController.ResultListener filterCallback, int filterType) {
        this.container = container;
        this.gpuView = gpuView;
        this.activity = activity;
        this.bottomBar = bottomBar;
        this.filterCallback = filterCallback;

        currentLevel = -1;
        // The activity is told to hide its UI before the bitmap check, so a null original bitmap
        // still triggers onHide without any panel appearing.
        activityCallback.onHide(0);

        this.filterType = filterType;
        editHelper = ((LocalPicEditActivity) activity).getPicEditor();
        this.bitmap = editHelper.getOriginalBitmap();
        if (this.bitmap != null) {
            showLightPanel();
        }
    }

    public void setActivityCallback(LocalPicEditActivity.PanelVisibilityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setLightCallback(FilterPanelController.FilterListener lightCallback) {
        this.lightCallback = lightCallback;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the edit session's layout is visible.
        if (editHelper.getLayout().getVisibility() == View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == R.id.adjust_cal) {
            // Unlike save, cancel does not reset the filter or call the light callback.
            filterCallback.onCancel();
            activityCallback.onShow(0);
            editHelper.setLastIndex(-1);
            editHelper.setText(" ");
            container.removeAllViews();
            container.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (id == R.id.adjust_save) {
            int level = seekBar.getProgress();
            // Same banding as onProgressChanged: 0–40 is band 0, 41–80 band 1 and 81–120 band 2.
            // Each band's top value is pulled down by one so that level % 40 stays 39 rather than
            // wrapping to 0.
            if (level >= 0 && level <= 40) {
                lightLevel = 0;
                if (level == 40)
                    level = 39;
            } else if (level <= 80) {
                lightLevel = 1;
                if (level == 80)
                    level = 79;
            } else if (level <= 120) {
                lightLevel = 2;
                if (level == 120)
                    level = 119;
            }
            // level within the band in bits 8 and up, band index in the low bits
            int realLevel = lightLevel | ((level % 40) << 8);
            lightCallback.onParamChanged(filterType, realLevel);
            EditSession.reportEffect(25);
            activityCallback.onShow(0);
            editHelper.setLastIndex(-1);
            editHelper.setText(" ");

            container.removeAllViews();
            container.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (filterTool != null) {
            if (progress >= 0 && progress <= 40) {
                lightLevel = 0;
                if (progress == 40)
                    progress = 39;
                // The mode is set before apply, so the in-band value below is applied under this
                // band's mode.
                filterTool.setMode(0);
            } else if (progress <= 80) {
                lightLevel = 1;
                if (progress == 80)
                    progress = 79;
                filterTool.setMode(1);
            } else if (progress <= 120) {
                lightLevel = 2;
                if (progress == 120)
                    progress = 119;
                filterTool.setMode(2);
            }
            // Example: progress 41 selects mode 1 and applies 1; progress 80 selects mode 1 and
            // applies 39.
            filterTool.apply(progress % 40, 0);
            gpuView.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
