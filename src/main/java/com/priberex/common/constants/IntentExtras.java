/*
 * Holds two string keys, one for a video manager and one for a live URL.
 */
package com.priberex.common.constants;

public class IntentExtras {
  public static String videoManagerKey = "VIDEO_MANAGER";
  public static String liveUrlKey = "live_url";
}
