package com.priberex.common;

/**
 * Process-wide static settings; a write here is seen by every caller.
 */
public class AppFlags {
  public static boolean debug = false;
  public static String baseUrl = "";
  public static boolean enabled = true;
  public static boolean testEnv = false;
  /** The language switch is withheld on devices SmuggleChecker flags. */
  public static boolean restrictLanguage = true;

}
