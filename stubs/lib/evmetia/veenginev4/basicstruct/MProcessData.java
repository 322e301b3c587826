/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MProcessData; the engine and its
 * native libraries can't be had): a session's progress report.
 */
package evmetia.veenginev4.basicstruct;

public class MProcessData {
    public int mStatus;
    public int mCurTime;
    public int mDuration;
    public int mErrorCode;
}
