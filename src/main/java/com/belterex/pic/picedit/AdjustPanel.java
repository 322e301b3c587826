/*
 * Shows a slider panel that previews one tonal adjustment on the GPU view and, on save, reports
 * the chosen value to a listener. setActivityCallback must run before init, which hides the
 * activity's panel 1, swaps the visible containers and inflates the slider. setFilter then picks
 * the adjustment from the class of the filter it is given, loads that adjustment's value range
 * through setFilterParams and renders a starting value. Slider moves go through applyIntensity,
 * which updates the preview and the label. The save button maps the final slider position into the
 * range with interpolate and passes the filter type and value to the listener.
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
import com.belterex.pic.filter.HighlightFilter;
import com.belterex.pic.filter.ShadowFilter;
import com.belterex.pic.filter.WarmFilter;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class AdjustPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ViewGroup parentContainer;
    private Activity activity;
    private View panelView;
    private ViewGroup container;
    private GPUView gpuView;
    private TextView valueText;
    private SeekBar seekBar;
    private Bitmap bitmap;
    private PicEditPanel.PanelCallback callback;
    /**
     * 滤镜类型
     */
    private GPUImageContrastFilter contrastFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageSharpenFilter sharpnessFilter;
    private HighlightFilter highlightFilter;
    private ShadowFilter shadowFilter;
    /**
     * 滤镜当前类型
     */
    private int filterType = -1;
    private EditSession editorHolder;
    private GPUImageFilter filter;
    private GPUImageFilterTools.FilterParamSetter filterTool;
    private int filterIndex;
    private PicEditPanel.PasterListener resultListener;
    private LocalPicEditActivity.PanelVisibilityListener activityCallback;
    /**
     * Bounds of the value reported on save, set per filter type by setFilterParams; a slider
     * position of 0 maps to minValue and 100 maps to maxValue.
     */
    private float minValue;
    private float maxValue;
    private float scale;
    private WarmFilter warmFilter;
    private int progress;

    /**
     * Linear map of progress out of pMax onto f1..f2. For contrast (0.8 to 1.2), a progress of 75
     * gives 0.4 * 75 / 100 + 0.8 = 1.1; a progress beyond pMax runs past f2.
     */
    public float interpolate(float f1, float f2, int progress, float pMax) {
        return (f2 - f1) * 1.0f * progress / pMax + f1;
    }

    /**
     * Runs only from init, and only when the original bitmap is present. The seek listener is
     * attached last, so the initial setProgress(100) does not run applyIntensity before a filter
     * exists.
     */
    public void initViews() {
        panelView = activity.getLayoutInflater().inflate(R.layout.adjustview, null);
        container.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton cancelbtn = (ImageButton) panelView.findViewById(R.id.adjust_cal);
        cancelbtn.setOnClickListener(this);
        ImageButton adj_save = (ImageButton) panelView.findViewById(R.id.adjust_save);
        adj_save.setOnClickListener(this);

        valueText = (TextView) panelView.findViewById(R.id.seekbarrecord);
        seekBar = (SeekBar) panelView.findViewById(R.id.adjust_seekbar);
        seekBar.setProgress(100);
        progress = 100;
        valueText.setText("0");
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        container.setVisibility(View.VISIBLE);
        parentContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * filterTool is null until setFilterParams has run, so earlier calls only re-render and
     * relabel. The label shows value * 2 - 100, so 50 reads 0 and 100 reads 100 on a scale centred
     * at zero. Sharpness (type 3) starts at 0 and shows the raw value instead.
     */
    public void applyIntensity(int value) {
        if (filterTool != null) {
            progress = value;
            filterTool.apply(value, 100);
        }
        gpuView.requestRender();
        valueText.setText(" " + (value * 2 - 100));
        if (filterType == 3) {
            valueText.setText(" " + value);
        }
    }

    /**
     * index is not read; the range and the filter come from filterType alone. An unmatched type
     * such as -1 keeps the previous range and filter (here the one passed to setFilter), which is
     * still wrapped in a new FilterParamSetter and sent to the GPU view.
     */
    void setFilterParams(int index, int filterType) {
        switch (filterType) {
            //对比度
            case 0:
                minValue = 0.8f;
                maxValue = 1.2f;
                scale = 200f;

                filter = contrastFilter;

                break;
            //饱和度
            case 1:
                minValue = 0.f;
                maxValue = 2f;
                scale = 200f;

                filter = saturationFilter;

                break;
            //亮度
            case 2:
                minValue = -0.1f;
                maxValue = 0.1f;
                scale = 200f;
                filter = brightnessFilter;

                break;
            //锐度
            case 3:
                minValue = 0.f;
                maxValue = 0.6f;
                scale = 100f;

                filter = sharpnessFilter;

                break;
            //高光
            case 4:
                minValue = -0.5f;
                maxValue = 0.5f;
                scale = 100f;
                filter = highlightFilter;

                break;
            //阴影
            case 5:
                minValue = -0.5f;
                maxValue = 0.5f;
                scale = 100f;

                filter = shadowFilter;

                break;
            //温度
            case 6:
                minValue = 2000f;
                maxValue = 8000f;
                scale = 100f;
                filter = warmFilter;

                break;
            default:
                break;
        }
        filterTool = new GPUImageFilterTools.FilterParamSetter(filter, filterIndex);
        gpuView.setFilter(filter);

    }

    /**
     * The second argument becomes the host of the panel, and the third, the parent container, is
     * hidden by initViews. activityCallback must already be set, since onHide(1) is called here.
     * When the session's original bitmap is null no views are built, and setFilter then has no
     * seek bar to use.
     */
    public void init(Activity activity, ViewGroup viewGroup, ViewGroup container, GPUView gpuView, Bitmap bitmap, PicEditPanel.PanelCallback callback, PicEditPanel.PasterListener resultListener) {
        this.container = viewGroup;
        this.gpuView = gpuView;
        this.activity = activity;
        this.parentContainer = container;
        this.callback = callback;
        this.resultListener = resultListener;
        filterType = -1;
        activityCallback.onHide(1);
        LocalPicEditActivity localPicEditActivity = (LocalPicEditActivity) activity;
        editorHolder = localPicEditActivity.getPicEditor();
        this.bitmap = editorHolder.getOriginalBitmap();
        if (this.bitmap != null) {
            initViews();
        }

    }

    public void setActivityCallback(LocalPicEditActivity.PanelVisibilityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * The instance passed in only selects the type. setFilterParams installs a fresh filter of the
     * same class, with its own starting parameters. When several instanceof checks match, the last
     * one decides filterType.
     */
    public void setFilter(GPUImageFilter filter, int index) {
        this.filter = filter;
        filterIndex = index;

        if (this.filter instanceof GPUImageContrastFilter) {
            contrastFilter = new GPUImageContrastFilter();
            filterType = 0;
        }
        if (this.filter instanceof GPUImageSaturationFilter) {
            saturationFilter = new GPUImageSaturationFilter(1f);
            filterType = 1;
        }
        if (this.filter instanceof GPUImageBrightnessFilter) {
            brightnessFilter = new GPUImageBrightnessFilter(0.0f);
            filterType = 2;
        }
        if (this.filter instanceof GPUImageSharpenFilter) {
            sharpnessFilter = new GPUImageSharpenFilter();
            filterType = 3;
        }
        if (this.filter instanceof HighlightFilter) {
            highlightFilter = new HighlightFilter(2f, 2f);
            filterType = 4;
        }
        if (this.filter instanceof ShadowFilter) {
            shadowFilter = new ShadowFilter(2f, 2f);
            filterType = 5;
        }
        if (this.filter instanceof WarmFilter) {
            warmFilter = new WarmFilter(5000f, 0f);
            filterType = 6;
        }
        // Setting the progress fires onProgressChanged before the filterTool for this filter
        // exists. The starting value is therefore applied again after setFilterParams: 0 for
        // sharpness and mid-scale 50 for the others.
        if (filterType == 3) {
            seekBar.setProgress(0);
        } else {
            seekBar.setProgress(50);
        }
        seekBar.setMax(100);
        setFilterParams(0, filterType);
        if (filterType == 3) {
            applyIntensity(0);
        } else {
            applyIntensity(50);

        }

    }

    /**
     * Both buttons restore the parent container, clear the panel and blank the session text before
     * acting. Save maps the slider through interpolate; for warmth, progress 50 gives 6000 * 50 /
     * 100 + 2000 = 5000, the warm filter's starting parameter.
     */
    @Override
    public void onClick(View v) {
        parentContainer.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.setVisibility(View.GONE);
        editorHolder.setText(" ");
        int id = v.getId();
        if (id == R.id.adjust_cal) {
            callback.onCancel();
            activityCallback.onShow(1);
        }
        if (id == R.id.adjust_save) {
            int progress = seekBar.getProgress();
            float params = interpolate(minValue, maxValue, progress, 100f);
            resultListener.onAdjust(filterType, params);
            activityCallback.onShow(1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyIntensity(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
