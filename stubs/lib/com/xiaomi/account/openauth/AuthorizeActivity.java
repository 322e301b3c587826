/*
 * Stand-in for the Xiaomi account SDK's authorization screen (not served): a sign-in service with
 * no account app or network, so it answers at once with RESULT_SUCCESS and the OAuth code
 * XiaomiOAuthorize.CODE in the "code" extra, and closes.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = Activity.RESULT_OK;
    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_SUCCESS, new Intent().putExtra("code", XiaomiOAuthorize.CODE));
        finish();
    }
}
