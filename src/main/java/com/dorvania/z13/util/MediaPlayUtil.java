/*
 * Empty utility class with no members.
 */
package com.dorvania.z13.util;

public class MediaPlayUtil {
}
