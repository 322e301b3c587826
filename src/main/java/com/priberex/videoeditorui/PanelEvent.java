package com.priberex.videoeditorui;

/**
 * An event of the editor's preview that the screen must act on (see PanelEvents).
 */
public class PanelEvent {
}
