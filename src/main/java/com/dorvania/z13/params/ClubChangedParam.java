package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: a club was edited, joined or left.
 */
public class ClubChangedParam {
}
