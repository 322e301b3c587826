package com.xiaomi.xy.sportscamera;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
