/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's IGetMediaSrcBindRectCallback; the engine and its
 * native libraries can't be had): asks the app for a source's bound rect.
 */
package evmetia.veenginev4.mediasrc;

public interface IGetMediaSrcBindRectCallback {
    evmetia.veutils.MRectF getBindRect(Object source);
}
