/* Stand-in for the Hyphenate chat SDK (com.hyphenate is not served): connection callbacks of the in-memory chat client. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
