package com.belterex.pic.filter;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * A filter group that knows the target size; setProgress (the planet slider, 0..100) is handed to
 * the sphere distortion in it.
 */
public class FilterGroup extends GPUImageFilterGroup {
    private final float width;
    private final float height;

    public FilterGroup(List<GPUImageFilter> filters, float width, float height) {
        super(filters);
        this.width = width;
        this.height = height;
    }

    public void setProgress(int progress) {
        for (GPUImageFilter filter : getFilters()) {
            if (filter instanceof SphereDistortionFilter) {
                ((SphereDistortionFilter) filter).setParam(progress);
            }
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
