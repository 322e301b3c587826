/*
 * Contract for a plugin: initialise it with a context and its PluginInfo, and ask whether it is
 * supported.
 */
package com.belterex.pic.plugin;

import android.content.Context;

public interface PicPlugin {
	public void init(Context context, PluginInfo info);
	public boolean isSupported(Context context);
}
