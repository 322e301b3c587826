/*
 * Holds one outgoing camera command: a message id, a parameter map filled through putParam, and an
 * optional listener for the reply; toJson flattens them into a JSON object whose msg_id key
 * carries the id.
 */
package com.syvolin.camera;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.syvolin.camera.callback.CameraStatusListener;

public class CameraMessage {
    public String name= "";
    private Map<String, Object> params;
    private CameraStatusListener callback;
    private int messageId;
    private static final Object lock = new Object();

    /**
     * Leaves messageId at 0 and callback null.
     */
    public CameraMessage() {
        params = new HashMap<String, Object>();
    }

    CameraMessage(int messageId, CameraStatusListener callback) {
        this.messageId = messageId;
        params = new HashMap<String, Object>();
        this.callback = callback;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    void putParam(String key, Object value) {
        params.put(key, value);
    }

    public CameraStatusListener getCallback() {
        return callback;
    }

    /**
     * Params are written after msg_id, so a param keyed msg_id overwrites the id; a JSONException
     * is printed and the partly filled object is still returned.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_id", messageId);
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "CameraMessage [command=" + messageId + "]";
    }

}
