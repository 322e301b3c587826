/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's DrawTextInfo; the engine and its
 * native libraries can't be had): a text the engine asks the app to draw.
 */
package evmetia.platform.drawing;

import android.graphics.Typeface;

public class DrawTextInfo {
    public String text = "";
    public String fontpath;
    public String fontfamily;
    public Typeface typeface;
    public int style;
    public int color;
    public int opacity;
    public float textSize;
    public int alignment;
    public boolean underline;
}
