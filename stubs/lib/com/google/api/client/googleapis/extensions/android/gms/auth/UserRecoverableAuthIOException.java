/*
 * Stand-in for google-api-client-android's UserRecoverableAuthIOException (not served): an API
 * call that needs the user's consent, with the screen that asks for it.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
