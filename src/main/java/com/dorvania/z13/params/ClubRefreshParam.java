package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the club list has to refresh.
 */
public class ClubRefreshParam {
}
