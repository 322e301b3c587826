/* Stand-in for the QuickReturn library (com.etiennelawlor.quickreturn, not served): which bar slides away while a list scrolls. */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnType {
    HEADER, FOOTER, BOTH
}
