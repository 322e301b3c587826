/*
 * Stand-in for the Xiaomi account SDK's AuthorizeActivity (not served): the sign-in screen of the
 * SDK's older, activity-result API. It signs in at once: it finishes with RESULT_SUCCESS and the
 * stand-in's OAuth code (XiaomiOAuthorize.CODE) under "code".
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = -1;
    public static final int RESULT_FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("code", XiaomiOAuthorize.CODE);
        data.putExtra("state", getIntent().getStringExtra("state"));
        setResult(RESULT_SUCCESS, data);
        finish();
    }
}
