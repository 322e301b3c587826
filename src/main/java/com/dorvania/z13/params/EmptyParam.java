package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the follow feed has no more content.
 */
public class EmptyParam {
}
