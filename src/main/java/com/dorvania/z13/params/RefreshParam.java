package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the follow feed has to refresh.
 */
public class RefreshParam {
}
