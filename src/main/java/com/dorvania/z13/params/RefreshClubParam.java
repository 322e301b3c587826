package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: a club's data changed and its page refreshes.
 */
public class RefreshClubParam {
}
