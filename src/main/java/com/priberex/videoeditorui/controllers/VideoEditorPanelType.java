/*
 * Names the editor panels; Filter and Music are top-level, while Sticker, Text and OPED count as
 * sub-panels.
 */
package com.priberex.videoeditorui.controllers;

public enum VideoEditorPanelType {
    
    Filter, Music, Sticker, Text, OPED;

    public boolean isSubPanel() {
        boolean result;
        switch (this) {
            case Filter:    
            case Music:
                result = false;
                break;
            default:
                result = true;
        }

        return result;
    }

}
