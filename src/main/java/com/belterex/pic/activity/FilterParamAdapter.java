package com.belterex.pic.activity;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The pass-through filter GPUView sets on refresh: it draws the picture unchanged, so the view
 * shows the current working bitmap without any adjustment.
 */
public class FilterParamAdapter extends GPUImageFilter {
    public FilterParamAdapter() {
        super();
    }
}
