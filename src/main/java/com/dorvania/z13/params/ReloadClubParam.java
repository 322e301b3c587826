package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: a club's page has to load again from the server.
 */
public class ReloadClubParam {
}
