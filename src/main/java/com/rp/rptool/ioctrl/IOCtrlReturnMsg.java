/*
 * Carries one control-message reply: session id, device uid bytes, message type, payload bytes and
 * a separate length value, with a text form for logging.
 */
package com.rp.rptool.ioctrl;

import java.io.UnsupportedEncodingException;

public class IOCtrlReturnMsg {

    private int sessionId;
    private int ioCtrlType;
    private byte[] dataBytes;
    /**
     * Kept as given, not checked against dataBytes.length.
     */
    private int length;
    private byte[] uidBytes;

    public IOCtrlReturnMsg(int sessionId, byte[] uid, int ioCtrlType, byte[] data, int length) {
        this.sessionId = sessionId;
        this.uidBytes = uid;
        this.ioCtrlType = ioCtrlType;
        this.dataBytes = data;
        this.length = length;
    }

    public byte[] getData() {
        return dataBytes;
    }

    public int getIoCtrlType() {
        return ioCtrlType;
    }

    public int getLength() {
        return length;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        String dataStr = "";
        String uidString = "";
        // Both byte arrays are decoded as UTF-8 in full; UTF-8 is always supported, so the catch
        // only satisfies the checked exception and would leave empty strings.
        try {
            if (uidBytes != null) {
                uidString = new String(uidBytes, "UTF-8");
            }
            if (dataBytes != null) {
                dataStr = new String(dataBytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "IOCtrlReturnMsg [sid=" + sessionId + ", uid=" + uidString + ", IOCTRLType=" + ioCtrlType + ", len=" + length + ", data=" + dataStr + "]";
    }

}
