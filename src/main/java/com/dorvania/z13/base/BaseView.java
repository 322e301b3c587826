/*
 * Marker interface without methods that bounds the view type in presenters.
 */
package com.dorvania.z13.base;

public interface BaseView {
}
