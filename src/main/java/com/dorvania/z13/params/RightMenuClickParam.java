package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the title bar's right menu was tapped.
 */
public class RightMenuClickParam {
}
