/* Stand-in for the EaseUI kit's base activity (the Hyphenate UI kit is not served): a FragmentActivity whose back(View) finishes it. */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class EaseBaseActivity extends FragmentActivity {
    public void back(View view) {
        finish();
    }
}
