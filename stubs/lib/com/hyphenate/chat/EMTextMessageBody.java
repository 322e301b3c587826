/* Stand-in for the Hyphenate chat SDK's text message body (com.hyphenate is not served). */
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
