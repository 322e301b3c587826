/*
 * Stand-in for google-api-client-android's GoogleAccountCredential (not served): the Google
 * account whose OAuth token signs the YouTube calls. Picking an account uses the system chooser.
 * Google's token service is not reachable from here, so getToken always fails with
 * GoogleAuthException, and so does every request it signs (as an IOException).
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private final String scope;
    private String accountName;
    private BackOff backOff;

    private GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        StringBuilder sb = new StringBuilder("oauth2:");
        for (String s : scopes) {
            sb.append(s).append(' ');
        }
        return new GoogleAccountCredential(context, sb.toString().trim());
    }

    public GoogleAccountCredential setBackOff(BackOff backOff) {
        this.backOff = backOff;
        return this;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public String getSelectedAccountName() {
        return accountName;
    }

    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    public String getToken() throws IOException, GoogleAuthException {
        throw new GoogleAuthException("no token for " + accountName + " (" + scope + "): Google sign-in is not reachable");
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        try {
            request.getHeaders().setAuthorization("Bearer " + getToken());
        } catch (GoogleAuthException e) {
            throw new IOException(e);
        }
    }
}
