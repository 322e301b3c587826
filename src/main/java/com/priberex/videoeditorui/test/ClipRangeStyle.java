/*
 * Two ways a clip range can be stated: StartAndDuration or StartAndEnd.
 */
package com.priberex.videoeditorui.test;

public enum ClipRangeStyle {
    StartAndDuration,
    StartAndEnd
}
