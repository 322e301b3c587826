/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MAudioFrame; the engine and its
 * native libraries can't be had): a background-music track of a clip.
 */
package evmetia.veenginev4.audioframe;

import evmetia.veenginev4.basicstruct.MPositionRange;

public class MAudioFrame {
    private String source;
    private int type;
    private MPositionRange range;
    private int repeatMode;
    private int db;

    public void init() {
    }

    public void unInit() {
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRange(MPositionRange range) {
        this.range = range;
    }

    public MPositionRange getRange() {
        return range;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setDB(int db) {
        this.db = db;
    }
}
