package com.priberex.common.util;

/** Screen sizes: the same rules as DensityUtil. */
public class ScreenUtil extends DensityUtil {
}
