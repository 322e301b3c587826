package com.dorvania.sports.lib;

import org.json.JSONObject;

/**
 * One camera command with its parameters, sent on the command socket when started. A
 * SendCommandPipeFilter judges a camera message for a task: PASS, FAIL, or NONE when the message
 * is not the one it waits for.
 */
public class SendCommandTask {
    private final CameraMessage message;

    public SendCommandTask(int command) {
        message = new CameraMessage(command);
    }

    public void addParam(String key, Object value) {
        message.put(key, value);
    }

    public void start() {
        AntsSportsCameraSocketConnection.getInstance().sendMessage(message);
    }

    public enum FilterState {
        PASS, FAIL, NONE
    }

    public interface SendCommandPipeFilter {
        FilterState doFilter(JSONObject json);
    }
}
