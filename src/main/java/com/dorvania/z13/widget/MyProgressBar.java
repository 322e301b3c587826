package com.dorvania.z13.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "please wait" dialog of the older screens: show, dismiss, and isVisible (showing).
 */
public class MyProgressBar extends ProgressDialog {

    public MyProgressBar(Context context) {
        super(context);
        setCancelable(false);
    }

    public boolean isVisible() {
        return isShowing();
    }
}
