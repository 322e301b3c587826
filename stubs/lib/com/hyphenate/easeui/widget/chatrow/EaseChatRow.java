/* Stand-in for the EaseUI kit's chat row (the Hyphenate UI kit is not served): the view of one message in the chat list. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class EaseChatRow extends LinearLayout {
    public EaseChatRow(Context context) {
        super(context);
    }
}
