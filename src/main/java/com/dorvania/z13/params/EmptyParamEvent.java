package com.dorvania.z13.params;

/**
 * Event with no fields: a pass-through push message arrived, so lists that depend on follows
 * reload.
 */
public class EmptyParamEvent {
}
