/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.rp.common;

public interface Marker {

}
