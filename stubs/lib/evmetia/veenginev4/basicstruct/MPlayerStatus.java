/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MPlayerStatus; the engine and its
 * native libraries can't be had): the player's state and position in ms.
 */
package evmetia.veenginev4.basicstruct;

public class MPlayerStatus {
    public int mStatus;
    public int mCurTime;
    public int mDuration;
    public int mErrorCode;
}
