/*
 * Holds a single global, mutable switch that starts enabled.
 */
package com.yi.player.util;

public class PlayerFlags {
    public static boolean enabled = true;
}
