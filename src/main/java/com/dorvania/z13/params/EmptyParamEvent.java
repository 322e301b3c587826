package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the follow list changed (a push arrived or a follow was toggled).
 */
public class EmptyParamEvent {
}
