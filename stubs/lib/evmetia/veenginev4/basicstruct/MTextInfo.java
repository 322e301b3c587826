/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MTextInfo; the engine and its
 * native libraries can't be had): a scene's text: content, font, colour, region.
 */
package evmetia.veenginev4.basicstruct;

public class MTextInfo {
    public String mText;
    public String title;
    public String mFontFamily;
    public int mFontSize;
    public int mColor;
    public int mAlignment;
    public int mLineCount;
    public boolean bBold;
    public boolean bItalic;
    public boolean bUnderLine;
    public evmetia.veutils.MRect mRegion;
}
