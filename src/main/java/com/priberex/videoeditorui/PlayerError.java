package com.priberex.videoeditorui;

/**
 * The preview's MediaPlayer reported an error; code is the "what" of MediaPlayer.OnErrorListener.
 */
public class PlayerError extends PanelEvent {
    private final int code;

    public PlayerError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
