/* Stand-in for Xiaomi MiPush's MiPushCommandMessage (not served): the answer to a command. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a command, its arguments and result code, fixed at construction.
 */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String getCommand() { return command; }
    public List<String> getCommandArguments() { return arguments; }
    public long getResultCode() { return resultCode; }
}
