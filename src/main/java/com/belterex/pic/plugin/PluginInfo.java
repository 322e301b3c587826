/*
 * Plain holder for a plugin's name, package name, untyped item list and url, all public fields set
 * by the constructor.
 */
package com.belterex.pic.plugin;

import java.util.ArrayList;

public class PluginInfo {

    public String name;
	public String packageName;
	public ArrayList items;
	public String url;
	
	public PluginInfo(String name, String packageName, ArrayList items, String url) {
		this.name = name;
		this.packageName = packageName;
		this.items = items;
		this.url = url;
    }
	
}
