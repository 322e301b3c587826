/*
 * Base for receivers of connection outcomes, reported as one of three status codes.
 */
package com.dorvania.sports.lib;

public abstract class ConnectionController {
    public static final int CONNECTION_SUCCESS = 1;
    public static final int CONNECTION_FAILD = 2;
    public static final int SESSION_START_FAILD = 3;

    public abstract void onConnectionNotify(int statusCode);
}
