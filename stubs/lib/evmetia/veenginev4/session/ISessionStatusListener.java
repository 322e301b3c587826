/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's ISessionStatusListener; the engine and its
 * native libraries can't be had): a session's progress callback.
 */
package evmetia.veenginev4.session;

import evmetia.veenginev4.basicstruct.MProcessData;

public interface ISessionStatusListener {
    void onSessionStatus(MProcessData data);
}
