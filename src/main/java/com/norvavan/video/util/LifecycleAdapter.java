package com.norvavan.video.util;

import android.widget.BaseAdapter;

/**
 * The base of the editor's list adapters.
 */
public abstract class LifecycleAdapter extends BaseAdapter {
}
