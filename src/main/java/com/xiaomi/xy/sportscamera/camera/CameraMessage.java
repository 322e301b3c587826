package com.xiaomi.xy.sportscamera.camera;

/** A camera command as CameraListener sees it: the command socket's message, named by its msg_id. */
public class CameraMessage extends com.dorvania.sports.lib.CameraMessage {
    public CameraMessage(int msgId) {
        super(msgId);
    }

    public int getMsgId() {
        return getCommand();
    }
}
