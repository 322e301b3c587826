/* Stand-in for the Hyphenate chat SDK (com.hyphenate is not served): the error its server calls throw. */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
