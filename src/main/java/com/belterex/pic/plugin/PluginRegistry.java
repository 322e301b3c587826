/*
 * Holds one shared PicPlugin in a public static field, null until assigned.
 */
package com.belterex.pic.plugin;

public class PluginRegistry {

    public static PicPlugin instance;

}
