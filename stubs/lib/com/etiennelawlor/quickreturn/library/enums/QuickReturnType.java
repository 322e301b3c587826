/*
 * Stand-in for the QuickReturn library's QuickReturnType (not served): which bar slides away
 * while a list scrolls.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnType {
    HEADER, FOOTER, BOTH
}
