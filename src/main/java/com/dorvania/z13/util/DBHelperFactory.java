/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvania.z13.util;

public class DBHelperFactory {
}
