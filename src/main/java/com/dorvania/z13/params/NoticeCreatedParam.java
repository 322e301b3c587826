package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: a club notice was created.
 */
public class NoticeCreatedParam {
}
