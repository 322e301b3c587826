package com.belterex.pic.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The warmth tool: a white balance by colour temperature (2000..8000 K, 5000 neutral) and tint.
 */
public class WarmFilter extends GPUImageWhiteBalanceFilter {
    public WarmFilter(float temperature, float tint) {
        super(temperature, tint);
    }
}
