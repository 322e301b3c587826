/*
 * Stand-in for the Xiaomi account SDK's AuthorizeActivity (not served): the sign-in screen that
 * XiaomiOAuthorize.startGetOAuthCode opens. It answers at once with RESULT_SUCCESS and the code
 * XiaomiOAuthorize.CODE; the screens that asked compare onActivityResult against its result codes.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = Activity.RESULT_OK;
    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;
    public static final int RESULT_CANCEL = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_SUCCESS, new Intent().putExtra("code", XiaomiOAuthorize.CODE).putExtra("state", ""));
        finish();
    }
}
